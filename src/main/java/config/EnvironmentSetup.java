package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralaro.utils.Util;

/**
 * Which server line the app talks to, gray or formal, and the channel and version typed on the
 * test screen. The lines' addresses are settings: the system properties dralaro.server (formal)
 * and dralaro.server.gray (gray, defaults to the formal one). A choice made on the test screen is
 * kept by applyConfig and takes effect at the next start (init).
 */
public class EnvironmentSetup {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /** The line chosen on the test screen. */
    public static boolean grayMode;
    /** The line in use since init. */
    public static boolean grayInUse;
    public static String customChannel = "";
    public static String customVersion = "";

    public static SharedPreferences prefs() {
        return Util.getApp().getSharedPreferences("environment", Context.MODE_PRIVATE);
    }

    public static void init() {
        SharedPreferences sp = prefs();
        grayMode = grayInUse = sp.getBoolean("gray", false);
        customChannel = sp.getString("channel", "");
        customVersion = sp.getString("version", "");
    }

    /** The address of the line in use, ending in "/". */
    public static String getServer() {
        String formal = System.getProperty("dralaro.server", DEFAULT_SERVER);
        return grayInUse ? System.getProperty("dralaro.server.gray", formal) : formal;
    }

    public static boolean isGrayMode() {
        return grayMode;
    }

    public static void setGrayMode(boolean gray) {
        grayMode = gray;
    }

    public static boolean isChannelChanged(String channel) {
        if (TextUtils.isEmpty(channel) || channel.equals(customChannel)) {
            return false;
        }
        customChannel = channel;
        return true;
    }

    public static boolean isVersionChanged(String version) {
        if (TextUtils.isEmpty(version) || version.equals(customVersion)) {
            return false;
        }
        customVersion = version;
        return true;
    }

    public static void applyConfig() {
        prefs().edit().putBoolean("gray", grayMode).putString("channel", customChannel)
                .putString("version", customVersion).apply();
    }
}
