/*
 * Holds a book's monthly ticket ranking: four vote totals, the rank and its link, and texts with
 * styled spans.
 */
package app.rank;

import android.text.SpannableString;

/**
 * 本书月票榜：本月/可用/本人/今日票数与排名文案
 */
public class RankInfo {
    public int monthTotal;
    public int usableTotal;
    public int userTotal;
    public int todayTotal;
    public int rankIndex;
    public String rankLink;
    public String rankText;
    public String gapText;
    public SpannableString rankSpan;
    public SpannableString gapSpan;
}
