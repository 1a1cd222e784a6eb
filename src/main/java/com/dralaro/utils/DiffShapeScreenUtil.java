package com.dralaro.utils;

/** Notes at start-up whether the screen has a notch / cutout (a status bar taller than the standard 24dp). */
public class DiffShapeScreenUtil {

    private static final int STANDARD_STATUS_BAR_DP = 24;

    private static boolean diffShape;

    public static void init() {
        float density = Util.getApp().getResources().getDisplayMetrics().density;
        diffShape = BarUtil.getStatusBarHeight() > STANDARD_STATUS_BAR_DP * density;
    }
}
