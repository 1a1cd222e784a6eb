/*
 * Applies the standard light-status-bar visibility flags, which give dark icons when dark is true,
 * to a window's decor view or to a single view. Each call replaces the whole visibility value and
 * returns true. The shown callers check for API 23 themselves, as the class only suppresses the
 * inlined-API lint.
 */
package com.dralaro.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

@SuppressLint("InlinedApi")
public class SystemUiVisibilityUtil {
    public static boolean setLightStatusBar(Window window, boolean dark, boolean translucentStatus) {
        int flag;
        if (dark) {
            flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (translucentStatus) {
            // Lets content also be laid out as if the navigation bar were hidden.
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flag);
        return true;
    }

    public static boolean setLightStatusBarView(View view, boolean dark) {
        if (dark) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }
}
