/*
 * Holds the process-wide Application reference and a main-thread Handler shared by the other
 * utilities. init stores the application passed in; when given null, it finds the current
 * application through ActivityThread by reflection. getApp calls init lazily, so the resource
 * helpers work before any explicit setup. runOnUiThread runs a task immediately when already on
 * the main thread and posts it otherwise. getSystemProperty runs getprop and returns the first
 * line of its output.
 */
package com.dralaro.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Util {

    /**
     * Created when the class loads and bound to the main looper, so posted tasks run on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Application app;

    /**
     * Throws NullPointerException both when reflection fails and when no application exists yet,
     * so getApp passes that on instead of returning null.
     */
    public static Application getAppByReflection() {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.app.ActivityThread");
            Object activityThread = cls.getMethod("currentActivityThread").invoke(null);
            Object app = cls.getMethod("getApplication").invoke(activityThread);
            if (app == null) {
                throw new NullPointerException("sApplication is null");
            }
            return (Application) app;
        } catch (Exception e) {
            throw new NullPointerException("sApplication is null");
        }
    }

    public static Application getApp() {
        if (app == null) {
            init(null);
        }

        return app;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getSystemProperty(String propertyName) {
        String propertyValue = null;
        BufferedReader bufferedReader = null;
        try {
            // Only the first line of the command's output is read; an IOException makes the method
            // return null.
            Process process = Runtime.getRuntime().exec("getprop " + propertyName);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);
            propertyValue = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
            }
        }
        return propertyValue;
    }

    public static void init(Application application) {
        // A non-null application replaces the stored one only when its class differs. An instance
        // of the same class keeps the first one, and null never replaces an existing reference.
        boolean isReplace = application != null && app != null && application.getClass() != app.getClass();
        if (app == null || isReplace) {
            app = application == null ? getAppByReflection() : application;
        }
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main thread the task runs synchronously, in order with the calling code; from
        // other threads it is queued.
        if (isInMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }

        // Zero or negative delays go through runOnUiThread, so on the main thread such a task runs
        // at once rather than being posted.
        if (delayMillis <= 0) {
            runOnUiThread(runnable);
        } else {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

}
