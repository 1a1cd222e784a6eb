/*
 * Builds the phone-verification binding from an inflated tree. mapBindings fills a nine-slot
 * array, using the id-to-slot table, and the constructor casts each slot into its base field. Slot
 * 0 is the root LinearLayout, kept as mboundView0. The dirty flag is read and written under this
 * object's lock. invalidateAll sets it, hasPendingBindings tests it, and executeBindings clears
 * it, with no view updates because the layout has no variables.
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

public class ActivityVerifyPhoneBindingImpl extends ActivityVerifyPhoneBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // Maps view ids to their index in the bindings array.
    static {
        // The table lists no included layouts, so no nested binding is created.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so numbering starts at 1. For example, rl_top goes to bindings[1],
        // which becomes rlTop.
        sViewsWithIds.put(R.id.rl_top, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_input_remind, 4);
        sViewsWithIds.put(R.id.net_phone, 5);
        sViewsWithIds.put(R.id.net_code, 6);
        sViewsWithIds.put(R.id.btn_getcode, 7);
        sViewsWithIds.put(R.id.tv_confirm, 8);
    }

    /**
     * Every bit starts set. invalidateAll in the constructor narrows the value to 1.
     */
    public long mDirtyFlags = -1;

    /**
     * The root view from slot 0. The base class has no field for it.
     */
    @NonNull
    public final LinearLayout mboundView0;

    public ActivityVerifyPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is one root slot plus the eight table entries. This count must be raised whenever an
        // id is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes,
            sViewsWithIds));
    }

    public ActivityVerifyPhoneBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts follow base parameter order, not slot order. btnGetcode reads bindings[7], and
        // netCode reads bindings[6] before netPhone reads bindings[5].
        super(bindingComponent, root, 0, (TextView) bindings[7], (ImageView) bindings[2],
            (NumberEditText) bindings[6], (NumberEditText) bindings[5], (RelativeLayout) bindings[1],
            (TextView) bindings[8], (TextView) bindings[4], (TextView) bindings[3]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag first, then setRootTag stores this binding on the root View
        // parameter.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first rebind as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock matches the one in hasPendingBindings and executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value, including -1, means a rebind is still due.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Answers true for every id and keeps nothing, because the class declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the count passed to the base class is 0, so this never
        // triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the flag is reset, because no view takes a bound value.
            mDirtyFlags = 0;
        }
    }

}
