/*
 * Sets dark status bar styling through a vendor extension of the window flags, whose bit comes
 * from the EXTRA_FLAG_STATUS_BAR_DARK_MODE constant of a vendor LayoutParams class found by
 * reflection. For a Window it invokes the window class's setExtraFlags with two ints. For a view
 * added through a WindowManager it writes the params' extraFlags field via setFieldValue and then
 * calls updateViewLayout. On API 23 and later both paths also set the standard system UI
 * visibility flags directly. Failures return false; the Window path stays silent while the
 * WindowManager path prints the stack trace.
 */
package com.dralaro.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiStatusBarUtil {

    public static boolean setMiuiDarkStatusBar(Window window, boolean dark, boolean translucentStatus) {
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // When the vendor class is missing, Class.forName throws and the catch below
                // returns false.
                Class<?> clazz2 = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if (clazz2 != null) {
                    Field field = clazz2.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the object passed to getInt is ignored.
                    darkModeFlag = field.getInt(clazz2);
                } else {
                    return false;
                }
                // The method is looked up on the window's runtime class, so getMethod finds it
                // only if that class or a superclass declares it public. Otherwise
                // NoSuchMethodException lands in the catch.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int flag;
                    if (dark) {
                        flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    } else {
                        flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    // Adding layout-hide-navigation lets content be laid out as if the navigation
                    // bar were hidden, on top of the fullscreen layout flag.
                    if (translucentStatus) {
                        flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                    window.getDecorView().setSystemUiVisibility(flag);
                }

                return true;
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    public static boolean setMiuiDarkStatusBarWithManager(final WindowManager windowManager, final WindowManager.LayoutParams params, final View waterMarkView, final boolean isDark) {
        try {
            int darkModeFlag = 0;
            Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(clazz);
            if (isDark) {
                // Unlike the Window variant, this replaces the whole extraFlags value: dark stores
                // exactly the mode bit and light stores 0, so any other bits held there are
                // cleared.
                setFieldValue(params, "extraFlags", darkModeFlag);
            } else {
                setFieldValue(params, "extraFlags", 0);
            }
            windowManager.updateViewLayout(waterMarkView, params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDark) {
                    int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    waterMarkView.setSystemUiVisibility(flag);
                } else {
                    waterMarkView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Walks from the object's runtime class up through its superclasses and sets the first
     * declared field with this name, whatever its visibility. A null object or empty name does
     * nothing. A missing field or a rejected value is only printed to stderr, never thrown. An
     * Integer passed for a primitive int field is unboxed by Field.set.
     */
    public static void setFieldValue(Object object, String fieldName, Object fieldValue) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field field = null;
        Class<?> clazz = object.getClass();
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable ignore) {

            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                field.set(object, fieldValue);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            System.err.print(fieldName + " is not found in " + object.getClass().getName());
        }
    }
}
