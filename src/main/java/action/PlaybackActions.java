package action;

/**
 * Broadcast actions of the playback notification's buttons; type is "audio" or "tts".
 */
public class PlaybackActions {
    public static String playAction(String type) {
        return "com.dralaro.reader." + type + ".play_pause";
    }

    public static String previousAction(String type) {
        return "com.dralaro.reader." + type + ".previous";
    }

    public static String nextAction(String type) {
        return "com.dralaro.reader." + type + ".next";
    }

    public static String stopAction(String type) {
        return "com.dralaro.reader." + type + ".exit";
    }
}
