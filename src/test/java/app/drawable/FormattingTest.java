package app.drawable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {
    @Test
    public void amountsParseLenientlyWithTheirDefaults() {
        assertEquals(12, AmountParser.parseInt(" 12 "));
        assertEquals(0, AmountParser.parseInt("12a"));
        assertEquals(-1, AmountParser.parseOrDefault("", -1));
        assertEquals(-1, AmountParser.toVipType(null));
        assertEquals(1700000000000L, AmountParser.parseTimestamp("1700000000000", 0L));
    }

    @Test
    public void playTimeShowsHoursOnlyFromOneHour() {
        assertEquals("01:05", AmountParser.formatTime(65_999));
        assertEquals("1:00:05", AmountParser.formatDuration(3_605_000));
    }

    @Test
    public void countsSwitchToWanAndYi() {
        assertEquals("9999", NumberFormatUtil.formatCount(9999));
        assertEquals("1万", NumberFormatUtil.formatCount(10000));
        assertEquals("1.2万", NumberFormatUtil.formatCount(12999));
        assertEquals("3.4亿", NumberFormatUtil.formatCount(340_000_000L));
    }

    @Test
    public void pastTimesAreRelativeWithinAWeek() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", NumberFormatUtil.formatTime(now - 30_000));
        assertEquals("5分钟前", NumberFormatUtil.formatTime(now - 5 * 60_000));
        assertEquals("3小时前", NumberFormatUtil.formatTime(now - 3 * 3_600_000L));
        assertEquals("2天前", NumberFormatUtil.formatTime(now - 2 * 86_400_000L));
    }
}
