/*
 * Connects the set-password layout's views to the base binding's fields. mapBindings fills a
 * seven-slot array from the inflated tree, using the id-to-slot table built in the static block.
 * The root LinearLayout has no id field in the base class, so it is kept here as mboundView0.
 * Binding state is one dirty flag, read and written under this object's lock, that invalidateAll,
 * hasPendingBindings and executeBindings move between 1 and 0.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.NumberEditText;

public class ActivitySetPwdBindingImpl extends ActivitySetPwdBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array.
    static {
        // No included layouts, so mapBindings expands nothing.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 belongs to the root, so ids start at 1. For example, rl_top fills bindings[1],
        // which becomes the rlTop field.
        sViewsWithIds.put(R.id.rl_top, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.net_pwd, 4);
        sViewsWithIds.put(R.id.tv_confirm, 5);
        sViewsWithIds.put(R.id.tv_rule, 6);
    }

    /**
     * -1 has every bit set. The constructor's invalidateAll call replaces it with 1.
     */
    public long mDirtyFlags = -1;

    /**
     * The root view from slot 0. It is kept here because the base class declares no field for it.
     */
    @NonNull
    public final LinearLayout mboundView0;

    public ActivitySetPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one root slot plus the six table entries. This count must grow with every id added
        // to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }

    public ActivitySetPwdBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The views are cast in base parameter order. ivBack is passed first but comes from
        // bindings[2], and netPwd comes from bindings[4].
        super(bindingComponent, root, 0, (ImageView) bindings[2], (NumberEditText) bindings[4],
            (RelativeLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[6],
            (TextView) bindings[3]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's own tag before setRootTag stores this binding on the root View
        // parameter.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, with a rebind scheduled, as soon as it is built.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Changed under the lock that the other flag methods share.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // True while any bit is set, which includes the starting -1.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variableId without keeping the value, because the class holds no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was given 0 observed fields, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the only work, because no view takes bound values.
            mDirtyFlags = 0;
        }
    }

}
