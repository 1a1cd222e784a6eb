package app.drawable;

/** Reads the timestamps the server sends as text. */
public class TimeFormatter {

    /** The number in text (e.g. "expireTimestamp"), 0 when it holds none. */
    public static long parseTime(String text) {
        return AmountParser.parseTimestamp(text, 0L);
    }
}
