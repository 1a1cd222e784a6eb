/*
 * Base page that builds its presenter by reflection from the subclass's generic argument and
 * forwards its lifecycle callbacks, saved-state calls and unhandled handler messages to that
 * presenter. FragmentNavigator sets mRequestCode and mFragmentManagerWrapper when it pushes the
 * page and drives the lifecycle methods. When the page closes, the navigator reads mResultCode and
 * mResultData and passes them to the page below through onFragmentResult. The remaining hooks
 * (back, keys, touch, gesture, animation, page tracking) return neutral defaults that subclasses
 * override to change how the navigator treats the page.
 */
package com.dralaro.framework.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dralaro.framework.model.HandlerHelper;
import com.dralaro.framework.model.PageTrackHelper;
import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 带 Presenter 的 Fragment 基类：presenter 由泛型参数创建，页面结果交给栈中下面一个 fragment
 */
public class AbsBaseFragment<P extends FragmentPresenter> extends Fragment implements IView, Handler.Callback {
    /**
     * Null when no generic argument naming a presenter class is found; every forwarding method
     * checks for that.
     */
    public P mPresenter;
    public FragmentManagerWrapper mFragmentManagerWrapper;
    public HandlerHelper mHandlerHelper;
    /**
     * Stays -1 until push stores the request code the page was opened with; finishFragment only
     * delivers a result when this differs from RouterHelper.REQUEST_CODE_NONE.
     */
    public int mRequestCode = -1;
    /**
     * Defaults to RESULT_CANCELED, so a page closed without setResult reports a cancel;
     * finishFragment and onBackPress read it together with mResultData.
     */
    public int mResultCode = Activity.RESULT_CANCELED;
    public Intent mResultData;
    /**
     * Set by the navigator when the page is removed, or when it is the last page and closes the
     * Activity.
     */
    public boolean mFinishing;

    public AbsBaseFragment() {
        // Runs during construction, before onAttach, so the presenter exists for every later
        // callback.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.mView = this;
        }
    }

    /**
     * 取类继承链上第一个带实际类型参数的父类，其参数即 presenter 类
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks from the runtime class up to, but not including, AbsBaseFragment; a plain
        // AbsBaseFragment instance gets no presenter.
        for (Class<?> c = getClass(); c != null && c != AbsBaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            // Stops at the first parameterized superclass. For B extends A, A extends
            // AbsBaseFragment<MyPresenter>: B's superclass A is not parameterized, so the loop
            // moves to A and reads MyPresenter.
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable (e.g. class X<T> extends AbsBaseFragment<T>) is not a Class, so
                // no presenter is built and the search ends here.
                if (arg instanceof Class && FragmentPresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Needs an accessible no-arg constructor; any failure is rethrown, so the
                        // fragment's own constructor throws.
                        return (P) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        // super runs first so getActivity() is already set when the presenter's onAttach runs.
        super.onAttach(activity);
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mHandlerHelper != null) {
            // A null token removes every pending callback and message, so none reach handleMessage
            // after destroy; this is skipped when getHandler was never called.
            mHandlerHelper.getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    /**
     * 主线程 Handler，消息先交给 {@link #handleMessage(Message)}
     */
    public Handler getHandler() {
        if (mHandlerHelper == null) {
            // Created once and kept, so onDestroy can clear the same queue.
            mHandlerHelper = new HandlerHelper(this);
        }
        return mHandlerHelper.getHandler();
    }

    /**
     * 未处理的消息交给 presenter
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returns false when there is no presenter, so the Handler treats the message as
        // unhandled.
        return mPresenter != null && mPresenter.handleMessage(msg);
    }

    public FragmentManagerWrapper getFragmentManagerWrapper() {
        return mFragmentManagerWrapper;
    }

    public boolean isFinishing() {
        return mFinishing;
    }

    /**
     * 关闭自己，结果交给栈中下面的 fragment
     */
    public void finish() {
        // Does nothing when the page was not opened through a navigator, since only push and
        // restore set the wrapper.
        if (mFragmentManagerWrapper != null) {
            mFragmentManagerWrapper.finishFragment(this);
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * 用 startFragmentForResult 打开的页面关闭时，或 startActivityForResult 打开的 Activity 返回时调用
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Both fragment results and Activity results arrive here; subclasses override onPageResult
        // to receive them.
        onPageResult(requestCode, resultCode, data);
    }

    public void onPageResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return {@code true} 表示已处理返回，不再关闭
     */
    public boolean onBackPress() {
        // On false, the navigator closes this page, or leaves closing to the Activity when this is
        // the last page.
        return false;
    }

    /** 栈顶页面先收到按键与触摸, 返回 true 表示已处理 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving KEYCODE_BACK unhandled here lets the navigator run its back handling.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true here also stops the navigator's swipe-back for that event.
        return false;
    }

    /**
     * 是否允许侧滑返回
     */
    public boolean enableGesture() {
        // Swipe-back needs both this and enableScrollRight to return true.
        return true;
    }

    public boolean enableScrollRight() {
        return true;
    }

    /**
     * @return 进入/退出动画的资源id，0 表示无动画
     */
    public int onCreateAnimation(boolean isEnter) {
        // Called with true only when push is asked to animate, and with false only when
        // finishFragment is called with needAnim.
        return 0;
    }

    /** Called once the page is on top and its enter animation (if any) has ended. */
    public void onEnterAnimationComplete() {
    }

    public String getPageName() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getPageEventName() {
        return getPageName();
    }

    public JSONObject getPageKeys() {
        return null;
    }

    /**
     * @param args key、value 交替
     */
    public JSONObject createPageKeys(Object... args) {
        return PageTrackHelper.toJson(args);
    }
}
