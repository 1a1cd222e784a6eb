package com.dralaro.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar: height, dark / light icons (MIUI, Flyme, ColorOS and stock Android each in their own way)
 * and the immersive (drawn-behind) mode.
 */
public class BarUtil {

    /** Drawn over the status bar where its icons cannot be made dark. */
    private static final int COVER_COLOR = 0x33000000;

    public static int getStatusBarHeight() {
        int id = Util.getApp().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Util.getApp().getResources().getDimensionPixelSize(id) : 0;
    }

    /** dark: dark icons for a light page; false gives light icons. */
    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (MiuiStatusBarUtil.setMiuiDarkStatusBar(window, dark, true)
                || MeizuStatusBarUtil.setMeizuDarkStatusBarIcon(window, dark, true)
                || ColorOsStatusBarUtil.setColorOsDarkStatusBar(window, dark, true)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return SystemUiVisibilityUtil.setLightStatusBar(window, dark, true);
        }
        return false;
    }

    public static boolean setStatusBarLightMode(Activity activity, boolean dark) {
        return setStatusBarMode(activity, dark);
    }

    /** Lets the page draw behind a transparent status bar, with dark or light icons. */
    public static void setStatusBarImmersive(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarMode(activity, dark);
    }

    /** Transparent where the icons can turn dark (Android M on, or Vivo's own), else a light shade. */
    public static int getStatusBarCoverColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || VivoOsUtil.supportsDarkStatusBar() ? Color.TRANSPARENT : COVER_COLOR;
    }
}
