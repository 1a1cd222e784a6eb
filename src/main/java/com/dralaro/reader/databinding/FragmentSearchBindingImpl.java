/*
 * Concrete binding for fragment_search that locates the views and hands them to the abstract base.
 * mapBindings walks the view tree once and fills a 17-slot array: slot 0 is the root, and slots 1
 * to 16 come from the id table built in the static block. The second constructor casts each slot
 * to the field type and then marks the binding dirty. The layout declares no variables, so a
 * rebind only clears mDirtyFlags.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root, which
        // is why numbering starts at 1 and the array size is 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.et_search_key, 3);
        sViewsWithIds.put(R.id.iv_delete_key, 4);
        sViewsWithIds.put(R.id.tv_search, 5);
        sViewsWithIds.put(R.id.rl_root, 6);
        sViewsWithIds.put(R.id.ll_search_content, 7);
        sViewsWithIds.put(R.id.ll_garbage, 8);
        sViewsWithIds.put(R.id.tv_garbage, 9);
        sViewsWithIds.put(R.id.iv_grabage, 10);
        sViewsWithIds.put(R.id.flowLayout_history, 11);
        sViewsWithIds.put(R.id.tv_hot_search, 12);
        sViewsWithIds.put(R.id.flowLayout_hot_key, 13);
        sViewsWithIds.put(R.id.hvp_rank_book, 14);
        sViewsWithIds.put(R.id.view_search_rank_book_view, 15);
        sViewsWithIds.put(R.id.view_soft_key_board, 16);
    }

    /**
     * Starts with all bits set so the binding counts as pending even before the constructor calls
     * invalidateAll.
     */
    public long mDirtyFlags = -1;

    public FragmentSearchBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // The size 17 must equal the highest slot in sViewsWithIds plus one for the root; a
        // smaller value would leave out the last views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // The index used for each cast must match the slot its id was given in the static block;
        // for example et_search_key is slot 3, so bindings[3] becomes searchKeyEdit.
        super(bindingComponent, root, 0, (com.dralaro.reader.widget.widget.BKNEditText) bindings[3]
            , (com.example.library.AutoFlowLayout) bindings[11]
            , (com.example.library.AutoFlowLayout) bindings[13]
            , (com.dralaro.reader.widget.widget.HorizontalViewPage) bindings[14]
            , (com.dralaro.reader.widget.widget.BKNImageView) bindings[2]
            , (com.dralaro.reader.widget.widget.BKNImageView) bindings[4]
            , (com.dralaro.reader.widget.widget.BKNImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (com.dralaro.reader.world.ui.view.SearchRankBookLayout) bindings[15]
            , (com.dralaro.reader.widget.view.ViewSoftKeyboard) bindings[16]
        );
        // Clears the layout marker tag from the root, then setRootTag stores this binding on the
        // root view so it can be found from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because there are no variables, so the only dirty state is
            // "everything".
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so nothing is stored and the call returns true for any
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // react to.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so running the bindings consists only of clearing the
            // pending state.
            mDirtyFlags = 0;
        }
    }
}
