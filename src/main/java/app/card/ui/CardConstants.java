/*
 * Holds the fixed card type ids, rarity grades, count and length limits and a dark card colour,
 * and maps type ids and rarity grades to the display labels that callers show.
 */
package app.card.ui;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class CardConstants {

    // 卡片类型名字
    public static final int TYPE_SIGNATURE = 1; // 签名卡
    public static final int TYPE_NAME_SCENE = 2; // 名场面卡

    // 稀有度等级
    public static final int RARITY_R = 2;
    public static final int RARITY_SR = 3;
    public static final int RARITY_SSR = 4;
    public static final int RARITY_UR = 5;

    public static final int MAX_CARD_COUNT = 64;
    public static final int PAGE_SIZE = 10;

    public static final int MAX_NAME_LENGTH = 20;
    public static final int MIN_STONE_AMOUNT = 5;

    //卡面颜色
    public static final int CARD_COLOR_DARK = ResourceUtil.getColor(R.color.CardColor_Dark);

    public static final float LINE_SPACING_MULTIPLIER = 1.5f;

    /**
     * Ids 1 and 2 are matched through the named constants and 3 to 6 as literals; any other id,
     * such as 0 or 7, returns an empty string, never null.
     */
    public static String getCardTypeName(int id) {
        if (id == TYPE_SIGNATURE) {
            return "签名卡";
        } else if (id == TYPE_NAME_SCENE) {
            return "名场面卡";
        } else if (id == 3) {
            return "双人卡";
        } else if (id == 4) {
            return "拼图卡";
        } else if (id == 5) {
            return "印象卡";
        } else if (id == 6) {
            return "剧情卡";
        }
        return "";
    }

    /**
     * Grades are checked from highest down and anything unmatched falls through to "R", so 2, 0
     * and 7 all give "R"; only 3, 4 and 5 give SR, SSR and UR.
     */
    public static String getRarityLabel(int rare) {
        if (rare == RARITY_UR) {
            return "UR";
        } else if (rare == RARITY_SSR) {
            return "SSR";
        } else if (rare == RARITY_SR) {
            return "SR";
        }
        return "R";
    }

}
