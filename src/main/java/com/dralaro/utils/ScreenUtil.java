/*
 * Computes and caches screen metrics in public static fields: width and height as the short and
 * long sides, an effective vertical dpi, the diagonal in inches, a device class and a resolution
 * bucket string. refreshScreenInfo fills all of them from the application's DisplayMetrics. Each
 * getter calls init, which refreshes everything, while its own field is still zero. lcdType is
 * computed once and then kept, even when refreshScreenInfo runs again.
 */
package com.dralaro.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Shorter side in pixels, whichever way the device is held.
     */
    public static int screenWidth = 0;
    /**
     * Longer side in pixels.
     */
    public static int screenHeight = 0;
    /**
     * Diagonal rounded to the nearest inch.
     */
    public static int screenInch = 0;
    public static float screenDiagonalInch = 0;
    public static ScreenType mScreenType;
    public static float densityDpiY = 0;
    public static String lcdType = null;

    public static void refreshScreenInfo() {
        DisplayMetrics dm = Util.getApp().getResources().getDisplayMetrics();
        // Taking the minimum and maximum of the two sides makes the cached values independent of
        // the current orientation.
        screenWidth = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        screenHeight = dm.widthPixels <= dm.heightPixels ? dm.heightPixels : dm.widthPixels;

        float ydpi = dm.ydpi;
        // The reported ydpi is used only when it lies strictly between 80% and 120% of densityDpi.
        // With densityDpi 480 the range is 384 to 576, so a ydpi of 403 is kept and a ydpi of 160
        // is replaced by 480.
        if (ydpi > dm.densityDpi * 4 / 5 && ydpi < dm.densityDpi * 6 / 5) {
            densityDpiY = ydpi;
        } else {
            densityDpiY = dm.densityDpi;
        }

        // For example, 1080x1920 at 440 dpi gives sqrt(4,852,800) ≈ 2202.9 pixels, and 2202.9 /
        // 440 ≈ 5.0 inches, so screenInch is 5 and the type is PHONE.
        screenDiagonalInch = (float) (Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)) / densityDpiY);
        screenInch = Math.round(screenDiagonalInch);
        mScreenType = ScreenType.getScreenType(screenInch);
        lcdType = getLCDType();
    }

    public static float getDensityDpiY() {
        if (densityDpiY == 0) {
            init();
        }
        return densityDpiY;
    }

    public static String getLCDType() {
        if (lcdType == null) {
            // Fills only the width and height when they are missing, without touching the other
            // cached fields.
            if (screenWidth == 0 || screenHeight == 0) {
                DisplayMetrics dm = Util.getApp().getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
                screenHeight = dm.widthPixels <= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            }
            final int RES_640X480 = 640 * 480;
            final int RES_720X720 = 720 * 720;
            final int RES_1280X800 = 1280 * 800;
            final int SIZE = screenWidth * screenHeight;
            // Buckets by total pixel count: 720x1280 = 921,600 is above 720x720 = 518,400 but not
            // above 1280x800 = 1,024,000, so it gives "16", while 1080x1920 gives "19".
            if (SIZE <= RES_640X480) {
                lcdType = "10";
            } else if (SIZE <= RES_720X720) {
                lcdType = "12";
            } else if (SIZE <= RES_1280X800) {
                lcdType = "16";
            } else {
                lcdType = "19";
            }
        }
        return lcdType;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            init();
        }
        return screenHeight;
    }

    /**
     * The first two cutoffs use the rounded screenInch and the rest use the unrounded diagonal. A
     * 3.4-inch diagonal rounds to 3 and gives THREE; a 5.7-inch one rounds to 6 but gives FIVE
     * because 5.7 < 6.
     */
    public static ScreenInch getScreenInch() {
        if (screenInch == 0) {
            init();
        }
        if (screenInch < 4) {
            return ScreenInch.THREE;
        } else if (screenInch < 5) {
            return ScreenInch.FOUR;
        } else if (screenDiagonalInch < 6) {
            return ScreenInch.FIVE;
        } else if (screenDiagonalInch < 7) {
            return ScreenInch.SIX;
        } else if (screenDiagonalInch < 8) {
            return ScreenInch.SEVEN;
        } else {
            return ScreenInch.TEN;
        }
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            init();
        }
        return screenWidth;
    }

    public static void init() {
        refreshScreenInfo();
    }

    public static boolean isLandscape() {
        return Util.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return Util.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public enum ScreenInch {
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        TEN
    }

    public enum ScreenType {
        PHONE,
        PAD,
        TV;

        /**
         * Whole inches from 1 to 7 give PHONE and 8 to 14 give PAD; 0, negative values and 15 or
         * more give TV.
         */
        public static ScreenType getScreenType(int inch) {
            if (inch > 0 && inch <= 7) {
                return PHONE;
            } else if (inch > 7 && inch < 15) {
                return PAD;
            } else {
                return TV;
            }
        }
    }
}
