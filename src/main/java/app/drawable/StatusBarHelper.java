/*
 * Static helpers on top of BarUtil that change an activity's system bars. The fullscreen path
 * edits the decor view's system UI visibility flags and the window's FLAG_FORCE_NOT_FULLSCREEN. On
 * API 30 and later it also shows or hides the status bars through the window's insets controller.
 * The tint path first marks the window status bar translucent and then builds a StatusBarTint,
 * which setTintEnabled can toggle later. statusBarColor is shared static state, written here only
 * by setStatusBarColor.
 */
package app.drawable;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.dralaro.reader.R;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 状态栏助手，如全屏
 */
public class StatusBarHelper extends BarUtil {

    /**
     * Defaults to white and stays white until setStatusBarColor runs on Lollipop or later.
     */
    public static int statusBarColor = Color.WHITE;


    public static void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the color is dropped and the stored value is kept.
            statusBarColor = color;
        }
    }

    /**
     * 进入全屏
     */
    public static void enterFullScreen(Activity activity) {
        // Passing false selects the hide branch, so entering fullscreen hides both status and
        // navigation bars.
        setFullScreen(false, activity);
    }

    /**
     * 此界面退出全屏
     */
    public static void exitFullScreen(Activity activity) {
        setFullScreen(true, activity);
    }

    /**
     * 设置全屏，showStatusBar为true时显示状态栏，为false时隐藏状态栏和导航栏
     */
    public static void setFullScreen(boolean showStatusBar, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        if (!showStatusBar) {
            // Net result of this branch: all six flags end up set, so bars are hidden, content
            // lays out under them, and a swipe shows them only transiently.
            option &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            option |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // Clears the hide and immersive flags, then re-adds only the three layout flags, so
            // bars become visible while content still lays out behind them.
            option &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            option |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(option);
        // On API 30 and later the insets controller is applied in addition to the older flags, and
        // it covers only the status bars.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController insetsController = activity.getWindow().getInsetsController();
            if (insetsController != null) {
                if (showStatusBar){
                    insetsController.show(WindowInsets.Type.statusBars());
                } else {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }
        }
    }

    /**
     * 创建StatusBarTint对象
     *
     * @return StatusBarTint对象，失败时返回null
     */
    public static StatusBarTint createStatusBarTint(Activity activity, boolean active) {
        try {
            // The window is made translucent before the tint object is built over it.
            setTranslucentStatus(true, activity);
            StatusBarTint result = new StatusBarTint(activity);
            result.setStatusBarTintEnabled(true);
            result.setNavigationBarTintEnabled(true);
            // Net result: status bar tint follows active and navigation bar tint on. Any failure
            // returns null.
            result.setStatusBarTintEnabled(active);
            return result;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * 设置Tint是否生效.
     */
    public static void setTintEnabled(StatusBarTint statusBarTint, boolean enabled) {
        try {
            // Null tint objects, such as a failed createStatusBarTint result, are skipped, and any
            // throw is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarTint != null) {
                statusBarTint.setStatusBarTintEnabled(enabled);
            }
        } catch (Throwable ignored) {
        }
    }

    public static int getTitleBarTotalHeight() {
        // Status bar height from BarUtil plus the titlebar_height dimension.
        return getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.titlebar_height);
    }

    /**
     * 设置透明状态栏.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing the flags field alone does not update the window; setAttributes pushes the
        // change.
        win.setAttributes(winParams);
    }

    /**
     * 清理透明状态栏.
     */
    public static void clearTranslucentStatus(Activity activity) {
        // Does nothing below KitKat, where the translucent status flag does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false, activity);
        }
    }
}
