/*
 * Declares the operations a fragment stack offers: checks for an empty stack and a top fragment,
 * the fragment count, lookup by index, reverse index or view, and the hide, show, destroy and
 * back-press steps keyed by a fragment count or a view. FragmentManagerWrapper exposes methods
 * with the same names.
 */
package com.dralaro.framework.ui.fragment.base.model;

import android.view.View;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;

public interface FragmentStackOperations {
    /**
     * 操作栈是否为空
     */
    boolean isContainerNull();

    /**
     * 是否包含栈顶 fragment
     */
    boolean isContainTopFragment();

    /**
     * 获得fragment的数量
     */
    int getFragmentCount();

    /**
     * 动画是否执行中
     *
     * @param animating
     */
    void setAnimating(boolean animating);

    void setGestureEnable(boolean enable);

    /**
     * 获得栈顶fragment
     */
    AbsBaseFragment getTopFragment();

    AbsBaseFragment getFragmentByLastIndex(int fromIndex);

    //回退
    void onHide(int fragmentCount);

    void onShow(int fragmentCount);

    void onDestroy(View currentView);

    void onDestroy(int fragmentCount);

    boolean onBackPress();

    //获得对应view的索引
    int getFragmentIndexByView(View view);

    View getFragmentView(int curIndex);
}
