/*
 * Gives an activity one object for its fragment stack by forwarding each instance method to a
 * single FragmentNavigator bound to that activity and a container view id. The constructor builds
 * the navigator and hands this wrapper back to it, so both sides hold a reference to each other.
 * Two static scroll-direction flags live here and are shared by every wrapper in the process. The
 * nested delegate interface lets other code get the wrapper from whatever object holds it.
 */
package com.dralaro.framework.ui.fragment.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;

import java.util.ArrayList;

/**
 * fragment 管理类 封装
 */

public class FragmentManagerWrapper {

    /**
     * Public and assigned in the constructor; if it is replaced, every forwarding method goes to
     * the new navigator.
     */
    public FragmentNavigator navigator;

    public FragmentManagerWrapper(Activity mActivity, int containerId) {
        // The back reference is set right after the navigator is built, before this constructor
        // returns.
        navigator = new FragmentNavigator(mActivity, containerId);
        navigator.setFragmentManagerWrapper(this);
    }

    public boolean isContainerNull() {
        return navigator.isContainerNull();
    }

    public boolean isContainTopFragment() {
        return navigator.isContainTopFragment();
    }

    /**
     * Forwards to enableGesture; setGuestEnable further down forwards to a different navigator
     * method, setGuestEnable.
     */
    public void setGestureEnable(boolean enable) {
        navigator.enableGesture(enable);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return navigator.dispatchTouchEvent(ev);
    }

    public void onShow(int fragmentCount) {
        navigator.onShow(fragmentCount);
    }

    public void onHide(int fragmentCount) {
        navigator.onHide(fragmentCount);
    }

    /**
     * There are three onDestroy overloads, taking a container view, a fragment count, or nothing;
     * each forwards to the navigator overload of the same shape.
     */
    public void onDestroy(View container) {
        navigator.onDestroy(container);
    }

    public void onDestroy(int fragmentCount) {
        navigator.onDestroy(fragmentCount);
    }

    public boolean onBackPress() {
        return navigator.onBackPress();
    }

    /**
     * Despite the name, this forwards to getFragmentIndexByView, the same lookup that
     * FragmentStackOperations declares.
     */
    public int getFragmentIndexByLast(View view) {
        return navigator.getFragmentIndexByView(view);
    }

    /**
     * The show flag is passed through unchanged; the overload without it calls a different
     * navigator overload.
     */
    public void startDyncFragmentForResult(boolean show, AbsBaseFragment fragment, int requestCode) {
        navigator.startDyncFragmentForResult(show, fragment, requestCode);

    }

    public void startActivityForResult(AbsBaseFragment mFragment, Intent intent,
                                       int requestCode) {
        navigator.startActivityForResult(mFragment, intent, requestCode);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return navigator.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return navigator.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return navigator.onKeyUp(keyCode, event);
    }

    public void clearTop(boolean newTask) {
        navigator.clearTop(newTask);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        navigator.onActivityResult(requestCode, resultCode, data);
    }

    public AbsBaseFragment getFragmentByLastIndex(int requestCode) {
        return navigator.getFragmentByLastIndex(requestCode);
    }

    public void startFragmentForResult(AbsBaseFragment fragment, int requestCode) {
        navigator.startFragmentForResult(fragment, requestCode);
    }

    public void replaceFragment(AbsBaseFragment pre, AbsBaseFragment next) {
        navigator.replaceFragment(pre, next);
    }

    public void startFragmentWithAnimation(AbsBaseFragment fragment, int requestCode) {
        navigator.startFragmentWithAnimation(fragment, requestCode);
    }

    public void finishFragmentWithAnimation(AbsBaseFragment fragment) {
        navigator.finishFragmentWithAnimation(fragment);
    }

    public ArrayList<FragmentClient> getFragmentList() {
        return navigator.getFragmentList();
    }

    public boolean isEnableAddLayer() {
        return navigator.isEnableAddLayer();
    }

    public void setAnimating(boolean animating) {
        navigator.setAnimating(animating);
    }

    public AbsBaseFragment getFragmentByIndex(int index) {
        return navigator.getFragmentByIndex(index);
    }

    public FragmentClient getFragmentClientByLastIndex(int fromIndex) {
        return navigator.getFragmentClientByLastIndex(fromIndex);
    }

