/*
 * Exposes the six views of the fragment_rank layout as final typed fields. It also offers static
 * ways to get such a binding, either by inflating that layout or by wrapping a view already
 * inflated from it. Every inflate overload ends in ViewDataBinding.inflateInternal and every bind
 * overload in ViewDataBinding.bind, both with R.layout.fragment_rank. The constructor sets the
 * fields once, from views a subclass looks up.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNViewPager;
import com.dralaro.reader.world.ui.view.BKNSlidingTabLayout;

public abstract class FragmentRankBinding extends ViewDataBinding {
    @NonNull
    public final CommonCompositeView commonView;

    @NonNull
    public final BKNImageView backImage;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final BKNSlidingTabLayout slidingTab;

    @NonNull
    public final BKNViewPager viewPager;

    @NonNull
    public final ImageView topView;

    /**
     * Views reach fields by position only, so a subclass must pass them in exactly this order.
     */
    public FragmentRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               CommonCompositeView commonView, BKNImageView backImage, LinearLayout rootLayout,
                               BKNSlidingTabLayout slidingTab, BKNViewPager viewPager, ImageView topView) {
        // The subclass passes 0 observed fields, so the base class tracks no observables for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.commonView = commonView;
        this.backImage = backImage;
        this.rootLayout = rootLayout;
        this.slidingTab = slidingTab;
        this.viewPager = viewPager;
        this.topView = topView;
    }

    @NonNull
    public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent returns null unless a default component was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        // With attachToRoot false, a non-null root only lends layout parameters to the top view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentRankBinding>inflateInternal(inflater, R.layout.fragment_rank, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root is detached.
        return ViewDataBinding.<FragmentRankBinding>inflateInternal(inflater, R.layout.fragment_rank, null, false, component);
    }

    public static FragmentRankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRankBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes a fragment_rank view; a binding of another class throws
        // ClassCastException.
        return (FragmentRankBinding) bind(component, view, R.layout.fragment_rank);
    }
}
