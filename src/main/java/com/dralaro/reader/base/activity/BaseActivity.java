/*
 * Base activity that, in onCreate, makes the status bar immersive when isStatusBarImmersive says
 * so and sets swipe-back for its fragment stack from allowSwipeBack.
 */
package com.dralaro.reader.base.activity;

import android.os.Bundle;

import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.utils.BarUtil;

/**
 * 应用的 Activity 基类：沉浸式状态栏、侧滑返回开关
 */
public class BaseActivity extends AbsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarImmersive()) {
            BarUtil.setStatusBarImmersive(this, true);
        }
        // The hook is read once here, so a subclass changing its answer later has no effect.
        getFragmentManagerWrapper().setGestureEnable(allowSwipeBack());
    }

    /**
     * 内容是否延伸到状态栏下
     */
    public boolean isStatusBarImmersive() {
        return true;
    }

    /**
     * 栈内页面是否可侧滑返回
     */
    public boolean allowSwipeBack() {
        return false;
    }
}
