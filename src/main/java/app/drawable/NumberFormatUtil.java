/*
 * Formats counts into short Chinese unit forms and past times into relative or dated text. Counts
 * of 10000 or more are divided into 万 or 亿 units and truncated to one decimal by oneDecimal. Times
 * under a week read as minutes, hours or days ago; older ones read as a date.
 */
package app.drawable;

import com.dralaro.utils.DateUtil;

import java.util.Calendar;
import java.util.Locale;

/** Counts shown as "1.2万" / "3.4亿", word counts, dates and "n分钟前"-style times. */
public class NumberFormatUtil {

    private static final long TEN_THOUSAND = 10000L;
    private static final long HUNDRED_MILLION = 100000000L;
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Below 10000 as is; then one decimal (dropped when .0) with 万 or 亿. */
    public static String formatCount(long count) {
        // Negative counts also fall here and print as they are.
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        if (count < HUNDRED_MILLION) {
            return oneDecimal(count / (double) TEN_THOUSAND) + "万";
        }
        return oneDecimal(count / (double) HUNDRED_MILLION) + "亿";
    }

    public static String format(long count) {
        return formatCount(count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatLikeCount(long count) {
        return formatCount(count);
    }

    public static String formatLikeNum(long count) {
        return formatCount(count);
    }

    public static String formatReplyCount(long count) {
        return formatCount(count);
    }

    public static String formatReplyNum(long count) {
        return formatCount(count);
    }

    public static String formatWordCount(long words) {
        return formatCount(words) + "字";
    }

    /** The day of a millisecond time, "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return DateUtil.millis2String(millis, DateUtil.dateFormatYMD);
    }

    /** A past millisecond time: 刚刚, n分钟前, n小时前, n天前 (under a week), then MM-dd this year or yyyy-MM-dd. */
    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future gives a negative difference and so shows as 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // Integer division rounds down, so 119 minutes gives 1小时前.
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Past a week, the year is dropped when it matches the current year in the default time
        // zone.
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : DateUtil.dateFormatYMD;
        return DateUtil.millis2String(millis, pattern);
    }

    private static String oneDecimal(double value) {
        // floor truncates instead of rounding. 12345 becomes 1.2345, then 12.345 floored to 12,
        // giving 1.2 and "1.2万". Locale.US keeps a point as the decimal sign.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        // A trailing .0 is dropped, so 10000 shows as 1万, not 1.0万.
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
