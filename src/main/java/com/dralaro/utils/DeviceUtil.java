/*
 * Collects device build details (brand, model, release, display build string, SDK level) into
 * static fields and answers whether the device runs particular vendor systems. The getters and the
 * brand checks call initialize first, which fills the fields on the first call and returns early
 * afterwards. The Flyme and MIUI checks each cache their answer in a three-state enum, where NONE
 * means not yet looked up, while the EMUI check rereads the system build.prop file on every call.
 */
package com.dralaro.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 设备信息(操作系统, 品牌等相关信息)
 */
public class DeviceUtil {

    public enum EFlyMeSystemProperty {
        NONE, FLYME, OTHER
    }

    public enum EMiuiSystemProperty {
        NONE, MIUI, OTHER
    }

    public static String                     model;
    public static String                     brand;
    public static String                     androidVersion;
    public static int                        sdkVersion;
    public static String                     buildNumber;
    /**
     * Volatile and set only after all fields are written, so a thread that reads it as true also
     * sees the fields assigned before it.
     */
    public static volatile boolean           initialized;
    public static EMiuiSystemProperty        miuiState  = EMiuiSystemProperty.NONE;
    public static EFlyMeSystemProperty       flymeState = EFlyMeSystemProperty.NONE;

    public static void initialize() {
        // Reads the build information once and caches it
        if (initialized) {
            return;
        }

        DeviceUtil.brand = Build.BRAND;
        DeviceUtil.model = Build.MODEL;
        DeviceUtil.androidVersion = Build.VERSION.RELEASE;
        DeviceUtil.buildNumber = Build.DISPLAY;
        // Build display strings longer than 32 characters are cut to their first 32; a null value
        // is left null.
        if (DeviceUtil.buildNumber != null && DeviceUtil.buildNumber.length() > 32) {
            DeviceUtil.buildNumber = DeviceUtil.buildNumber.substring(0, 32);
        }
        DeviceUtil.sdkVersion = Build.VERSION.SDK_INT;

        initialized = true;
    }

    public static String getAndroidVersion() {
        initialize();
        return androidVersion;
    }

    public static String getBrand() {
        initialize();
        return brand;
    }

    public static String getBuildNumber() {
        initialize();
        return buildNumber;
    }

    public static String getModelNumber() {
        initialize();
        return model;
    }

    public static int getSDKVersion() {
        initialize();
        return sdkVersion;
    }

    /**
     * 是否是EMUI
     */
    public static boolean isEMUI() {
        try {
            Properties prop = new Properties();
            // Any failure, such as a missing or unreadable file, is caught below and reported as
            // false; only the presence of the EMUI API level key matters, not its value.
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            return prop.getProperty("ro.build.hw_emui_api_level", null) != null;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isFlyme() {
        boolean isFlyme = false;
        // The first call queries the system property once; a null or empty result is cached as
        // OTHER, so later calls return false without a new lookup, while a cached FLYME returns
        // true.
        if (DeviceUtil.flymeState == EFlyMeSystemProperty.NONE) {
            final String systemProperty = Util.getSystemProperty("ro.flyme.published");
            if (!TextUtils.isEmpty(systemProperty)) {
                isFlyme = true;
                DeviceUtil.flymeState = EFlyMeSystemProperty.FLYME;
            } else {
                DeviceUtil.flymeState = EFlyMeSystemProperty.OTHER;
            }
        } else if (DeviceUtil.flymeState == EFlyMeSystemProperty.FLYME) {
            isFlyme = true;
        }
        return isFlyme;
    }

    /**
     * 是否miui
     */
    public static boolean isMIUI() {
        boolean isMIUI = false;
        // Uses the same three-state cache as isFlyme, keyed on the MIUI version name property.
        if (DeviceUtil.miuiState == EMiuiSystemProperty.NONE) {
            final String systemProperty = Util.getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(systemProperty)) {
                isMIUI = true;
                DeviceUtil.miuiState = EMiuiSystemProperty.MIUI;
            } else {
                DeviceUtil.miuiState = EMiuiSystemProperty.OTHER;
            }
        } else if (DeviceUtil.miuiState == EMiuiSystemProperty.MIUI) {
            isMIUI = true;
        }
        return isMIUI;
    }

    /**
     * 是否是vivo手机
     */
    public static boolean isVivo() {
        initialize();
        // A null or empty brand yields false; otherwise the brand must equal vivo, ignoring case.
        return !TextUtils.isEmpty(brand) ? brand.equalsIgnoreCase("vivo") : false;
    }

    /** 是否原生系统（Google 品牌） */
    public static boolean isAosp() {
        initialize();
        // Putting the literal first makes a null brand compare as false.
        return "google".equalsIgnoreCase(brand);
    }

    /** 是否三星手机 */
    public static boolean isSamsung() {
        initialize();
        return "samsung".equalsIgnoreCase(brand);
    }
}