    /**
     * There are four startFragment overloads, taking no extra argument, a Bundle, a container, or
     * an Activity; each calls the navigator overload with the same extra argument.
     */
    public void startFragment(AbsBaseFragment openFragment) {
        navigator.startFragment(openFragment);
    }

    /**
     * Lifecycle calls such as onStart, onResume, onPause, onStop and onPostCreate are only
     * forwarded, so the host must call them from its own matching callbacks for the navigator to
     * see them.
     */
    public void onResume() {
        navigator.onResume();
    }

    public void onPostCreate() {
        navigator.onPostCreate();
    }

    public void setStatusBarMode(AbsBaseFragment fragment, boolean isfitSystem) {
        navigator.setStatusBarMode(fragment, isfitSystem);
    }

    public void checkHasRealseFragment() {
        navigator.checkHasReleaseFragment();
    }

    public void onStart() {
        navigator.onStart();
    }

    public void setGuestEnable(boolean enable) {
        navigator.setGuestEnable(enable);
    }

    public ViewGroup getContainer() {
        return navigator.getContainer();
    }

    public View restoreFragmentView(FragmentClient client) {
        return navigator.restoreFragmentView(client);
    }

    public void startFragment(AbsBaseFragment openFragment, Bundle args) {
        navigator.startFragment(openFragment, args);
    }

    public void startFragment(AbsBaseFragment openFragment, ViewGroup container) {
        navigator.startFragment(openFragment, container);
    }

    public View getFragmentView(int index) {
        return navigator.getFragmentView(index);
    }

    /**
     * Static, so the value is shared by every wrapper and can be read without an instance.
     */
    public static boolean getEnableScrollToRight() {
        return enableScrollToRight;
    }

    public static void setEnableScrollToRight(boolean enable) {
        enableScrollToRight = enable;
    }

    public static boolean getEnableScrollToLeft() {
        return enableScrollToLeft;
    }

    public static void setEnableScrollToLeft(boolean enable) {
        enableScrollToLeft = enable;
    }

    public boolean isCoverViewShow() {
        return navigator.isCoverViewShow();
    }

    public int getFragmentCount() {
        return navigator.getFragmentCount();
    }

    /**
     * needAnim is passed through to decide whether the close is animated; the one-argument
     * finishFragment below always passes true.
     */
    public void finishFragment(AbsBaseFragment closeFragment, boolean needAnim) {
        navigator.finishFragment(closeFragment, needAnim);
    }

    public void onStop() {
        navigator.onStop();
    }

    public Context getContext() {
        return navigator.getContext();
    }

    public FragmentClient getFragmentClientByIndex(int index) {
        return navigator.getFragmentClientByIndex(index);
    }

    public void startFragment(AbsBaseFragment openFragment, Activity currentActivity) {
        navigator.startFragment(openFragment, currentActivity);
    }

    public void setStatusBarMode(boolean isfitSystem) {
        navigator.setStatusBarMode(isfitSystem);
    }


    /**
     * Forwards to the navigator's indexOfFragment and returns whatever index it reports for the
     * fragment.
     */
    public int indexOfFragment(AbsBaseFragment currentFragment) {
        return navigator.indexOfFragment(currentFragment);
    }

    public AbsBaseFragment getTopFragment() {
        return navigator.getTopFragment();
    }

    public LayoutInflater getInflater() {
        return navigator.getInflater();
    }

    public void setNightView(View view) {
        navigator.setNightView(view);
    }

    public void onPause() {
        navigator.onPause();
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        navigator.onMultiWindowModeChanged(isInMultiWindowMode);
    }


    public void startDyncFragmentForResult(AbsBaseFragment fragment, int requestCode) {
        navigator.startDyncFragmentForResult(fragment, requestCode);
    }

    public void clearTop() {
        navigator.clearTop();
    }

    public void onDestroy() {
        navigator.onDestroy();
    }

    /**
     * Both start as true and are public, so code can also set them directly without going through
     * the setters.
     */
    public static boolean enableScrollToRight = true;
    public static boolean enableScrollToLeft = true;

    /**
     * Implemented by objects that own a wrapper, so callers can reach the fragment stack without
     * knowing the concrete host type.
     */
    public interface FragmentManagerWrapperDelegate {
        FragmentManagerWrapper getFragmentManagerWrapper();
    }

    /**
     * Same as finishFragment(mFragment, true), which closes the fragment with animation.
     */
    public void finishFragment(AbsBaseFragment mFragment) {
        navigator.finishFragment(mFragment, true);
    }
}
