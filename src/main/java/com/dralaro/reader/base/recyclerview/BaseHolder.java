package com.dralaro.reader.base.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

/**
 * A list row holding one view of type V that shows items of type T. BaseAdapter builds V from its
 * (Context) constructor, then the holder from (V); it hands the presenter over, runs the setup hooks
 * once and the bind hooks for every item. Subclasses override one name of each hook.
 */
public class BaseHolder<V extends View, T> extends RecyclerView.ViewHolder {
    // the same view under each name the holders use
    public V contentView;
    public V holderView;
    public V view;
    public V itemView;
    public V rowView;
    public V mView;
    public V mItem;
    public V rootView;
    public Context context;
    public FragmentPresenter presenter;
    public FragmentPresenter mPresenter;

    public BaseHolder(@NonNull V view) {
        super(view);
        this.contentView = view;
        this.holderView = view;
        this.view = view;
        this.itemView = view;
        this.rowView = view;
        this.mView = view;
        this.mItem = view;
        this.rootView = view;
        this.context = view.getContext();
    }

    /**
     * Called once by the adapter after the holder is built.
     */
    public void setup(View view) {
        initView(view);
        initViews(view);
        onViewAttached(view);
        onCreate(view);
        onViewCreated(view);
        onCreateView(view);
        onAttach(view);
    }

    /**
     * Called by the adapter for every item shown in this row.
     */
    public void bindHolder(T item, int position) {
        bindData(item, position);
        bindItem(item, position);
        onBind(item, position);
        bind(item, position);
        onBindData(item, position);
    }

    public void setPresenter(FragmentPresenter presenter) {
        this.presenter = presenter;
        this.mPresenter = presenter;
    }

    public void attachPresenter(FragmentPresenter presenter) {
        this.presenter = presenter;
        this.mPresenter = presenter;
    }

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    public void onViewAttached(View view) {
    }

    public void onCreate(View view) {
    }

    public void onViewCreated(View view) {
    }

    public void onCreateView(View view) {
    }

    public void onAttach(View view) {
    }

    public void onDestroy(View view) {
    }

    public void bindData(T item, int position) {
    }

    public void bindItem(T item, int position) {
    }

    public void onBind(T item, int position) {
    }

    public void bind(T item, int position) {
    }

    public void onBindData(T item, int position) {
    }

    /** The row spans every column of a GridLayoutManager. */
    public boolean isFullSpan() {
        return false;
    }

    /** The row is part of a card; its view applies the card background of the item's position. */
    public boolean isCardItem() {
        return false;
    }

    public boolean shouldRefresh() {
        return true;
    }

    public boolean needDivider() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelectable() {
        return false;
    }
}
