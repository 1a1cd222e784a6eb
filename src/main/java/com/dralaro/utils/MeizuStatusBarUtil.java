/*
 * Toggles a vendor dark-status-bar-icon bit inside WindowManager.LayoutParams through reflection,
 * either on a Window's attributes or on the params of a view added directly through a
 * WindowManager. Both methods read the bit from a static field and the current flag word from an
 * instance field, set or clear only that bit, and push the params back. On API 23 and later they
 * also apply the standard light-status-bar flags. Any failure, such as the fields being absent, is
 * swallowed and reported as false.
 */
package com.dralaro.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 通过魅族私有标志设置状态栏图标深色/浅色
 */
public class MeizuStatusBarUtil {

    public static boolean setMeizuDarkStatusBarIcon(Window window, boolean dark, boolean translucentStatus) {
        if (window != null) {
            try {
                final WindowManager.LayoutParams params = window.getAttributes();
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                darkFlag.setAccessible(true);
                // The static field is read with a null receiver. Only the one bit changes in the
                // instance flag word: with bit 0x2, flags 0x5 become 0x7 when dark, and 0x7 become
                // 0x5 when light.
                int bit = field.getInt(null);
                int value = darkFlag.getInt(params);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                darkFlag.setInt(params, value);
                // Writing the changed params back with setAttributes is what makes the window
                // apply the new flag word.
                window.setAttributes(params);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemUiVisibilityUtil.setLightStatusBar(window, dark, translucentStatus);
                }
                return true;
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    public static boolean setMeizuDarkStatusBarIconWithManager(final WindowManager windowManager, final WindowManager.LayoutParams params, final View waterMarkView, final boolean isDark) {
        try {
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            darkFlag.setAccessible(true);
            int bit = field.getInt(null);
            int value = darkFlag.getInt(params);
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            darkFlag.setInt(params, value);
            // waterMarkView must already be attached to this windowManager, or updateViewLayout
            // throws and the catch returns false.
            windowManager.updateViewLayout(waterMarkView, params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemUiVisibilityUtil.setLightStatusBarView(waterMarkView, isDark);
            }
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }
}
