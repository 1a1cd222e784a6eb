package com.dralaro.utils;

import android.app.Activity;

/**
 * Activity 转场与窗口工具
 */
public class ActivityUtil {

    /**
     * activity 为空时不做任何事
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 将透明窗口的 Activity 转为不透明
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        if (activity != null) {
            activity.setTranslucent(false);
        }
    }
}
