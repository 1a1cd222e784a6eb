package com.dralaro.reader.app.ui.activity;

import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.utils.ActivityUtil;

import java.util.ArrayList;

/**
 * 全屏页面的宿主 Activity
 */
public class AbsFullscreenActivity extends BaseActivity {

    /**
     * 内容是否布局到状态栏下
     */
    public boolean isLayoutBelowStatusBar() {
        return false;
    }

    @Override
    public boolean isStatusBarImmersive() {
        return isLayoutBelowStatusBar();
    }

    /**
     * 路由参数 isEnableGuesture 为 false 时关闭侧滑返回
     */
    public boolean isEnableGuesture() {
        return getIntent().getBooleanExtra(RouterHelper.BUNDLE_KEY_ENABLE_GUESTURE, true);
    }

    @Override
    public boolean allowSwipeBack() {
        return isEnableGuesture();
    }

    /**
     * 页面上的浮层视图（菜单等）
     */
    public ArrayList<View> getPageViews() {
        return new ArrayList<>();
    }

    /**
     * 点击了内容区
     */
    public void onContentClick(View v) {
    }

    public void finishWithoutAnimation() {
        finish();
        ActivityUtil.overridePendingTransition(this, 0, 0);
    }
}
