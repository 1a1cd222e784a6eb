/*
 * Reads the install channel from AppInfo and offers small time helpers: parsing text to epoch
 * milliseconds, formatting milliseconds by a pattern, and comparing two instants by calendar day.
 */
package app.drawable;

import com.dralaro.utils.DateUtil;

import java.text.ParseException;
import java.util.Calendar;

import app.sdk.AppInfo;

/** The install channel, and the date helpers the channel / card / splash code uses. */
public class ChannelUtil {

    public static String getChannel() {
        return AppInfo.getChannel();
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or a millisecond number as milliseconds; 0 when none fits. */
    public static long parseTime(String text) {
        // Null, empty or blank text gives 0, the same value as text that fits no format.
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        text = text.trim();
        // All-digit text is taken as milliseconds before any date pattern is tried, so a purely
        // numeric date string is never parsed as a date.
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException ignored) {
        }
        // The patterns are tried in this order, and the first one that parses wins.
        for (String pattern : new String[]{DateUtil.dateFormatYMDHMS, DateUtil.dateFormatYMDHM, DateUtil.dateFormatYMD}) {
            try {
                return DateUtil.getCachedFormat(pattern).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static String formatTime(String pattern, long millis) {
        return DateUtil.millis2String(millis, pattern);
    }

    public static String formatDate(String pattern, long millis) {
        return DateUtil.millis2String(millis, pattern);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
