/*
 * Keeps a viewType-to-holder-class registry and the list of items; each item's viewType picks the
 * class, and createHolder builds the holder reflectively. On creating a holder it records whether
 * that type spans full width, hands over the presenter and runs setup once; every bind then passes
 * the item to bindHolder. The full-span rule reaches staggered grids when a row attaches and
 * GridLayoutManager through a span lookup installed when the adapter attaches. Every viewType must
 * be registered before an item of it is shown.
 */
package com.dralaro.reader.base.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;

/**
 * Shows ListItems, each in the holder registered for its viewType.
 */
public class BaseAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * Keyed by viewType; registering the same type again replaces the class.
     */
    public final SparseArray<Class<? extends BaseHolder>> holders = new SparseArray<>();
    /**
     * Caches, per viewType, whether its rows span full width; filled when a holder is created or
     * by the span lookup.
     */
    public final SparseBooleanArray fullSpanTypes = new SparseBooleanArray();
    /**
     * The adapter's own list: setData copies into it, while getData and getItems return it live,
     * so callers who edit it must notify the adapter.
     */
    public List<ListItem> items = new ArrayList<>();
    public FragmentPresenter presenter;

    public BaseAdapter() {
    }

    /**
     * Returns this for chaining; the three other register names all come here.
     */
    public BaseAdapter register(int viewType, Class<? extends BaseHolder> holderClass) {
        holders.put(viewType, holderClass);
        return this;
    }

    public BaseAdapter registerHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        return register(viewType, holderClass);
    }

    public BaseAdapter registerViewHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        return register(viewType, holderClass);
    }

    public BaseAdapter registerViewType(int viewType, Class<? extends BaseHolder> holderClass) {
        return register(viewType, holderClass);
    }

    public void setPresenter(FragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindPresenter(FragmentPresenter presenter) {
        setPresenter(presenter);
    }

    /**
     * A null list empties the adapter, and the whole list is redrawn.
     */
    public void setData(List<? extends ListItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<? extends ListItem> data) {
        setData(data);
    }

    /** Appends; callers may have trimmed getData() themselves before, so the whole list is redrawn. */
    public void addData(List<? extends ListItem> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(ListItem item) {
        items.add(item);
        // Only the new last position is notified.
        notifyItemInserted(items.size() - 1);
    }

    public void removeAt(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public List<ListItem> getData() {
        return items;
    }

    public List<ListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends BaseHolder> holderClass = holders.get(viewType);
        if (holderClass == null) {
            // An unregistered type fails when its first row is created, and the message carries
            // the type.
            throw new IllegalStateException("no holder registered for view type " + viewType);
        }
        BaseHolder holder = createHolder(holderClass, parent);
        // Records the span rule from the holder of this type, for the grid span lookup.
        fullSpanTypes.put(viewType, holder.isFullSpan());
        // The presenter reaches the holder's fields and both setters before setup, so the setup
        // hooks can use it.
        holder.presenter = presenter;
        holder.mPresenter = presenter;
        holder.setPresenter(presenter);
        holder.attachPresenter(presenter);
        // Setup runs once per holder; the bind hooks run for each item.
        holder.setup(holder.itemView);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // The item's type is not checked against the holder's T.
        holder.bindHolder(items.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // On a staggered grid the full-span flag is set each time the row attaches, from the
        // holder itself.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(holder.isFullSpan());
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseHolder holder) {
        super.onViewRecycled(holder);
        // Runs each time a row goes back to the pool, and the same holder can be bound again
        // afterwards.
        holder.onDestroy(holder.itemView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set when the adapter attaches gets the lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // An unseen type builds a holder just to ask isFullSpan and caches the answer;
                    // an unregistered type counts as one span. With span count 3, a full-span
                    // header takes 3 and a normal row 1.
                    if (fullSpanTypes.indexOfKey(viewType) < 0 && holders.get(viewType) != null) {
                        fullSpanTypes.put(viewType, createHolder(holders.get(viewType), recyclerView).isFullSpan());
                    }
                    return fullSpanTypes.get(viewType) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * A BaseXmlHolder is built from (parent, layout id of its @HolderLayoutId); any other holder from
     * its view, which is built from the view class in the holder's type arguments.
     */
    public static BaseHolder createHolder(Class<? extends BaseHolder> holderClass, ViewGroup parent) {
        try {
            if (BaseXmlHolder.class.isAssignableFrom(holderClass)) {
                // A holder without the annotation gets layout id 0.
                HolderLayoutId layoutId = holderClass.getAnnotation(HolderLayoutId.class);
                return holderClass.getConstructor(ViewGroup.class, int.class)
                        .newInstance(parent, layoutId == null ? 0 : layoutId.value());
            }
            Class<?> viewClass = viewClassOf(holderClass);
            // The view class needs a public (Context) constructor, and the holder a constructor
            // taking exactly that view class.
            View view = (View) viewClass.getConstructor(Context.class).newInstance(parent.getContext());
            return holderClass.getConstructor(viewClass).newInstance(view);
        } catch (ReflectiveOperationException e) {
            // Reflective failures, including exceptions thrown by a constructor, come back
            // unchecked with the holder's name.
            throw new IllegalStateException("cannot build " + holderClass.getName(), e);
        }
    }

    public static Class<?> viewClassOf(Class<?> holderClass) {
        // Walks up from the holder to the first generic superclass whose first type argument is a
        // View class; for example, a holder extending BaseHolder<TextView, Item> yields TextView.
        // The walk stops at BaseHolder.
        for (Class<?> c = holderClass; c != null && c != BaseHolder.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && View.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<?>) arg;
                }
            }
        }
        // Thrown when no View type argument is found before BaseHolder.
        throw new IllegalStateException("no view type in " + holderClass.getName());
    }
}
