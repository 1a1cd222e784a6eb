package app.drawable;

/** The last server timestamp a board carried (0 until one arrives). */
public class ServerTime {

    private static volatile long serverTime;

    public static void setServerTime(long time) {
        serverTime = time;
    }
}
