package app.drawable;

/** Keeps the server timestamp of the feed's gift board; the same value ServerTime holds. */
public class TimestampStore {

    public static void save(long timestamp) {
        ServerTime.setServerTime(timestamp);
    }
}
