/*
 * Switches a window's or a view's status bar between dark and light icon styling, but only when
 * the vendor build class named in Class.forName can be loaded; otherwise both methods return false
 * and change nothing. Each call replaces the whole system UI visibility value with
 * layout-fullscreen plus, when dark, the vendor flag. On API 23 and later, SystemUiVisibilityUtil
 * then writes the standard flags last.
 */
package com.dralaro.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class ColorOsStatusBarUtil {

    // ColorOS 深色状态栏标志
    private static final int COLOR_OS_DARK_STATUS_BAR_FLAG = 0x00000010;

    public static boolean setColorOsDarkStatusBar(Window window, boolean dark, boolean translucentStatus) {
        try {
            // The class lookup acts as the platform check: a ClassNotFoundException makes the
            // method report false before any flag is written.
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | COLOR_OS_DARK_STATUS_BAR_FLAG);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemUiVisibilityUtil.setLightStatusBar(window, dark, translucentStatus);
        }
        return true;
    }

    public static boolean setColorOsDarkStatusBarView(View view, boolean dark) {
        try {
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | COLOR_OS_DARK_STATUS_BAR_FLAG);
            }
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Same steps as the Window variant, but applied to the given view and without a
        // translucent option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemUiVisibilityUtil.setLightStatusBarView(view, dark);
        }
        return true;
    }
}
