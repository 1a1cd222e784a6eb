/*
 * Holds typed references to the six id-bearing views of the set-password layout, and provides
 * static factories that inflate R.layout.activity_set_pwd or bind a view tree that already exists.
 * The no-component overloads fetch DataBindingUtil's default component and then call the
 * deprecated overloads that take it explicitly. Those overloads hand the layout id to
 * ViewDataBinding, which builds the matching concrete binding. That binding then fills these
 * fields once through the constructor.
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

public abstract class ActivitySetPwdBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final NumberEditText netPwd;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvRule;

    @NonNull
    public final TextView tvTitle;

    /**
     * Each view is stored unchanged, so a subclass must pass the views in this parameter order.
     * _localFieldCount is the number of observed fields the base class tracks.
     */
    public ActivitySetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack,
            NumberEditText netPwd,
            RelativeLayout rlTop,
            TextView tvConfirm,
            TextView tvRule,
            TextView tvTitle) {
        // Runs first so the base class holds the root and component before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.netPwd = netPwd;
        this.rlTop = rlTop;
        this.tvConfirm = tvConfirm;
        this.tvRule = tvRule;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is looked up again on each call.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent and no attach, so the caller must place getRoot() in a window or
        // container.
        return ViewDataBinding.<ActivitySetPwdBinding>inflateInternal(inflater, R.layout.activity_set_pwd, null, false, component);
    }

    @NonNull
    public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // A non-null parent lets the layout params of the top view resolve against it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true, the new tree is added to the given parent as well.
        return ViewDataBinding.<ActivitySetPwdBinding>inflateInternal(inflater, R.layout.activity_set_pwd, root, attachToRoot, component);
    }

    public static ActivitySetPwdBinding bind(@NonNull View view) {
        // Uses a tree already inflated from activity_set_pwd instead of inflating again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySetPwdBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding the library creates, and the cast turns the general
        // ViewDataBinding into this type.
        return (ActivitySetPwdBinding)bind(component, view, R.layout.activity_set_pwd);
    }
}
