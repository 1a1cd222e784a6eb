/*
 * Holds the display data for one recharge offer. It derives a day, hour, minute and second
 * countdown to endTime, and reports from status whether the offer is paid or confirmed.
 */
package fee;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class RechargeFeeInfo {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_PAID = 2;
    public static final int STATE_CONFIRMED = 3;

    public String bookName;
    public String author;
    public double originalPrice;
    public double discountedPrice;
    public String coverUrl;
    public int status;
    public long endTime;
    public int resourceType;
    public String chapterName;
    public String subtitle;
    public String id;
    public String category;
    public String label;
    public String payText;
    public boolean autoRenew;
    public int count;

    /**
     * Lazily loaded format string, fetched on the first countdown call and reused afterwards.
     */
    public String countdownText = null;

    public RechargeFeeInfo(String bookName, String author, double originalPrice, double discountedPrice, String coverUrl,
                           int status, long endTime, int resourceType, String chapterName, String subtitle, String id,
                           String category, String label, int count) {
        this.bookName = bookName;
        this.author = author;
        this.originalPrice = originalPrice;
        // A discountedPrice that is not above originalPrice is stored as 0.0. For example, 8.0
        // against 10.0 gives 0.0, while 12.0 against 10.0 keeps 12.0.
        this.discountedPrice = discountedPrice <= originalPrice ? 0.0 : discountedPrice;
        this.coverUrl = coverUrl;
        this.status = status;
        this.endTime = endTime;
        this.resourceType = resourceType;
        this.chapterName = chapterName;
        this.subtitle = subtitle;
        this.id = id;
        this.category = category;
        this.label = label;
        this.count = count;
    }

    /**
     * 格式化距结束时间的倒计时，已过结束时间返回 null
     */
    public String formatCountdown(long currentServerTime) {
        // An endTime equal to the server time is not past and formats as all zeros.
        if (endTime < currentServerTime) {
            return null;
        }

        if (countdownText == null) {
            countdownText = ResourceUtil.getString(R.string.fee_recharge_time_count_down);
        }

        // Worked example: 90,061,000 ms gives 90,061 s. One day leaves 3,661 s, one hour leaves 61
        // s, then one minute and one second.
        long interval = endTime - currentServerTime;
        long second = interval / 1000;
        int day = (int) (second / (3600 * 24));
        second -= day * 86400L;
        int hour = (int) (second / 3600);
        second -= hour * 3600L;
        int min = (int) (second / 60);
        int sec = (int) (second - min * 60L);

        // The resource string must take four integer arguments in the order day, hour, minute,
        // second.
        return String.format(countdownText, day, hour, min, sec);
    }

    /**
     * True for STATE_PAID and STATE_CONFIRMED; STATE_NORMAL and any other value give false.
     */
    public boolean isRecharging() {
        return status == STATE_PAID || status == STATE_CONFIRMED;
    }
}
