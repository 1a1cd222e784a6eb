/*
 * Keeps an ordered stack of pages in one Activity container. fragmentList holds one FragmentClient
 * per page, with index 0 at the bottom, and each page's view is added to the container in the same
 * order so the last one draws on top. The host forwards its lifecycle, back press, key and touch
 * events and Activity results here. The created, started and resumed flags record how far the host
 * has got, so a page pushed later is brought to the same state, while only the top page is
 * started, resumed, paused or stopped. push and finishFragment hand pause, stop, start and resume
 * between the old and new top, and pass a closing page's result down to the page beneath it. A
 * left-to-right swipe drags the top view and closes it once it passes half the width.
 */
package com.dralaro.framework.ui.fragment.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dralaro.framework.model.PageTrackHelper;
import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.utils.BarUtil;

import java.util.ArrayList;

/**
 * 一个容器内的 fragment 栈：每个 fragment 的视图叠放在容器中，栈顶在最上层
 */
public class FragmentNavigator implements FragmentStackOperations {
    public Activity activity;
    public int containerId;
    /**
     * Looked up lazily by containerId on first use; startFragment(fragment, container) replaces it
     * for all later pages.
     */
    public ViewGroup container;
    public FragmentManagerWrapper wrapper;
    /**
     * Index 0 is the bottom page and the last element is the top; the view order in the container
     * follows it.
     */
    public ArrayList<FragmentClient> fragmentList = new ArrayList<>();
    /** startActivityForResult 的请求码 → 发起的 fragment */
    public SparseArray<AbsBaseFragment> activityRequests = new SparseArray<>();
    /**
     * created mirrors onPostCreate, and started and resumed mirror the host's start/stop and
     * resume/pause, so pages added later catch up to the same state.
     */
    public boolean created;
    public boolean started;
    public boolean resumed;
    /**
     * While true, swipe-back is ignored and isEnableAddLayer reports false; it is set from outside
     * via setAnimating.
     */
    public boolean animating;
    public boolean gestureEnable = true;
    /**
     * Overlay kept above every page view: createView brings it to the front after each new page is
     * added.
     */
    public View nightView;
    /** Activity 自身的界面在栈下（不是页面）：最后一个页面关闭后回到它，Activity 不关闭 */
    public boolean activityHasScreen;

    // 侧滑返回
    public float downX;
    /**
     * downX and downY hold the raw screen position of the ACTION_DOWN that began the current
     * gesture.
     */
    public float downY;
    /**
     * True from the move that passes the slop test until the finger lifts; dragView is the top
     * view being moved during that time.
     */
    public boolean dragging;
    public View dragView;

