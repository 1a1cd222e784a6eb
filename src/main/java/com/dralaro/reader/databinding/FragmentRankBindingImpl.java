/*
 * Binds fragment_rank by mapping five view ids to slots in an array that mapBindings fills from
 * the inflated tree, then handing those slots to the FragmentRankBinding fields. The layout has no
 * variables, so a rebind only clears the dirty flag.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;

public class FragmentRankBindingImpl extends FragmentRankBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 holds the root, so the ids take slots 1 to 5 and mapBindings is asked for 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.slide, 3);
        sViewsWithIds.put(R.id.viewPage, 4);
        sViewsWithIds.put(R.id.common_view, 5);
    }

    public FragmentRankBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public FragmentRankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: R.id.slide maps to 3, so bindings[3] becomes slidingTab; each index here must
        // match the table above.
        super(bindingComponent, root, 0
                , (com.dralaro.reader.widget.view.CommonCompositeView) bindings[5]
                , (com.dralaro.reader.widget.widget.BKNImageView) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
                , (com.dralaro.reader.world.ui.view.BKNSlidingTabLayout) bindings[3]
                , (com.dralaro.reader.widget.widget.BKNViewPager) bindings[4]
                , (android.widget.ImageView) bindings[1]
        );
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Field initializers ran when super returned, leaving mDirtyFlags all ones; this sets it
        // to 1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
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
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
