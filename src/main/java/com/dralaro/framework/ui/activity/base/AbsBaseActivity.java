/*
 * Base activity that puts a FragmentManagerWrapper over the android.R.id.content view and forwards
 * lifecycle callbacks, touch and key events, back presses and activity results to it. For input
 * and back, the activity's own handling runs only when the wrapper returns false. The activity
 * registers itself as AbsAppHelper's current activity on create and resume, and clears that on
 * destroy only while it is still the registered one. A HandlerHelper is made on the first
 * getHandler and its queue is emptied on destroy.
 */
package com.dralaro.framework.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.model.HandlerHelper;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;

import org.json.JSONObject;

/**
 * Activity 基类：持有 fragment 栈（容器为 content 视图），转发触摸、按键、返回、结果和生命周期
 */
public class AbsBaseActivity extends Activity implements FragmentManagerWrapper.FragmentManagerWrapperDelegate, Handler.Callback {
    public FragmentManagerWrapper mFragmentManagerWrapper;
    public HandlerHelper mHandlerHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made right after super.onCreate; every later callback dereferences it, so a subclass
        // must call through to this onCreate before anything else uses the wrapper.
        mFragmentManagerWrapper = new FragmentManagerWrapper(this, android.R.id.content);
        // Registered here and again in onResume, so coming back to this activity makes it current
        // again.
        setCurAcvitity();
    }

    @Override
    public FragmentManagerWrapper getFragmentManagerWrapper() {
        return mFragmentManagerWrapper;
    }

    /**
     * 设为应用的当前 Activity
     */
    public void setCurAcvitity() {
        AbsAppHelper.setCurActivity(this);
    }

    public Handler getHandler() {
        // Created lazily, so activities that never ask for a handler never make one, which
        // onDestroy checks for.
        if (mHandlerHelper == null) {
            mHandlerHelper = new HandlerHelper(this);
        }
        return mHandlerHelper.getHandler();
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well; subclasses override this
     * to handle their messages.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public String getPageName() {
        return null;
    }

    public JSONObject getPageKeys() {
        return null;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // For each lifecycle step the wrapper's hook runs after the platform's.
        mFragmentManagerWrapper.onPostCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragmentManagerWrapper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurAcvitity();
        mFragmentManagerWrapper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentManagerWrapper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentManagerWrapper.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentManagerWrapper.onDestroy();
        if (mHandlerHelper != null) {
            // A null token removes every pending callback and message, so none runs after destroy.
            mHandlerHelper.getHandler().removeCallbacksAndMessages(null);
        }
        // Clears the current activity only when no other activity has taken its place, such as a
        // newer one that resumed before this one was destroyed.
        if (AbsAppHelper.getCurActivity() == this) {
            AbsAppHelper.setCurActivity(null);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        mFragmentManagerWrapper.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits: when the wrapper consumes the event, the normal view dispatch is
        // skipped.
        return mFragmentManagerWrapper.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mFragmentManagerWrapper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mFragmentManagerWrapper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFragmentManagerWrapper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // false means no fragment took the back press, so the default handling, finishing the
        // activity, runs.
        if (!mFragmentManagerWrapper.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragments after the platform has handled them.
        mFragmentManagerWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
