package pay;

import stat.StatUtil;

/** Whether a payment (VIP, reward) went through since the flag was last cleared, and a few related records. */
public class PayResultFlag {

    public static boolean paySucceeded;

    /** When the app last went to the background. */
    public static long leaveTime;

    /** Author of the last search extension acted on. */
    public static String lastAuthorName;

    public static void init() {
        paySucceeded = false;
    }

    public static void mark() {
        paySucceeded = true;
    }

    public static void clear() {
        paySucceeded = false;
    }

    public static void reset() {
        paySucceeded = false;
    }

    public static void onForeground(long leaveTimeMillis) {
        leaveTime = leaveTimeMillis;
    }

    public static void save(String authorName) {
        lastAuthorName = authorName;
    }

    public static void trackEvent(String event) {
        StatUtil.onEvent(event);
    }
}
