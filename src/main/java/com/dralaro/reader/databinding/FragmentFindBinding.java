/*
 * Holds typed references to the five id-bearing views of the find screen layout: an empty-state
 * view, a search icon, a tab row holding a SlidingTabLayout, and a ViewPager. The static factories
 * inflate R.layout.fragment_find or bind a view tree that already exists. The overloads without a
 * component supply DataBindingUtil's default and pass it to the deprecated overloads, which call
 * ViewDataBinding with the layout id. The concrete binding that comes back fills these fields once
 * through the constructor.
 */
package com.dralaro.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.flyco.tablayout.SlidingTabLayout;

public abstract class FragmentFindBinding extends ViewDataBinding {

    @NonNull
    public final CommonCompositeView commonEmptyView;

    @NonNull
    public final BKNImageView ivSearch;

    @NonNull
    public final RelativeLayout rlTab;

    @NonNull
    public final SlidingTabLayout slide;

    @NonNull
    public final ViewPager viewPage;

    /**
     * A subclass must pass the views in this parameter order, because each one is stored
     * unchecked. _localFieldCount is the number of observed fields for the base class.
     */
    public FragmentFindBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonCompositeView commonEmptyView,
            BKNImageView ivSearch,
            RelativeLayout rlTab,
            SlidingTabLayout slide,
            ViewPager viewPage) {
        // Records the root and component in the base class before the view fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.commonEmptyView = commonEmptyView;
        this.ivSearch = ivSearch;
        this.rlTab = rlTab;
        this.slide = slide;
        this.viewPage = viewPage;
    }

    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater) {
        // Fetches the default component on every call and inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The tree comes back unattached, so a fragment would normally return getRoot() from its
        // view-creation callback.
        return ViewDataBinding.<FragmentFindBinding>inflateInternal(inflater, R.layout.fragment_find, null, false, component);
    }

    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With a parent, the top view's layout params resolve against that container.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is true, the inflated tree is also added to the parent.
        return ViewDataBinding.<FragmentFindBinding>inflateInternal(inflater, R.layout.fragment_find, root, attachToRoot, component);
    }

    public static FragmentFindBinding bind(@NonNull View view) {
        // Wraps a tree already inflated from fragment_find instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentFindBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding the library builds, and the cast narrows its
        // ViewDataBinding type.
        return (FragmentFindBinding)bind(component, view, R.layout.fragment_find);
    }
}
