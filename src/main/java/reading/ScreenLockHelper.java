/*
 * Keeps a window's screen on while reading, then lets it turn off after the configured idle
 * minutes. Each user action calls resetTimer, which re-reads the setting and reschedules the timed
 * release on the main thread; release ends it.
 */
package reading;

import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import reader.overlay.ReadSettings;

/**
 * 阅读时屏幕常亮: 最后一次操作后保持 ReadSettings 的常亮时长 (分钟, 0 跟随系统, -1 一直常亮)
 */
public class ScreenLockHelper {
    private final Window window;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Clearing the flag hands the screen timeout back to the system.
     */
    private final Runnable unlock = new Runnable() {
        @Override
        public void run() {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    public ScreenLockHelper(Window window) {
        this.window = window;
    }

    public void resetTimer() {
        // Drops any pending release so that only the latest action's countdown runs.
        handler.removeCallbacks(unlock);
        int minutes = ReadSettings.getScreenLightTime();
        if (minutes != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (minutes > 0) {
                // Positive minutes, e.g. 5, post the release 300000 ms later; negative minutes
                // keep the flag until release or a later reset.
                handler.postDelayed(unlock, minutes * 60000L);
            }
        } else {
            // A setting of 0 clears the flag at once so the system timeout applies.
            unlock.run();
        }
    }

    /** 更多设置里显示的常亮时长 */
    public static String getLightTimeText(int minutes) {
        return minutes == 0 ? ResourceUtil.getString(R.string.read_screen_light_system)
                : minutes < 0 ? ResourceUtil.getString(R.string.read_screen_light_always)
                : ResourceUtil.getString(R.string.read_screen_light_minutes, minutes);
    }

    /**
     * Cancels the countdown and clears the flag; call it when the window leaves reading.
     */
    public void release() {
        handler.removeCallbacks(unlock);
        unlock.run();
    }
}
