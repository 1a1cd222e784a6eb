/*
 * True only when the foreground activity is the reading page and its window has the fullscreen
 * flag; any other activity, or none, gives false.
 */
package app.reading;

import android.app.Activity;
import android.view.WindowManager;

import com.dralaro.reader.read.ui.activity.ReadingActivity;

import app.startup.ForegroundTracker;

/**
 * 阅读页的窗口状态: 当前是阅读页且全屏 (菜单收起) 时为 true
 */
public class ReaderWindowState {
    public static boolean isFullScreen() {
        Activity activity = ForegroundTracker.getCurrentActivity();
        return activity instanceof ReadingActivity
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