    public FragmentNavigator(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setFragmentManagerWrapper(FragmentManagerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public ViewGroup getContainer() {
        if (container == null) {
            // findViewById returns null until the layout holding containerId is set; a null result
            // is not cached, so the lookup is retried on the next call.
            container = activity.findViewById(containerId);
        }
        return container;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(activity);
    }

    public Context getContext() {
        return activity;
    }

    // ---------------- 打开 ----------------

    public void startFragment(AbsBaseFragment openFragment) {
        push(openFragment, RouterHelper.REQUEST_CODE_NONE, false);
    }

    public void startFragment(AbsBaseFragment openFragment, Bundle args) {
        openFragment.setArguments(args);
        push(openFragment, RouterHelper.REQUEST_CODE_NONE, false);
    }

    public void startFragment(AbsBaseFragment openFragment, ViewGroup container) {
        this.container = container;
        push(openFragment, RouterHelper.REQUEST_CODE_NONE, false);
    }

    /**
     * 在 currentActivity 的栈中打开
     */
    public void startFragment(AbsBaseFragment openFragment, Activity currentActivity) {
        // A different AbsBaseActivity gets the page on its own stack; any other Activity, or this
        // one, uses this stack.
        if (currentActivity instanceof AbsBaseActivity && currentActivity != activity) {
            ((AbsBaseActivity) currentActivity).getFragmentManagerWrapper().startFragment(openFragment);
        } else {
            startFragment(openFragment);
        }
    }

    public void startFragmentForResult(AbsBaseFragment fragment, int requestCode) {
        push(fragment, requestCode, false);
    }

    public void startFragmentWithAnimation(AbsBaseFragment fragment, int requestCode) {
        push(fragment, requestCode, true);
    }

    public void startDyncFragmentForResult(AbsBaseFragment fragment, int requestCode) {
        push(fragment, requestCode, true);
    }

    public void startDyncFragmentForResult(boolean anim, AbsBaseFragment fragment, int requestCode) {
        push(fragment, requestCode, anim);
    }

    /**
     * 打开 next 并关闭 pre，pre 的结果不交付
     */
    public void replaceFragment(AbsBaseFragment pre, AbsBaseFragment next) {
        // next is pushed first so it becomes the top. If pre was the top, push has already paused
        // and stopped it as the page below, and remove then only tears it down without delivering
        // its result. If pre is not in the stack, only next is opened.
        push(next, RouterHelper.REQUEST_CODE_NONE, false);
        int index = indexOfFragment(pre);
        if (index >= 0) {
            remove(index);
        }
    }

    public void push(AbsBaseFragment fragment, int requestCode, boolean anim) {
        if (fragment == null) {
            return;
        }
        PageTrackHelper.attachPrePageInfoToFragment(this, activity, fragment);
        // Taken before the new client is added, because afterwards getTopFragment would return the
        // new page.
        AbsBaseFragment below = getTopFragment();
        fragment.mRequestCode = requestCode;
        // Needed for the page's finish(), which is a no-op without a wrapper.
        fragment.mFragmentManagerWrapper = wrapper;
        fragmentList.add(new FragmentClient(fragment));
        View view = createView(fragment, null);
        // A requested animation whose resource id is 0 counts as no animation.
        int animRes = anim ? fragment.onCreateAnimation(true) : 0;
        if (animRes != 0 && view != null) {
            Animation enter = AnimationUtils.loadAnimation(activity, animRes);
            enter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires only when the enter animation ends.
                    fragment.onEnterAnimationComplete();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(enter);
        }
        // The order follows Activity switching: the old top pauses, the new page starts and
        // resumes, and only then does the old top stop. Each step runs only if the host has
        // reached that state.
        if (below != null && resumed) {
            below.onPause();
        }
        if (started) {
            fragment.onStart();
        }
        if (resumed) {
            fragment.onResume();
        }
        if (below != null && started) {
            below.onStop();
        }
        // Without an animation (or without a view), the completion hook runs at once, after the
        // page has been resumed.
        if (animRes == 0 || view == null) {
            fragment.onEnterAnimationComplete();
        }
    }

    public View createView(AbsBaseFragment fragment, Bundle savedState) {
        // Runs attach, create, view creation, onViewCreated and, once the host is created,
        // onActivityCreated in that order; a page created before onPostCreate gets
        // onActivityCreated there instead.
        fragment.onAttach(activity);
        fragment.onCreate(savedState);
        View view = fragment.performCreateView(getInflater(), getContainer(), savedState);
        fragment.mView = view;
        if (view != null) {
            // A view returned already attached to a parent is not added twice; a new one is
            // appended, so it draws above earlier pages.
            if (view.getParent() == null) {
                getContainer().addView(view);
            }
            if (nightView != null) {
                // Keeps the overlay above the view just added.
                nightView.bringToFront();
            }
            fragment.onViewCreated(view, savedState);
        }
        if (created) {
            fragment.onActivityCreated(savedState);
        }
        return view;
    }

    // ---------------- 关闭 ----------------

    public void finishFragment(AbsBaseFragment closeFragment, boolean needAnim) {
        int index = indexOfFragment(closeFragment);
        if (index < 0) {
            return;
        }
        // 栈中最后一个：结果交给 Activity，Activity 关闭
        if (fragmentList.size() == 1 && !activityHasScreen) {
            // The page stays in the list; it is marked finishing and its result becomes the
            // Activity's result.
            closeFragment.mFinishing = true;
            activity.setResult(closeFragment.mResultCode, closeFragment.mResultData);
            activity.finish();
            return;
        }
        // Worked out before removal, because the list shrinks afterwards.
        boolean isTop = index == fragmentList.size() - 1;
        View view = closeFragment.getView();
        if (needAnim && view != null) {
            int animRes = closeFragment.onCreateAnimation(false);
            if (animRes != 0) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, animRes));
            }
        }
        remove(index);
        // Only closing the top changes which page is on top; closing a page further down delivers
        // no result and leaves the top untouched. With activityHasScreen and a single page, the
        // list ends up empty and the Activity's own screen is left showing.
        if (isTop && !fragmentList.isEmpty()) {
            AbsBaseFragment top = getTopFragment();
            if (started) {
                top.onStart();
            }
            // The result arrives between onStart and onResume. E.g. with [A, B], where B was
            // opened with request 5 and called setResult(RESULT_OK, data): removing B pauses and
            // stops it, then A gets onStart, onFragmentResult(5, RESULT_OK, data) and onResume.
            if (closeFragment.mRequestCode != RouterHelper.REQUEST_CODE_NONE) {
                top.onFragmentResult(closeFragment.mRequestCode, closeFragment.mResultCode, closeFragment.mResultData);
            }
            if (resumed) {
                top.onResume();
            }
        }
    }

    public void finishFragmentWithAnimation(AbsBaseFragment fragment) {
        finishFragment(fragment, true);
    }

    /**
     * 移除并销毁 index 处的 fragment，不交付结果
     */
    public void remove(int index) {
        // Removed first, so the list size afterwards equals index exactly when the page was the
        // top: with size 3, remove(2) leaves size 2.
        FragmentClient client = fragmentList.remove(index);
        AbsBaseFragment fragment = client.getFragment();
        if (fragment == null) {
            // A released client holds no page, so it is just dropped from the list.
            return;
        }
        fragment.mFinishing = true;
        boolean isTop = index == fragmentList.size();
        // Only the top page was started and resumed, so only it is paused and stopped.
        if (isTop && resumed) {
            fragment.onPause();
        }
        if (isTop && started) {
            fragment.onStop();
        }
        // Read before the client is released; the view is then detached from whatever parent holds
        // it.
        View view = fragment.getView();
        client.releaseFragment();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Drops the page's pending Activity requests, so a later result for them goes to the top
        // page instead. The loop runs backwards because removeAt shifts later entries.
        for (int i = activityRequests.size() - 1; i >= 0; i--) {
            if (activityRequests.valueAt(i) == fragment) {
                activityRequests.removeAt(i);
            }
        }
    }

    public void clearTop() {
        clearTop(false);
    }

    /**
     * 关闭栈底以上的所有 fragment，不交付结果
     */
    public void clearTop(boolean newTask) {
        if (fragmentList.size() <= 1) {
            return;
        }
        // Each remove(1) takes the page just above the bottom. Only the last pass (size 2 to 1)
        // removes the real top, which is the one paused and stopped.
        while (fragmentList.size() > 1) {
            remove(1);
        }
        // The bottom page becomes the top and is started and resumed; no results are delivered.
        AbsBaseFragment top = getTopFragment();
        if (started) {
            top.onStart();
        }
        if (resumed) {
            top.onResume();
        }
    }

    // ---------------- 查询 ----------------

    @Override
    public boolean isContainerNull() {
        return fragmentList.isEmpty();
    }

    @Override
    public boolean isContainTopFragment() {
        // Also false when the top client has been released and holds no page.
        return getTopFragment() != null;
    }

    @Override
    public int getFragmentCount() {
        return fragmentList.size();
    }

    public ArrayList<FragmentClient> getFragmentList() {
        return fragmentList;
    }

    @Override
    public AbsBaseFragment getTopFragment() {
        return getFragmentByLastIndex(0);
    }

    public AbsBaseFragment getFragmentByIndex(int index) {
        FragmentClient client = getFragmentClientByIndex(index);
        return client == null ? null : client.getFragment();
    }

    /**
     * @param fromIndex 从栈顶数起，0 为栈顶
     */
    @Override
    public AbsBaseFragment getFragmentByLastIndex(int fromIndex) {
        // Out-of-range positions give null; for example, an empty list gives index -1.
        return getFragmentByIndex(fragmentList.size() - 1 - fromIndex);
    }

    public FragmentClient getFragmentClientByIndex(int index) {
        return index >= 0 && index < fragmentList.size() ? fragmentList.get(index) : null;
    }

    public FragmentClient getFragmentClientByLastIndex(int fromIndex) {
        return getFragmentClientByIndex(fragmentList.size() - 1 - fromIndex);
    }

    public int indexOfFragment(AbsBaseFragment fragment) {
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i).getFragment() == fragment) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getFragmentIndexByView(View view) {
        for (int i = 0; i < fragmentList.size(); i++) {
            // A null view matches nothing, so the result is -1.
            if (view != null && getFragmentView(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getFragmentView(int curIndex) {
        AbsBaseFragment fragment = getFragmentByIndex(curIndex);
        return fragment == null ? null : fragment.getView();
    }

    public boolean isCoverViewShow() {
        // True while a swipe-back drag is in progress.
        return dragging;
    }

    public boolean isEnableAddLayer() {
        return !animating;
    }

    // ---------------- 释放与恢复 ----------------

    /**
     * 重建被释放的 fragment（类名、参数和保存的状态都在 FragmentClient 中）
     */
    public View restoreFragmentView(FragmentClient client) {
        if (client.getFragment() == null) {
            try {
                // Needs an accessible no-arg constructor; failures are rethrown unchecked.
                AbsBaseFragment fragment = (AbsBaseFragment) client.getFragmentClass().newInstance();
                fragment.setArguments(client.getArguments());
                fragment.mFragmentManagerWrapper = wrapper;
                client.setFragment(fragment);
                View view = createView(fragment, client.getSavedState());
                if (view != null) {
                    // createView appended the view on top, so it is moved to the client's list
                    // position to keep the drawing order matching the stack.
                    getContainer().removeView(view);
                    getContainer().addView(view, fragmentList.indexOf(client));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // A client that still holds its page just returns that page's view.
        return client.getFragment().getView();
    }

    public void checkHasReleaseFragment() {
        // Goes bottom to top, so each rebuilt view is inserted after the ones below it.
        for (FragmentClient client : fragmentList) {
            restoreFragmentView(client);
        }
    }

    // ---------------- 生命周期分发 ----------------

    public void onPostCreate() {
        // Set before the loop; pages pushed after this get onActivityCreated from createView
        // instead.
        created = true;
        for (FragmentClient client : fragmentList) {
            if (client.getFragment() != null) {
                client.getFragment().onActivityCreated(client.getSavedState());
            }
        }
    }

    public void onStart() {
        // For start and resume, as for pause and stop, the flag changes before the top is
        // notified, so pages pushed from these callbacks see the new state. Only the top page
        // follows the host; pages below were stopped when they were covered.
        started = true;
        if (getTopFragment() != null) {
            getTopFragment().onStart();
        }
    }

    public void onResume() {
        resumed = true;
        if (getTopFragment() != null) {
            getTopFragment().onResume();
        }
    }

    public void onPause() {
        resumed = false;
        if (getTopFragment() != null) {
            getTopFragment().onPause();
        }
    }

    public void onStop() {
        started = false;
        if (getTopFragment() != null) {
            getTopFragment().onStop();
        }
    }

    /**
     * Activity 销毁：自顶向下销毁所有 fragment
     */
    public void onDestroy() {
        // Releases each client from the top down, then empties the list; no results are delivered.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            fragmentList.get(i).releaseFragment();
        }
        fragmentList.clear();
    }

    /**
     * 销毁视图为 currentView 的 fragment（侧滑关闭后）
     */
    @Override
    public void onDestroy(View currentView) {
        int index = getFragmentIndexByView(currentView);
        if (index >= 0) {
            // No exit animation, since the view has already been dragged off; the result still
            // goes to the page below.
            finishFragment(getFragmentByIndex(index), false);
        }
    }

    /**
     * 只保留栈底 fragmentCount 个 fragment：中间的直接移除，栈顶如返回般关闭
     */
    @Override
    public void onDestroy(int fragmentCount) {
        // At least the bottom page is kept, even for 0 or negative counts.
        int keep = Math.max(fragmentCount, 1);
        // Pages between the kept ones and the top are removed without results; the top is then
        // finished normally, so the new top gets its result. E.g. with 5 pages and count 2,
        // remove(2) runs twice leaving 3, then the top is finished, leaving 2.
        while (fragmentList.size() > keep + 1) {
            remove(keep);
        }
        if (fragmentList.size() > keep) {
            finishFragment(getTopFragment(), false);
        }
    }

    /**
     * 第 fragmentCount 个 fragment 露出（侧滑时）
     */
    @Override
    public void onShow(int fragmentCount) {
        // fragmentCount is 1-based: 1 means the bottom page at index 0, and an out-of-range count
        // does nothing.
        View view = getFragmentView(fragmentCount - 1);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHide(int fragmentCount) {
        View view = getFragmentView(fragmentCount - 1);
        if (view != null) {
            // INVISIBLE hides the view but keeps its layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (FragmentClient client : fragmentList) {
            if (client.getFragment() != null) {
                client.getFragment().onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    // ---------------- 返回、按键、结果 ----------------

    /**
     * @return {@code true} 表示栈内已处理返回；{@code false} 时由 Activity 关闭
     */
    @Override
    public boolean onBackPress() {
        AbsBaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        // The page's own handler comes first; a page that returns true stays open.
        if (top.onBackPress()) {
            return true;
        }
        // Closes the top with its exit animation while another page, or the Activity's own screen,
        // is beneath it.
        if (fragmentList.size() > 1 || activityHasScreen) {
            finishFragment(top, true);
            return true;
        }
        // 最后一个页面：结果随 Activity 返回
        activity.setResult(top.mResultCode, top.mResultData);
        // The Activity is not finished here; returning false leaves that to the host, carrying the
        // top page's result.
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        AbsBaseFragment top = getTopFragment();
        return top != null && top.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AbsBaseFragment top = getTopFragment();
        // && binds tighter than ||, so back handling runs on key down for KEYCODE_BACK only when
        // the top page did not consume the key.
        return top != null && top.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK && onBackPress();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AbsBaseFragment top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    public void startActivityForResult(AbsBaseFragment fragment, Intent intent, int requestCode) {
        // A second request with the same code replaces the earlier requester.
        activityRequests.put(requestCode, fragment);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 交给发起请求的 fragment，没有记录时交给栈顶
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbsBaseFragment fragment = activityRequests.get(requestCode);
        // Each mapping is used only once.
        activityRequests.remove(requestCode);
        if (fragment == null) {
            // An unknown code, or one whose requester was already removed, falls back to the top
            // page.
            fragment = getTopFragment();
        }
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    // ---------------- 侧滑返回 ----------------

    public void enableGesture(boolean enable) {
        gestureEnable = enable;
    }

    public void setGuestEnable(boolean enable) {
        gestureEnable = enable;
    }

    @Override
    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * 从左侧向右拖动栈顶页面，超过一半宽度松手即关闭
     *
     * @return {@code true} 表示事件已被侧滑消费
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AbsBaseFragment top = getTopFragment();
        // The top page may take the event first, in which case no swipe handling happens.
        if (top != null && top.dispatchTouchEvent(ev)) {
            return true;
        }
        // Any failing condition ends the drag state. Fewer than two pages leaves nothing to
        // reveal, and FragmentManagerWrapper.enableScrollToRight is a static flag shared by every
        // stack.
        if (!gestureEnable || animating || fragmentList.size() < 2 || top == null || top.getView() == null
                || !top.enableGesture() || !top.enableScrollRight() || !FragmentManagerWrapper.enableScrollToRight) {
            dragging = false;
            return false;
        }
        View view = top.getView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                // Not consumed, so the page still receives the down event.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // A drag starts only to the right, past the touch slop, and when the move is more
                // horizontal than vertical: with slop 16, dx 20 and dy 5 starts a drag, but dx 20
                // and dy 30 does not.
                if (!dragging && dx > ViewConfiguration.get(activity).getScaledTouchSlop()
                        && dx > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    dragView = view;
                    // 页面内的控件不再收到这次手势
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.dispatchTouchEvent(cancel);
                    // The copy came from obtain, so it is recycled here.
                    cancel.recycle();
                }
                if (dragging) {
                    // Clamped at 0, so moving back left cannot push the page past its resting
                    // place.
                    dragView.setTranslationX(Math.max(0, dx));
                }
                // Once dragging, events are consumed and no longer reach the page.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Past half the width the page is closed: with width 1080, a translation over 540
                // closes it; otherwise it springs back to 0.
                if (dragView.getTranslationX() > dragView.getWidth() / 2f) {
                    onDestroy(dragView);
                } else {
                    dragView.setTranslationX(0);
                }
                dragView = null;
                return true;
            default:
                return dragging;
        }
    }

    // ---------------- 其它 ----------------

    public void setNightView(View view) {
        // The previous overlay is detached before the new one is appended on top; passing null
        // only removes it.
        if (nightView != null && nightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nightView.getParent()).removeView(nightView);
        }
        nightView = view;
        if (view != null) {
            getContainer().addView(view);
        }
    }

    public void setStatusBarMode(boolean isfitSystem) {
        BarUtil.setStatusBarMode(activity, isfitSystem);
    }

    public void setStatusBarMode(AbsBaseFragment fragment, boolean isfitSystem) {
        // Only the top page may change the status bar; calls from pages below are ignored.
        if (fragment == getTopFragment()) {
            setStatusBarMode(isfitSystem);
        }
    }
}
