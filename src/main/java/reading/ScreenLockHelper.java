package reading;

import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import reader.overlay.ReadSettings;

/**
 * 阅读时屏幕常亮: 最后一次操作后保持 ReadSettings 的常亮时长 (分钟, 0 跟随系统)
 */
public class ScreenLockHelper {
    private final Window window;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.removeCallbacks(unlock);
        int minutes = ReadSettings.getScreenLightTime();
        if (minutes > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.postDelayed(unlock, minutes * 60000L);
        } else {
            unlock.run();
        }
    }

    public void release() {
        handler.removeCallbacks(unlock);
        unlock.run();
    }
}
