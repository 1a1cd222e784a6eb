/*
 * Gives each report kind its own static entry point, and all of them funnel into report, which
 * writes the kind name followed by the arguments to the debug log. Arguments are untyped varargs,
 * so callers pass any number of values in any order and nothing is checked.
 */
package app.channel.loader;

import com.dralaro.utils.LogUtil;

import java.util.Arrays;

/**
 * Reports of the channel / book pages (clicks, page and tab shows, receipts), each with the item it concerns and its fields.
 * The analytics service is not part of this build, so reports are written to the log.
 */
public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    /**
     * Arrays.deepToString prints nested arrays element by element and nulls as "null", so
     * report("click", new Object[]{"a", null}) logs "click [a, null]".
     */
    private static void report(String kind, Object... values) {
        LogUtil.d(TAG, kind + " " + Arrays.deepToString(values));
    }

    /**
     * Each public method differs only in the kind name it passes to report.
     */
    public static void click(Object... values) {
        report("click", values);
    }

    public static void onBookClick(Object... values) {
        report("onBookClick", values);
    }

    public static void pageShow(Object... values) {
        report("pageShow", values);
    }

    public static void recordBookClick(Object... values) {
        report("recordBookClick", values);
    }

    public static void recordClick(Object... values) {
        report("recordClick", values);
    }

    public static void recordPresenterClick(Object... values) {
        report("recordPresenterClick", values);
    }

    public static void reportClick(Object... values) {
        report("reportClick", values);
    }

    public static void reportPageClick(Object... values) {
        report("reportPageClick", values);
    }

    public static void reportPageItem(Object... values) {
        report("reportPageItem", values);
    }

    public static void reportRank(Object... values) {
        report("reportRank", values);
    }

    public static void reportRankClick(Object... values) {
        report("reportRankClick", values);
    }

    public static void reportReceive(Object... values) {
        report("reportReceive", values);
    }

    public static void reportSearch(Object... values) {
        report("reportSearch", values);
    }

    public static void tabClick(Object... values) {
        report("tabClick", values);
    }

    public static void trackBookClick(Object... values) {
        report("trackBookClick", values);
    }

    public static void trackClick(Object... values) {
        report("trackClick", values);
    }

    /**
     * trackEvent is what the welfare show and click reports call; it logs the same way as every
     * other entry here.
     */
    public static void trackEvent(Object... values) {
        report("trackEvent", values);
    }
}
