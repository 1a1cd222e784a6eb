/*
 * Holds typed references to the four views of the fragment_world layout: the root RelativeLayout,
 * a composite view, a tab view and a pager. The inflate overloads funnel into
 * ViewDataBinding.inflateInternal with R.layout.fragment_world, and the shorter ones supply
 * DataBindingUtil.getDefaultComponent(). bind attaches a binding to a view tree that is already
 * inflated. A subclass fills the fields through the constructor and handles rebind state.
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

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.reader.widget.widget.BKNViewPager;
import com.dralaro.reader.world.ui.view.WorldTabView;

public abstract class FragmentWorldBinding extends ViewDataBinding {
  @NonNull
  public final CommonCompositeView commonView;

  /**
   * Set from slot 0 of the subclass's bindings array, which is the layout's root view.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final WorldTabView tabView;

  @NonNull
  public final BKNViewPager viewPage;

  /**
   * Arguments are stored in the same-named final fields without checks; the subclass must pass
   * them in this order.
   */
  public FragmentWorldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonCompositeView commonView, RelativeLayout rootLayout, WorldTabView tabView,
      BKNViewPager viewPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonView = commonView;
    this.rootLayout = rootLayout;
    this.tabView = tabView;
    this.viewPage = viewPage;
  }

  @NonNull
  public static FragmentWorldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached (no parent, no attach) with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When a parent is given, the root gets layout params from it, and it is added to the parent
    // only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorldBinding>inflateInternal(inflater, R.layout.fragment_world, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a view tree that is not attached anywhere; add binding.getRoot() to a container
    // yourself.
    return ViewDataBinding.<FragmentWorldBinding>inflateInternal(inflater, R.layout.fragment_world, null, false, component);
  }

  public static FragmentWorldBinding bind(@NonNull View view) {
    // The view must be the root of a fragment_world layout; the lookup is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorldBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because fragment_world maps to this binding type.
    return (FragmentWorldBinding)bind(component, view, R.layout.fragment_world);
  }
}
