/*
 * Holds typed references to each view with an id in the login layout, and offers static factories
 * that either inflate that layout or attach to a view tree that already exists. Every factory
 * passes R.layout.activity_login to ViewDataBinding, so the layout id decides which concrete
 * binding comes back. That binding's constructor receives each view already cast and stores it
 * once in a final field. The short overloads look up DataBindingUtil's default component and hand
 * it to the deprecated overloads, which take the component explicitly.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.OtherLoginMethodView;
import com.dralaro.reader.widget.view.NumberEditText;
import com.dralaro.reader.widget.view.ViewSoftKeyboard;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.CheckView;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnGetcode;
    @NonNull
    public final CheckView ivAgree;
    @NonNull
    public final LinearLayout llAgreement;
    @NonNull
    public final LinearLayout llLogin;
    @NonNull
    public final BKNImageView loginClose;
    @NonNull
    public final OtherLoginMethodView loginMethodPwd;
    @NonNull
    public final OtherLoginMethodView loginMethodQq;
    @NonNull
    public final OtherLoginMethodView loginMethodWx;
    @NonNull
    public final NumberEditText netCodePassword;
    @NonNull
    public final NumberEditText netPhone;
    /**
     * The view at slot 0 of the mapped bindings, which is the layout's top view. When the
     * implementation class builds this binding, this field and the _root argument point at the
     * same view.
     */
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final TextView tvAgree;
    @NonNull
    public final TextView tvForgetPwd;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ViewSoftKeyboard viewSoftKeyBoard;

    /**
     * _localFieldCount sizes the base class's table of observed fields, and the implementation
     * passes 0. Subclasses must pass the views in this parameter order, which is not the order of
     * their bindings array.
     */
    public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   TextView btnGetcode,
                                   CheckView ivAgree,
                                   LinearLayout llAgreement,
                                   LinearLayout llLogin,
                                   BKNImageView loginClose,
                                   OtherLoginMethodView loginMethodPwd,
                                   OtherLoginMethodView loginMethodQq,
                                   OtherLoginMethodView loginMethodWx,
                                   NumberEditText netCodePassword,
                                   NumberEditText netPhone,
                                   RelativeLayout root,
                                   TextView tvAgree,
                                   TextView tvForgetPwd,
                                   TextView tvLogin,
                                   TextView tvTitle,
                                   ViewSoftKeyboard viewSoftKeyBoard) {
        // Java requires the super call first, so the root view and component are recorded before
        // any field below is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGetcode = btnGetcode;
        this.ivAgree = ivAgree;
        this.llAgreement = llAgreement;
        this.llLogin = llLogin;
        this.loginClose = loginClose;
        this.loginMethodPwd = loginMethodPwd;
        this.loginMethodQq = loginMethodQq;
        this.loginMethodWx = loginMethodWx;
        this.netCodePassword = netCodePassword;
        this.netPhone = netPhone;
        this.root = root;
        this.tvAgree = tvAgree;
        this.tvForgetPwd = tvForgetPwd;
        this.tvLogin = tvLogin;
        this.tvTitle = tvTitle;
        this.viewSoftKeyBoard = viewSoftKeyBoard;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Looks up the default component on every call, then inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attachToRoot return a tree that is not attached to anything.
        // The caller must add getRoot() to a window or container itself, and the top view's XML
        // layout params are not checked against any parent.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                               boolean attachToRoot) {
        // Passing a parent lets that parent resolve the top view's layout params. With
        // attachToRoot set to true, the inflated tree is also added to the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                               boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
    }

    public static ActivityLoginBinding bind(@NonNull View view) {
        // Wraps a tree that was already inflated from activity_login instead of inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for this view. The cast narrows
        // the library's ViewDataBinding return type to this class.
        return (ActivityLoginBinding) bind(component, view, R.layout.activity_login);
    }
}
