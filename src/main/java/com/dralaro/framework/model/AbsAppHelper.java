/*
 * Keeps one process-wide Activity reference in a public static field with a plain getter and
 * setter; the router falls back to it whenever a caller gives no parent Activity.
 */
package com.dralaro.framework.model;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * 应用Model帮助类，保存当前Activity。
 */
public class AbsAppHelper {
    /** 当前Activity */
    public static Activity curActivity;

    /**
     * 获取应用当前Activity
     *
     * @return 当前Activity，未设置时返回null
     */
    @Nullable
    public static Activity getCurActivity() {
        return curActivity;
    }

    /**
     * 设置当前Activity
     */
    public static void setCurActivity(Activity activity) {
        AbsAppHelper.curActivity = activity;
    }
}
