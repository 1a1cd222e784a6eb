package util;

import android.util.Log;

/**
 * Engine log with one tag.
 */
public class Log2 {
    private static final String TAG = "ReadEngine";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
