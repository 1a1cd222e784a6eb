/*
 * Small Activity helpers that tolerate a null activity or a missing platform method.
 */
package com.dralaro.utils;

import android.app.Activity;

import java.lang.reflect.Method;

public class ActivityUtil {

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /** Makes a translucent-themed activity opaque again (hidden Activity.convertFromTranslucent); false when not possible. */
    public static boolean convertActivityFromTranslucent(Activity activity) {
        // The hidden method is looked up and forced accessible by reflection; any Throwable, such
        // as a missing method or a blocked call, yields false.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
