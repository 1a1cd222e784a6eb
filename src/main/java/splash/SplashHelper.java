package splash;

import android.content.Intent;

import app.prefs.PrefKeys;

/**
 * The splash's ad code (kept in prefs for processes other than the main one) and whether the
 * splash has anything to show.
 */
public class SplashHelper {
    public static final String KEY_AD_CODE = "SPLASH_AD_CODE";

    public interface Callback {
        void onResult(String code);
    }

    public static void loadAdCode(Callback callback) {
        callback.onResult(PrefKeys.systemNormalPrefs.getString(KEY_AD_CODE, null));
    }

    /** Without a page to go on to, the splash only closes. */
    public static boolean shouldSkipAd(String appCode, Intent targetIntent) {
        return targetIntent == null;
    }
}
