/*
 * Abstract data-binding class for the role-detail fragment layout. It keeps one final reference to
 * each view with an id in R.layout.fragment_role_detail and offers static bind and inflate
 * factories. The constructor receives views that a subclass has already resolved and stores them
 * as given. Every factory hands the layout id to ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal and casts the result to this type. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent(), so each call ends in one of the deprecated
 * overloads that take a component.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.view.BlurImageView;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.example.library.AutoFlowLayout;

public abstract class FragmentRoleDetailBinding extends ViewDataBinding {

    @NonNull
    public final AutoFlowLayout flowLayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final CommonCompositeView commonEmptyView;

    @NonNull
    public final LottieAnimationView lavZan;

    @NonNull
    public final BlurImageView blurImageView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final LinearLayout llDesc;

    @NonNull
    public final LinearLayout llInfo;

    @NonNull
    public final LinearLayout llZan;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout rlRoundImageView;

    @NonNull
    public final RoundImageView roundImageView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvRoleCharter;

    @NonNull
    public final TextView tvRoleDesc;

    @NonNull
    public final TextView tvRoleInfo;

    @NonNull
    public final TextView tvRoleName;

    @NonNull
    public final TextView tvZanNumber;

    @NonNull
    public final View viewUp;

    /**
     * The parameters are ordered differently from the field declarations: blurImageView and
     * commonEmptyView come before flowLayout. A subclass must pass the views in this signature's
     * order or the fields get the wrong views. _localFieldCount is forwarded to ViewDataBinding as
     * the number of observed local fields.
     */
    public FragmentRoleDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BlurImageView blurImageView, CommonCompositeView commonEmptyView, AutoFlowLayout flowLayout
        , ImageView ivBack, LottieAnimationView lavZan, LinearLayout linearLayout, LinearLayout llDesc
        , LinearLayout llInfo, LinearLayout llZan, RelativeLayout rootLayout, RelativeLayout rlRoundImageView
        , RoundImageView roundImageView, ScrollView scrollView, TextView tvRoleCharter, TextView tvRoleDesc
        , TextView tvRoleInfo, TextView tvRoleName, TextView tvZanNumber, View viewUp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flowLayout = flowLayout;
        this.ivBack = ivBack;
        this.commonEmptyView = commonEmptyView;
        this.lavZan = lavZan;
        this.blurImageView = blurImageView;
        this.linearLayout = linearLayout;
        this.llDesc = llDesc;
        this.llInfo = llInfo;
        this.llZan = llZan;
        this.rootLayout = rootLayout;
        this.rlRoundImageView = rlRoundImageView;
        this.roundImageView = roundImageView;
        this.scrollView = scrollView;
        this.tvRoleCharter = tvRoleCharter;
        this.tvRoleDesc = tvRoleDesc;
        this.tvRoleInfo = tvRoleInfo;
        this.tvRoleName = tvRoleName;
        this.tvZanNumber = tvZanNumber;
        this.viewUp = viewUp;
    }

    /**
     * The view is expected to be the root of an inflated fragment_role_detail layout. The default
     * component is used.
     */
    public static FragmentRoleDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRoleDetailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds against the fragment_role_detail layout id and casts the generic binding to this
        // type.
        return (FragmentRoleDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_role_detail);
    }

    @NonNull
    public static FragmentRoleDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the component overload below, so the layout is inflated with no parent and
        // is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * root only supplies layout parameters unless attachToRoot is true. When attachToRoot is true,
     * the inflated layout is also added to root.
     */
    @NonNull
    public static FragmentRoleDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentRoleDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The single place where inflation happens for the overloads that take a parent.
        // Everything else funnels into this call or the next one.
        return (FragmentRoleDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_role_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentRoleDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false means the root view gets no layout parameters
        // derived from a container.
        return (FragmentRoleDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_role_detail, null, false, component);
    }

}
