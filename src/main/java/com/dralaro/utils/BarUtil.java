package com.dralaro.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * 状态栏工具：高度、沉浸、图标深浅（按厂商选用对应的实现）
 */
public class BarUtil {

    public static int getStatusBarHeight() {
        Resources res = Util.getApp().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 盖在状态栏区域的颜色：系统能切换深色图标时透明
     */
    public static int getStatusBarCoverColor() {
        return Color.TRANSPARENT;
    }

    /**
     * @param dark {@code true} 深色图标（浅色背景）
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (DeviceUtil.isMIUI()) {
            MiuiStatusBarUtil.setMiuiDarkStatusBar(window, dark, false);
        } else if (DeviceUtil.isFlyme()) {
            MeizuStatusBarUtil.setMeizuDarkStatusBarIcon(window, dark, false);
        }
        SystemUiVisibilityUtil.setLightStatusBar(window, dark, false);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setStatusBarMode(activity, light);
    }

    /**
     * @param immersive {@code true} 内容延伸到透明状态栏下
     */
    public static void setStatusBarImmersive(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            window.setStatusBarColor(Color.TRANSPARENT);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
