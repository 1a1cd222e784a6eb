/*
 * Turns pages automatically on the main thread. start schedules a turn every getSpeed seconds and
 * each turn reschedules itself. Pausing and resuming only flip a flag before the same schedule
 * call, and stop or release cancel the pending turn. The speed is kept in read config prefs, so it
 * stays across sessions.
 */
package readui;

import android.os.Handler;
import android.os.Looper;

import com.dralaro.reader.read.ui.view.MenuAutoReadSettingLayout;

import app.prefs.PrefKeys;
import engine.ReadContext;

/**
 * 自动阅读: 按速度 (每页秒数) 自动翻到下一页, 设置面板打开、离开页面、订阅时暂停
 */
public class AutoReadController {
    /**
     * Seconds-per-page bounds that setSpeed clamps to.
     */
    public static final int MIN_SPEED = 5, MAX_SPEED = 60;

    private final ReadContext readContext;
    private final MenuAutoReadSettingLayout settingLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoReading; // 自动阅读模式
    private boolean paused;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // At the end of the book, auto reading stops instead of turning the page.
            if (readContext.isFinished()) {
                stop();
                return;
            }
            readContext.turnNextPage();
            schedule();
        }
    };

    public AutoReadController(ReadContext readContext, MenuAutoReadSettingLayout settingLayout) {
        this.readContext = readContext;
        this.settingLayout = settingLayout;
    }

    /** 每页秒数 */
    public int getSpeed() {
        // 20 seconds per page until a speed is saved.
        return PrefKeys.readConfigPrefs.getInt("READ_CONFIG_AUTO_READ_SPEED", 20);
    }

    public void setSpeed(int seconds) {
        // Clamped to the bounds, e.g. 3 is stored as 5 and 90 as 60.
        PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AUTO_READ_SPEED", Math.max(MIN_SPEED, Math.min(MAX_SPEED, seconds)));
    }

    private void schedule() {
        // Removing first keeps at most one pending turn, so repeated calls never stack turns.
        handler.removeCallbacks(turn);
        if (autoReading && !paused) {
            // The speed is read each time, so a new speed takes effect from the next scheduled
            // turn.
            handler.postDelayed(turn, getSpeed() * 1000L);
        }
    }

    public void start() {
        autoReading = true;
        paused = false;
        schedule();
    }

    public void stop() {
        autoReading = false;
        // Also hides the settings panel.
        handler.removeCallbacks(turn);
        settingLayout.setVisibility(android.view.View.GONE);
    }

    public boolean isAutoReading() {
        return autoReading;
    }

    /** 返回键: 自动阅读中先退出自动阅读 */
    public boolean isActive() {
        // Returns true when it used up the back press by stopping auto reading.
        if (autoReading) {
            stop();
            return true;
        }
        return false;
    }

    public void pauseAuto() {
        paused = true;
        schedule();
    }

    public void pauseForSetting() {
        pauseAuto();
    }

    public void resumeAuto() {
        paused = false;
        schedule();
    }

    public void onOrderSuccess() {
        resumeAuto();
    }

    public void onReturnFromLogin() {
        resumeAuto();
    }

    /**
     * Like stop, but leaves the settings panel alone; meant for teardown.
     */
    public void release() {
        autoReading = false;
        handler.removeCallbacks(turn);
    }
}
