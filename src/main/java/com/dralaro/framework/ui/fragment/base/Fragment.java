/*
 * Minimal page base with no system fragment manager behind it. It stores its Activity, arguments,
 * view and parent, and offers empty lifecycle hooks that the navigator calls in Activity-like
 * order. mActivity is set in onAttach and mView is assigned by the navigator after
 * performCreateView, so the getters return null before then.
 */
package com.dralaro.framework.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 框架自己的 Fragment：视图放在 FragmentNavigator 的容器里，生命周期由 FragmentNavigator 分发
 */
public class Fragment {
    public Activity mActivity;
    public Bundle mArguments;
    public View mView;
    public Fragment mParentFragment;

    public void onAttach(Activity activity) {
        // This is the only place mActivity is set; getActivity, getContext and getString all
        // depend on it.
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null means a page without a view; the navigator then skips adding it to the container
        // and skips onViewCreated.
        return null;
    }

    /**
     * FragmentNavigator 通过它创建视图，子类可在 onCreateView 的结果外包一层
     */
    public View performCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public View getView() {
        return mView;
    }

    public Fragment getParentFragment() {
        return mParentFragment;
    }

    public String getString(int resId) {
        // Throws NullPointerException if called before onAttach, since mActivity is still null.
        return mActivity.getString(resId);
    }
}
