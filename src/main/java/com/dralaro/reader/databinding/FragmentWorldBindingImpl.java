/*
 * Concrete binding for fragment_world. mapBindings fills a four-slot array with the root in slot 0
 * and the three id-tagged views in the slots set in the static block. The constructor casts each
 * slot into the base class fields, moves the binding tag onto the root and marks itself dirty.
 * With no variables or observed fields, executeBindings only clears the dirty flag.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;

public class FragmentWorldBindingImpl extends FragmentWorldBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 of the bindings array is the root view.
        sViewsWithIds.put(R.id.common_view, 1);
        sViewsWithIds.put(R.id.tabView, 2);
        sViewsWithIds.put(R.id.viewPage, 3);
    }

    /**
     * Starts fully set so hasPendingBindings reports true before the first rebind.
     */
    public long mDirtyFlags = -1;

    public FragmentWorldBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // 4 is the three mapped ids plus the root; it must grow if the id table does.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public FragmentWorldBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Each cast index matches the slot assigned in the static block, for example tabView is
        // slot 2.
        super(bindingComponent, root, 0, (com.dralaro.reader.widget.view.CommonCompositeView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.dralaro.reader.world.ui.view.WorldTabView) bindings[2]
            , (com.dralaro.reader.widget.widget.BKNViewPager) bindings[3]
        );
        // Clears the layout marker tag from the root, then stores this binding on it so it can be
        // looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Queues a rebind; executeBindings will later reset the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }
}
