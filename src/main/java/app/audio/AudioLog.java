/*
 * Writes audio playback events to the log under one tag, and reads and writes the play speed kept
 * in the read config prefs, which defaults to 1x when none is stored.
 */
package app.audio;

import com.dralaro.utils.LogUtil;

import app.prefs.PrefKeys;

/**
 * Log lines of audio playback and the stored play speed.
 */
public class AudioLog {
    public static final String TAG = "AudioPlay";

    public static void info(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void error(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void playState(boolean playing, boolean loading) {
        LogUtil.d(TAG, "playState: playing=" + playing + ", loading=" + loading);
    }

    public static void reportStart(String coverUrl, boolean playing, boolean active) {
        LogUtil.d(TAG, "start: " + coverUrl + ", playing=" + playing + ", active=" + active);
    }

    public static void reportPlay(boolean playing, int source, String coverUrl, boolean active, boolean loading) {
        LogUtil.d(TAG, "play: source=" + source + ", " + coverUrl + ", playing=" + playing + ", active=" + active + ", loading=" + loading);
    }

    public static void reportStop() {
        LogUtil.d(TAG, "stop");
    }

    /**
     * 0.5x - 2.0x
     */
    public static boolean isValidSpeed(float speed) {
        // Both ends are included, so 0.5 and 2.0 pass while 2.5 fails.
        return speed >= 0.5f && speed <= 2.0f;
    }

    public static float getSpeed() {
        return PrefKeys.readConfigPrefs.getFloat(PrefKeys.READ_CONFIG_AUDIO_SPEED_LEVEL, 1f);
    }

    /**
     * Stores the speed and applies it to the chapter playing.
     */
    public static void setSpeed(float speed) {
        // An out-of-range value such as 2.5 is neither stored nor passed to the player, so the
        // previous speed stays in effect.
        if (isValidSpeed(speed)) {
            PrefKeys.readConfigPrefs.putFloat(PrefKeys.READ_CONFIG_AUDIO_SPEED_LEVEL, speed);
            AudioPlayManager.getInstance().setSpeed(speed);
        }
    }
}
