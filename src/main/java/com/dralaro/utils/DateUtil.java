/*
 * Formats epoch milliseconds and dates as strings using a per-thread SimpleDateFormat, and renders
 * the gap between two second-based timestamps as a Chinese day/hour/minute/second label. Every
 * string-producing path ends in getCachedFormat, which hands back the same formatter object for a
 * thread with its pattern replaced, so a formatter obtained earlier is re-patterned by any later
 * call on that thread.
 */
package com.dralaro.utils;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Holds each thread's single formatter, created lazily by getCachedFormat with the default
     * locale current at that moment, which that thread's formatter then keeps for all later
     * patterns.
     */
    public static final ThreadLocal<SimpleDateFormat> threadLocalFormat    = new ThreadLocal<>();

    public static final String                         dateFormatH          = "HH";                  // 24小时
    public static final String                         dateFormatYMD        = "yyyy-MM-dd";          // 年月日 0000-00-00
    public static final String                         dateFormatYMDHM      = "yyyy-MM-dd HH:mm";    // 年月日时分 0000-00-00 00：00
    public static final String                         dateFormatYMDHMS     = "yyyy-MM-dd HH:mm:ss"; // 年月日时分秒 0000-00-00 00：00：00
    public static final String                         dateFormatHM         = "HH:mm";               // 时分 00：00
    public static final String                         dateFormatHMS        = "HH:mm:ss";            // 时分秒 00：00：00
    public static final String                         dateFormatYM         = "yyyy-MM";             // 年月 0000-00
    public static final String                         dateFormatMD         = "MM/dd";               // 日期 MM/dd 02/18

    public static SimpleDateFormat getDefaultDateTimeFormat() {
        return DateUtil.getCachedFormat(dateFormatYMDHMS);
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        // The current time is read first, then the default pattern is applied and used within the
        // same expression, so no other pattern can reach this thread's formatter in between.
        return millis2String(getNowMills(), getDefaultDateTimeFormat());
    }

    public static String millis2String(long millis, final String pattern) {
        return millis2String(millis, getCachedFormat(pattern));
    }

    public static String millis2String(final long millis, @NonNull final DateFormat format) {
        return format.format(new Date(millis));
    }

    // One formatter per thread, re-patterned on each call
    public static SimpleDateFormat getCachedFormat(final String pattern) {
        SimpleDateFormat format = threadLocalFormat.get();
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            threadLocalFormat.set(format);
        } else {
            // The cached instance is reconfigured in place rather than a new formatter being
            // allocated for each pattern.
            format.applyPattern(pattern);
        }
        return format;
    }

    public static final String getFormatStr(long timeMills, final String dataformat) {
        return getFormatStr(new Date(timeMills), dataformat);
    }

    public static final String getFormatStr(final String dataformat) {
        return getFormatStr(getNowMills(), dataformat);
    }

    public static final String getFormatStr(Date date, final String dataformat) {
        return getCachedFormat(dataformat).format(date);
    }

    public static String getDifferenceTime(long startTime, long endTime) {
        // Inputs are treated as seconds and scaled to milliseconds; a label is produced only when
        // startTime is later than endTime, otherwise the method returns null.
        if (startTime * 1000 > endTime * 1000) {
            long diff = (startTime * 1000) - (endTime * 1000);
            long days = diff / (1000 * 60 * 60 * 24);
            // Each unit subtracts the larger units already counted, leaving only its remainder;
            // e.g. startTime 90061 and endTime 0 give diff 90061000 ms, so days 1, hours 1,
            // minutes 1, seconds 1.
            long hours = (diff / (1000 * 60 * 60)) - (days * 24);
            long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            long seconds = (diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
            // Only the largest non-zero unit and the one below it are shown, so the example above
            // returns 1天1小时 and drops the minutes and seconds.
            if (days != 0) {
                return days + "天" + hours + "小时";
            }
            if (hours != 0) {
                return hours + "小时" + minutes + "分";
            }
            if (minutes != 0) {
                return minutes + "分" + seconds + "秒";
            }
            return seconds + "秒";
        }
        return null;
    }
}
