/*
 * Builds the find screen binding. mapBindings fills a six-slot array from the inflated tree,
 * guided by the id-to-slot table, and the constructor casts each slot into its base field. The
 * root RelativeLayout sits in slot 0 and is kept as mboundView0. The dirty flag is read and
 * written under this object's lock and moves between 1 and 0. invalidateAll sets it, and
 * executeBindings clears it without writing any view.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.flyco.tablayout.SlidingTabLayout;

public class FragmentFindBindingImpl extends FragmentFindBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array.
    static {
        // No included layouts, so mapBindings expands nothing.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 holds the root, so the ids start at 1. For example, common_empty_view lands in
        // bindings[1], which becomes commonEmptyView.
        sViewsWithIds.put(R.id.common_empty_view, 1);
        sViewsWithIds.put(R.id.viewPage, 2);
        sViewsWithIds.put(R.id.rl_tab, 3);
        sViewsWithIds.put(R.id.slide, 4);
        sViewsWithIds.put(R.id.iv_search, 5);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll call lowers it to 1.
     */
    public long mDirtyFlags = -1;

    /**
     * The root view from slot 0, kept here because the base class declares no field for it.
     */
    @NonNull
    public final RelativeLayout mboundView0;

    public FragmentFindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root slot plus five table entries. This count must grow with every id added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes,
            sViewsWithIds));
    }

    public FragmentFindBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts follow base parameter order. ivSearch is second but reads bindings[5], and
        // viewPage is last but reads bindings[2].
        super(bindingComponent, root, 0, (CommonCompositeView) bindings[1], (BKNImageView) bindings[5],
            (RelativeLayout) bindings[3], (SlidingTabLayout) bindings[4], (ViewPager) bindings[2]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's own tag before setRootTag stores this binding on the root View
        // parameter.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind scheduled as soon as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses the same lock as the other two flag methods.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Any nonzero flag, including -1, counts as pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // True for every variableId, with nothing stored, because the class has no variable
        // fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, this never requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the only work done here.
            mDirtyFlags = 0;
        }
    }

}
