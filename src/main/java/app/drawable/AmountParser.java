package app.drawable;

import java.util.Locale;

/** Lenient number parsing of server / input strings, and play-time text. */
public class AmountParser {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** 0 when the value is empty or no whole number. */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseToInt(String value) {
        return parseInt(value, 0);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int parse(String value) {
        return parseInt(value, 0);
    }

    public static int parseAmount(String value) {
        return parseInt(value, 0);
    }

    public static int parseOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    /** A VIP level string as the VIP page's level; -1 (no level given) when it does not parse. */
    public static int toVipType(String vipLevel) {
        return parseInt(vipLevel, -1);
    }

    public static long parseTimestamp(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseTimestamp(value, 0L);
    }

    /** Play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        return formatDuration(millis);
    }

    /** A length in milliseconds (an audio chapter's or its order's duration) as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
