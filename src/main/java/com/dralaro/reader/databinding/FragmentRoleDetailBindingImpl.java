/*
 * Concrete binding for the role-detail layout, and it has no variables or expressions.
 * sViewsWithIds gives each view id a slot from 1 to 18 in a 19-element array that mapBindings
 * fills. The root RelativeLayout takes slot 0, and the second constructor casts each slot into the
 * matching superclass field. Dirty-flag bookkeeping is guarded by synchronized(this):
 * invalidateAll sets bit 0x1 and requests a rebind, and hasPendingBindings stays true until
 * executeBindings resets the flags to 0.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.view.BlurImageView;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.example.library.AutoFlowLayout;

public class FragmentRoleDetailBindingImpl extends FragmentRoleDetailBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.blurImageView, 1);
        sViewsWithIds.put(R.id.linearLayout, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.common_empty_view, 4);
        sViewsWithIds.put(R.id.scrollView, 5);
        sViewsWithIds.put(R.id.rl_roundImageView, 6);
        sViewsWithIds.put(R.id.roundImageView, 7);
        sViewsWithIds.put(R.id.view_up, 8);
        sViewsWithIds.put(R.id.ll_desc, 9);
        sViewsWithIds.put(R.id.tv_role_name, 10);
        sViewsWithIds.put(R.id.tv_role_charter, 11);
        sViewsWithIds.put(R.id.tv_role_desc, 12);
        sViewsWithIds.put(R.id.ll_zan, 13);
        sViewsWithIds.put(R.id.lav_zan, 14);
        sViewsWithIds.put(R.id.tv_zan_number, 15);
        sViewsWithIds.put(R.id.flowLayout, 16);
        sViewsWithIds.put(R.id.ll_info, 17);
        sViewsWithIds.put(R.id.tv_role_info, 18);
    }

    /**
     * Starts with all bits set, so a binding counts as pending from the moment it is constructed.
     */
    public long mDirtyFlags = -1L;

    public FragmentRoleDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root plus the 18 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public FragmentRoleDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (BlurImageView) bindings[1]
            , (CommonCompositeView) bindings[4]
            , (AutoFlowLayout) bindings[16]
            , (ImageView) bindings[3]
            , (LottieAnimationView) bindings[14]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[13]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[6]
            , (RoundImageView) bindings[7]
            , (ScrollView) bindings[5]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[18]
            , (TextView) bindings[10]
            , (TextView) bindings[15]
            , (View) bindings[8]
        );
        // Clears the tag on the root view before setRootTag associates this binding with root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The rebind is requested outside the lock, so the lock covers only the flag write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No expressions need evaluating, so a binding pass only clears the pending state.
            mDirtyFlags = 0;
        }
    }
}
