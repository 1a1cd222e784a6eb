/*
 * Logs through android.util.Log only when the static enabled flag is true, and it is false by
 * default. Every message gets a "[File - method:line]" prefix naming the code that called the
 * logging method. The one-argument forms log with an empty tag, and the two-argument forms use the
 * tag they are given.
 */
package com.dralaro.utils;

import android.util.Log;

/**
 * 日志类
 */
public class LogUtil {
    // ------- 属性成员 -------
    public static boolean enabled = false;

    public static String buildMessage(String message) {
        // 生成Message
        StackTraceElement stackTraceElement[] = (new Throwable()).getStackTrace();
        return "[" + stackTraceElement[2].getFileName() + " - "
                + stackTraceElement[2].getMethodName() + ":"
                + stackTraceElement[2].getLineNumber() + "]" + message;
    }

    public static void d(String message) {
        // When disabled, each method returns before the stack trace is built, so turned-off
        // logging does not pay for it.
        if (false == enabled) {
            return;
        }
        Log.d("", buildMessage(message));
    }

    public static void e(String message) {
        if (false == enabled) {
            return;
        }
        Log.e("", buildMessage(message));
    }

    public static void i(String message) {
        if (false == enabled) {
            return;
        }
        Log.i("", buildMessage(message));
    }

    public static void setEnabled(boolean value) {
        // The flag is static, so setting it turns every logging method in the process on or off at
        // once.
        enabled = value;
    }

    public static void v(String message) {
        if (false == enabled) {
            return;
        }
        Log.v("", buildMessage(message));
    }

    public static void w(String message) {
        if (false == enabled) {
            return;
        }
        Log.w("", buildMessage(message));
    }

    public static void d(String LOG_TAG, String message) {
        if (false == enabled) {
            return;
        }
        // 调试信息
        Log.d(LOG_TAG, buildMessage(message));
    }

    public static void e(String LOG_TAG, String message) {
        if (false == enabled) {
            return;
        }
        // 错误信息
        Log.e(LOG_TAG, buildMessage(message));
    }

    public static void i(String LOG_TAG, String message) {
        if (false == enabled) {
            return;
        }
        // 提示信息
        Log.i(LOG_TAG, buildMessage(message));
    }

    public static void v(String LOG_TAG, String message) {
        if (false == enabled) {
            return;
        }
        Log.v(LOG_TAG, buildMessage(message));
    }

    public static void w(String LOG_TAG, String message) {
        if (false == enabled) {
            return;
        }
        // 警告信息
        Log.w(LOG_TAG, buildMessage(message));
    }

}
