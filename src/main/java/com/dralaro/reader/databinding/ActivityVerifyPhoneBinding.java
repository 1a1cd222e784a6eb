/*
 * Holds typed references to the eight id-bearing views of the phone-verification layout, and
 * exposes static factories that inflate R.layout.activity_verify_phone or attach to a view tree
 * that already exists. The overloads without a component supply DataBindingUtil's default one and
 * fall through to the deprecated overloads. Those overloads give the layout id to ViewDataBinding,
 * which builds the matching binding. That binding sets each field once in the constructor.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.NumberEditText;

public abstract class ActivityVerifyPhoneBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnGetcode;

    @NonNull
    public final ImageView ivBack;

    /**
     * The two NumberEditText fields are kept apart by their ids: net_code fills netCode and
     * net_phone fills netPhone.
     */
    @NonNull
    public final NumberEditText netCode;

    @NonNull
    public final NumberEditText netPhone;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvInputRemind;

    @NonNull
    public final TextView tvTitle;

    /**
     * A subclass must pass the views in exactly this order, since each one is stored without
     * checks. _localFieldCount is the number of fields the base class watches.
     */
    public ActivityVerifyPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnGetcode,
            ImageView ivBack,
            NumberEditText netCode,
            NumberEditText netPhone,
            RelativeLayout rlTop,
            TextView tvConfirm,
            TextView tvInputRemind,
            TextView tvTitle) {
        // The base class records the root and component before any view field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGetcode = btnGetcode;
        this.ivBack = ivBack;
        this.netCode = netCode;
        this.netPhone = netPhone;
        this.rlTop = rlTop;
        this.tvConfirm = tvConfirm;
        this.tvInputRemind = tvInputRemind;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Looks up the default component on every call and inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent and no attach, the caller must add getRoot() to its window or container.
        return ViewDataBinding.<ActivityVerifyPhoneBinding>inflateInternal(inflater, R.layout.activity_verify_phone, null, false, component);
    }

    @NonNull
    public static ActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A parent here lets the top view's layout params resolve against that container.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the new tree is also added to the parent.
        return ViewDataBinding.<ActivityVerifyPhoneBinding>inflateInternal(inflater, R.layout.activity_verify_phone, root, attachToRoot, component);
    }

    public static ActivityVerifyPhoneBinding bind(@NonNull View view) {
        // Attaches to a tree that is already inflated from activity_verify_phone.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityVerifyPhoneBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build, and the cast narrows the
        // returned ViewDataBinding.
        return (ActivityVerifyPhoneBinding)bind(component, view, R.layout.activity_verify_phone);
    }
}
