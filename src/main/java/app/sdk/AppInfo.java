/*
 * Static facade that hands out version, channel, session, token and platform values and state
 * resets, mostly by forwarding to AppConfig, so callers reach config through one class. It also
 * supplies UTF-8 URL encode and decode helpers, which build the encoded app key and device model.
 */
package app.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import config.AppConfig;

/**
 * 作为模块的接口类，隔离了 config 包
 */

public class AppInfo {
    public static String getAppVersion() {
        return AppConfig.appVersion;
    }

    public static int getVersionCode() {
        return AppConfig.getVersionCode();
    }

    public static String getChannel() {
        return AppConfig.channel;
    }

    public static String getSessionId() {
        return AppConfig.getSessionId();
    }

    /**
     * keyPrefix and deviceModel are joined with the "-¬" separator before encoding; that separator
     * is non-ASCII, so it comes out percent-encoded as UTF-8 bytes.
     */
    public static String getEncodedAppKey() {
        return encodeUrl(AppConfig.keyPrefix + "-¬" + AppConfig.deviceModel);
    }

    public static String getEncodedDeviceModel() {
        return encodeUrl(AppConfig.deviceModel);
    }

    public static String getAppToken() {
        return AppConfig.getAppToken();
    }

    public static String getPlatformId() {
        return "2";
    }

    public static void resetState() {
        AppConfig.resetState();
    }

    public static void refreshState() {
        AppConfig.refreshState();
    }

    public interface Listener {
        void onResult();
    }

    public static void registerListener(Listener listener) {
        AppConfig.registerListener(listener);
    }

    /**
     * Null is returned unchanged; "a+b%20c" decodes to "a b c", since both '+' and %20 become
     * spaces.
     */
    public static String decodeUrl(String param) {
        if (param == null) {
            return param;
        }
        try {
            param = URLDecoder.decode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return param;
    }

    /**
     * Null passes through; spaces become '+', so "a b" encodes to "a+b".
     */
    public static String encodeUrl(String param) {
        if (param == null) {
            return param;
        }
        try {
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return param;
    }

}
