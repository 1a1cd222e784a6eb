package config;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dralaro.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.prefs.PrefKeys;
import app.sdk.AppInfo;

/**
 * The app's own identity: version, channel, device model, the session of this process and the
 * device token kept in prefs.
 */
public class AppConfig {
    public static String appVersion = "";
    public static String channel = "official";
    public static String keyPrefix = "android";
    public static String deviceModel = Build.MODEL;
    public static int versionCode;
    public static String sessionId;
    public static final List<AppInfo.Listener> listeners = new ArrayList<>();

    static {
        refreshState();
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    /** The device token, made once and kept in system prefs. */
    public static String getAppToken() {
        String token = PrefKeys.systemHighPrefs.getString("APP_TOKEN", null);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            PrefKeys.systemHighPrefs.putString("APP_TOKEN", token);
        }
        return token;
    }

    /** A new session starts; listeners hear of it. */
    public static void resetState() {
        sessionId = null;
        refreshState();
        for (AppInfo.Listener listener : new ArrayList<>(listeners)) {
            listener.onResult();
        }
    }

    /** Reads version, channel and model again (the test screen may have changed channel or version). */
    public static void refreshState() {
        try {
            PackageInfo info = Util.getApp().getPackageManager().getPackageInfo(Util.getApp().getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Throwable ignore) {
        }
        if (!TextUtils.isEmpty(EnvironmentSetup.customVersion)) {
            appVersion = EnvironmentSetup.customVersion;
        }
        if (!TextUtils.isEmpty(EnvironmentSetup.customChannel)) {
            channel = EnvironmentSetup.customChannel;
        }
    }

    public static void registerListener(AppInfo.Listener listener) {
        listeners.add(listener);
    }
}
