/*
 * Holds typed references to the views of the fragment_search layout so callers use fields instead
 * of findViewById. The four inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_search; the shorter forms fill in DataBindingUtil.getDefaultComponent(), and
 * the one-argument form inflates without a parent. bind wraps a view that is already inflated. The
 * concrete work of filling the fields and tracking rebinds is done by a subclass, through the
 * constructor below.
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
import com.dralaro.reader.widget.view.ViewSoftKeyboard;
import com.dralaro.reader.widget.widget.BKNEditText;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.HorizontalViewPage;
import com.dralaro.reader.world.ui.view.SearchRankBookLayout;
import com.example.library.AutoFlowLayout;

/**
 * Abstract base so the inflate and bind factories can return this type while a subclass supplies
 * the flag handling; every view field is final and set once in the constructor.
 */
public abstract class FragmentSearchBinding extends ViewDataBinding {
  @NonNull
  public final BKNEditText searchKeyEdit;

  @NonNull
  public final AutoFlowLayout historyFlowLayout;

  @NonNull
  public final AutoFlowLayout hotKeyFlowLayout;

  @NonNull
  public final HorizontalViewPage rankBookPage;

  @NonNull
  public final BKNImageView backIcon;

  @NonNull
  public final BKNImageView deleteKeyIcon;

  @NonNull
  public final BKNImageView garbageIcon;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout garbageLayout;

  /**
   * Receives the layout's root view (slot 0 in the subclass's bindings array), not one of the
   * id-tagged children.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout searchContentLayout;

  @NonNull
  public final RelativeLayout rootRelativeLayout;

  @NonNull
  public final TextView garbageText;

  @NonNull
  public final TextView hotSearchText;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final SearchRankBookLayout rankBookLayout;

  @NonNull
  public final ViewSoftKeyboard softKeyboard;

  /**
   * The caller passes already-located views in a fixed order; the order must match the parameter
   * list exactly, since each one is stored in the field of the same name with no further check.
   */
  public FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BKNEditText searchKeyEdit, AutoFlowLayout historyFlowLayout, AutoFlowLayout hotKeyFlowLayout,
      HorizontalViewPage rankBookPage, BKNImageView backIcon, BKNImageView deleteKeyIcon,
      BKNImageView garbageIcon, LinearLayout searchLayout, LinearLayout garbageLayout,
      LinearLayout rootLayout, LinearLayout searchContentLayout, RelativeLayout rootRelativeLayout,
      TextView garbageText, TextView hotSearchText, TextView searchText,
      SearchRankBookLayout rankBookLayout, ViewSoftKeyboard softKeyboard) {
    // _localFieldCount is the number of observable fields the binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchKeyEdit = searchKeyEdit;
    this.historyFlowLayout = historyFlowLayout;
    this.hotKeyFlowLayout = hotKeyFlowLayout;
    this.rankBookPage = rankBookPage;
    this.backIcon = backIcon;
    this.deleteKeyIcon = deleteKeyIcon;
    this.garbageIcon = garbageIcon;
    this.searchLayout = searchLayout;
    this.garbageLayout = garbageLayout;
    this.rootLayout = rootLayout;
    this.searchContentLayout = searchContentLayout;
    this.rootRelativeLayout = rootRelativeLayout;
    this.garbageText = garbageText;
    this.hotSearchText = hotSearchText;
    this.searchText = searchText;
    this.rankBookLayout = rankBookLayout;
    this.softKeyboard = softKeyboard;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToRoot false, using the app-wide default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent lets the layout's root take its layout params from it; with attachToRoot
    // true the inflated root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchBinding>inflateInternal(inflater, R.layout.fragment_search, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag return a detached view tree, so the caller must add
    // binding.getRoot() somewhere itself.
    return ViewDataBinding.<FragmentSearchBinding>inflateInternal(inflater, R.layout.fragment_search, null, false, component);
  }

  public static FragmentSearchBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_search layout, because the lookup below is
    // keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The ViewDataBinding.bind helper returns a general binding, so the cast relies on
    // fragment_search mapping to this class.
    return (FragmentSearchBinding)bind(component, view, R.layout.fragment_search);
  }
}
