/*
 * Builds the login binding from an inflated tree. A static table maps each view id to a slot,
 * mapBindings fills an array of those slots by walking the tree, and the constructor casts each
 * slot into the matching base class field. The layout has no variables or observed fields, so all
 * binding state is one dirty flag, read and written under this object's lock. invalidateAll sets
 * the flag and schedules a rebind, hasPendingBindings reports whether it is nonzero, and
 * executeBindings clears it without writing to any view.
 */
package com.dralaro.reader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.OtherLoginMethodView;
import com.dralaro.reader.widget.view.NumberEditText;
import com.dralaro.reader.widget.view.ViewSoftKeyboard;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.CheckView;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array.
    static {
        // The layout has no included layouts, so mapBindings has nothing to expand.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root view, which is why the ids start at 1. For example,
        // login_close fills bindings[1], and the constructor casts that slot to BKNImageView as
        // loginClose.
        sViewsWithIds.put(R.id.login_close, 1);
        sViewsWithIds.put(R.id.ll_login, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.net_phone, 4);
        sViewsWithIds.put(R.id.net_code_password, 5);
        sViewsWithIds.put(R.id.btn_getcode, 6);
        sViewsWithIds.put(R.id.ll_agreement, 7);
        sViewsWithIds.put(R.id.iv_agree, 8);
        sViewsWithIds.put(R.id.tv_agree, 9);
        sViewsWithIds.put(R.id.tv_login, 10);
        sViewsWithIds.put(R.id.tv_forget_pwd, 11);
        sViewsWithIds.put(R.id.view_soft_key_board, 12);
        sViewsWithIds.put(R.id.login_method_wx, 13);
        sViewsWithIds.put(R.id.login_method_qq, 14);
        sViewsWithIds.put(R.id.login_method_pwd, 15);
    }

    /**
     * Starts at -1, with every bit set. The constructor's invalidateAll call narrows it to 1, and
     * executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the root slot plus the 15 ids in sViewsWithIds, so this number must stay one
        // larger than the table's entry count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes,
            sViewsWithIds));
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root,
                                     Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order. btnGetcode
        // comes first but reads bindings[6], and root reads bindings[0]. A slot holding a
        // different view type throws ClassCastException here.
        super(bindingComponent, root, 0, (TextView) bindings[6], (CheckView) bindings[8],
            (LinearLayout) bindings[7], (LinearLayout) bindings[2], (BKNImageView) bindings[1],
            (OtherLoginMethodView) bindings[15], (OtherLoginMethodView) bindings[14],
            (OtherLoginMethodView) bindings[13], (NumberEditText) bindings[5],
            (NumberEditText) bindings[4], (RelativeLayout) bindings[0], (TextView) bindings[9],
            (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[3],
            (ViewSoftKeyboard) bindings[12]);
        // this.root is the RelativeLayout field filled from bindings[0], while the root passed to
        // setRootTag next is the constructor's View parameter.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled straight after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that hasPendingBindings and executeBindings use, so none
            // of them sees the flag half-changed.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value, including the starting -1, counts as pending work.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variableId and stores nothing, because this class has no variable
        // fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the base constructor got a count of 0, so no change ever
        // asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only resets the flag. No view is written because nothing here reads bound values.
            mDirtyFlags = 0;
        }
    }

}
