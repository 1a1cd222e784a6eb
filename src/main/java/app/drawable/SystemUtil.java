/*
 * Static Android helpers for cursor closing, tap debouncing, string checks, text baseline maths,
 * clipboard and screen brightness access, stack trace capture, content width and navigation bar
 * detection. Clipboard and settings reads go through ToastUtil's application context. Several
 * calls swallow failures and return a fallback (null, 128, 230, false or true) instead of
 * throwing. isFastDoubleClick keeps its state in the static lastClickTime, so all callers share
 * one debounce window.
 */
package app.drawable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.R;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;
import com.dralaro.utils.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

import app.prefs.PrefKeys;
import app.router.ToastUtil;

/**
 * Android系统工具类
 */
public class SystemUtil extends Util {

    /**
     * 关闭Cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Close errors are printed, not rethrown.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否为快速重复点击(与上次点击间隔小于500毫秒)
     */
    public static boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        // The window is measured from the last accepted click, because rejected clicks do not
        // update lastClickTime. Example: accepted at 1000 ms, a tap at 1300 is rejected and a tap
        // at 1600 is accepted. A zero or negative gap counts as not fast.
        long timeD = curClickTime - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
    /**
     * While this is still 0 the gap is huge, so the first call is accepted.
     */
    public static long lastClickTime; // 上次点击时间

    /**
     * 是否是手机号码.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)){
            return false;
        }
        // Only emptiness, a length of exactly 11 and a leading "1" are checked; the other
        // characters are not inspected.
        if (phoneNumber.length() != 11) {
            return false;
        }
        return phoneNumber.startsWith("1");
    }

    /**
     * 是否是网址
     */
    public static boolean isHttpUrl(String url) {
        return url!=null
                && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 计算文字在指定高度内垂直居中绘制时的基线位置
     */
    public static float getTextBaselineOffset(Paint paint, int height) {
        Paint.FontMetrics fm = paint == null ? null : paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full text height; a null paint gives
        // 0, which returns 0.
        float bigH = fm == null ? 0 : (fm.descent - fm.ascent);
        if (bigH == 0) {
            return 0;
        }
        float baseline;
        if (bigH < height) {
            // Centers the text box and shifts down by -ascent. Example: ascent -30, descent 10 and
            // height 100 give (100 - 40) / 2 + 30 = 60.
            baseline = (height - bigH) / 2 - fm.ascent;
        } else {
            // Text taller than the area is pinned to the top instead of centered.
            baseline = -fm.ascent;
        }
        return baseline;
    }

    /**
     * 获取剪切板的内容
     */
    public static CharSequence getClipboardText() {
        CharSequence result = null;
        try {
            ClipboardManager cm = (ClipboardManager) ToastUtil.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = (null != cm) ? cm.getPrimaryClip() : null;
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first clip item is read; getText is null for clips that carry no text.
                result = clip.getItemAt(0).getText();
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 设置内容到剪切板.
     */
    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) ToastUtil.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Stored as a plain-text clip with no label; nothing is written if the clipboard service
        // is missing.
        ClipData clip = ClipData.newPlainText(null, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 获取当前屏幕的亮度
     */
    public static int getScreenBrightness() {
        // 128 is the fallback when the setting is absent or reading fails.
        int nowBrightnessValue = 128;
        try {
            nowBrightnessValue = Settings.System.getInt(ToastUtil.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        } catch (Exception ignored) {
        }
        return nowBrightnessValue;
    }

    /**
     * 获取最大屏幕亮度.
     */
    public static int getMaxScreenBrightness() {
        int maxValue;
        try {
            Resources system = Resources.getSystem();
            // Reads the framework's configured maximum by resource name; 230 is used when the
            // resource is missing or the lookup throws.
            int id = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            maxValue = (id == 0) ? 230 : system.getInteger(id);
        } catch (Exception e) {
            maxValue = 230;
        }
        return maxValue;
    }

    /**
     * 打印异常栈
     *
     * @param e exception
     * @return 字符串
     */
    public static String getStackTraceString(Throwable e) {
        // Capped at 1000 characters.
        return getStackTrace(e, 1000);
    }

    /**
     * 打印异常栈
     *
     * @param e         exception
     * @param maxLength 限制字符长度
     * @return 字符串
     */
    public static String getStackTrace(final Throwable e, final int maxLength) {
        if (e == null) {
            return "";
        }
        PrintWriter pw = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable tmp = e.getCause();
            // After the top trace, each cause in the chain is printed again, walking getCause
            // until null.
            while (tmp != null) {
                tmp.printStackTrace(pw);
                tmp = tmp.getCause();
            }
            pw.close();
        } catch (Exception e0) {
            e0.printStackTrace();
        } finally {
            FileUtil.close(pw);
        }

        String t = (sw != null) ? sw.toString() : "";
        // Truncation keeps the first maxLength characters, which is the top of the trace.
        if (t.length() > maxLength) {
            t = t.substring(0, maxLength);
        }

        return t;
    }

    /**
     * 获取当前窗口内容宽度 = (Screen Width - 16dp * 2) / divisor
     */
    public static float getContentWidth(float divisor) {

        return getContentWidthWithPadding(divisor, true);
    }

    /**
     * 获取当前窗口内容宽度
     */
    public static float getContentWidthWithPadding(float divisor, boolean isPadding) {
        // Example: a 1080 px screen with dp_16 resolving to 48 gives padding 96, so divisor 2
        // yields (1080 - 96) / 2 = 492.
        int padding = isPadding ? (ResourceUtil.getDimen(R.dimen.dp_16) * 2) : 0;
        return (ScreenUtil.getScreenWidth() - padding) / divisor;

    }

    /**
     * 是否自动调整亮度.
     */
    public static boolean isAutoBrightness() {
        boolean automicBrightness = false;
        try {
            // A missing brightness mode setting throws and leaves the result false.
            automicBrightness = Settings.System.getInt(ToastUtil.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception ignored) {
        }
        return automicBrightness;
    }

    /**
     * 是否有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        boolean hasNavigationBar = true;
        // Without a display the answer defaults to true.
        if (display == null) {
            return true;
        }

        int displayHeight = display.getHeight();
        int displayWidth = display.getWidth();
        try {
            // getRealSize includes system decorations while getHeight excludes them, so a taller
            // real height means a bar is taking space.
            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
            Point point = new Point();
            getRealSize.setAccessible(true);
            getRealSize.invoke(display, point);
            int realHeight = point.y;
            // Only portrait is examined; in landscape the code falls through and reports false.
            if (displayHeight > displayWidth) {
                //竖屏
                boolean navigationBarExist = false;
                try {
                    //使用存储的值
                    navigationBarExist = PrefKeys.systemNormalPrefs.getBoolean("NAVIGATIONBAR_EXIST", false);
                    if (!navigationBarExist) {
                        //查找导航栏背景View
                        View navigationBar = AbsAppHelper.getCurActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
                        navigationBarExist = (navigationBar != null);
                        if (navigationBarExist) {
                            PrefKeys.systemNormalPrefs.putBoolean("NAVIGATIONBAR_EXIST", true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: in portrait, display height 2160 with real height 2280 means a bar
                // takes 120 px, so the result is true.
                if (realHeight != displayHeight || navigationBarExist) {
                    return true;
                }
            }
            hasNavigationBar = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }


}
