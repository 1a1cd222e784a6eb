/*
 * Collects static helpers for the card screens: opening the card order and smelt screens with
 * their arguments packed into a Bundle under the KEY_ constants, building a layered gradient
 * background, and sending draw, task and gift-exchange events to StatUtil. The navigation helpers
 * return the router's boolean result unchanged. The tracking helpers pass the event name and then
 * keys and values as alternating arguments. The draw-result helper first tallies returned cards by
 * rarity grade using CardConstants.
 */
package app.card.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.card.bean.MyCardBean;
import com.dralaro.reader.card.ui.fragment.CardOrderFragment;
import com.dralaro.reader.card.ui.fragment.CardSmeltFragment;
import com.dralaro.utils.ResourceUtil;

import app.find.model.CardItem;
import app.router.RouteLauncher;
import stat.StatUtil;
import app.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class CardNavigator {
    public static final String KEY_CARD_MONEY = "cardMoney";
    public static final String KEY_CARD_TEMPLATE = "cardTemplate";
    public static final String KEY_MY_CARD_LIST = "myCardList";
    public static final String KEY_SMELT_INFO = "smeltInfo";

    public static boolean isDrawing = false;
    public static boolean isSmelting = false;

    /**
     * Sends one gift-exchange event; every argument is forwarded as is, with no null checks or
     * defaults, so null ids reach StatUtil unchanged.
     */
    public static void trackGiftExchangeResult(String cardBoxId, boolean isSuccess, String failReason, String giftType,
                                               String giftId, String cardId, int cardAmount) {
        StatUtil.trackEvent("drawCard_giftExchangeResult", "seriesId", cardBoxId, "isSuccess", isSuccess,
                "failReason", failReason, "giftType", giftType, "rechargeAmount", cardAmount, "giftID", giftId, "cardNum", cardId);
    }

    public static void trackTaskResult(String taskId, String taskType, String taskTitle, int stoneAmount) {
        StatUtil.trackEvent("drawCard_taskResult", "taskId", taskId, "taskType", taskType, "taskName", taskTitle, "stoneAmount", stoneAmount);
    }

    /**
     * Builds two gradients, one running right to left between the page colours and one running
     * bottom to top between the content colours, and stacks them in a LayerDrawable.
     */
    public static Drawable createCardBackground() {

        GradientDrawable outerBg = new GradientDrawable();
        outerBg.setColors(new int[]{
                ResourceUtil.getColor(R.color.Card_Page_Bg_Start),
                ResourceUtil.getColor(R.color.Card_Page_Bg_End)
        });
        outerBg.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);

        GradientDrawable innerBg = new GradientDrawable();
        innerBg.setColors(new int[]{
                ResourceUtil.getColor(R.color.Card_Content_Bg_Start),
                ResourceUtil.getColor(R.color.Card_Content_Bg_End)
        });
        innerBg.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);

        // LayerDrawable draws its layers in array order, so outerBg is painted over innerBg and
        // only shows innerBg where outerBg's colours let it through.
        return new LayerDrawable(new Drawable[]{innerBg, outerBg});
    }

    public static boolean openCardOrder(int cardMoney) {
        return openCardOrderFragment(null, cardMoney);
    }

    public static boolean openCardOrderByTemplate(String cardTemplate) {
        return openCardOrderFragment(cardTemplate, 0);
    }

    /**
     * The Bundle carries exactly one of the two values: a null or empty template stores cardMoney,
     * otherwise only the template is stored and cardMoney is dropped. For example,
     * openCardOrderByTemplate("") ends up storing cardMoney 0.
     */
    public static boolean openCardOrderFragment(String cardTemplate, int cardMoney) {
        Bundle data = new Bundle();
        if (TextUtils.isEmpty(cardTemplate)) {
            data.putInt(KEY_CARD_MONEY, cardMoney);
        } else {
            data.putString(KEY_CARD_TEMPLATE, cardTemplate);
        }
        return RouteLauncher.startFragmentWithAnim(CardOrderFragment.class, 28, data, true, false);
    }

    /**
     * The list is put into the Bundle under KEY_MY_CARD_LIST, so the receiving screen must read it
     * with the same key; a null list is stored as null.
     */
    public static boolean openCardSmelt(ArrayList<MyCardBean> myCardList) {
        Bundle data = new Bundle();
        data.putParcelableArrayList(KEY_MY_CARD_LIST, myCardList);
        return RouterHelper.startActivityOrFragmentForResult(CardSmeltFragment.class, data, 31);
    }

    /**
     * Reports a draw tap; the user's current coin balance is read from UserHelper at the moment of
     * the call.
     */
    public static void trackDrawClick(String cardBoxId, int cardMoney, int cardType) {
        StatUtil.trackEvent("drawCard_Click", "seriesId", cardBoxId, "cardAmount", cardMoney,
                "stoneBalance", cardType, "rechargedBalance", UserHelper.getCoins());
    }

    /**
     * Shares the event name drawCard_result with trackDrawResult; the two are told apart only by
     * the fixed isSuccess value, false here.
     */
    public static void trackDrawFailure(String cardBoxId, int cardMoney, int cardType, String failReason) {
        StatUtil.trackEvent("drawCard_result", "seriesId", cardBoxId, "cardAmount", cardMoney,
                "stoneBalance", cardType, "isSuccess", false, "failReason", failReason);
    }

    /**
     * Counts the returned cards by grade before sending a single success event. For grades [5, 3,
     * 3, 2] this gives UR 1, SR 2, R 1 and SSR 0. A grade outside 2 to 5 is counted nowhere, and a
     * null list sends all four counts as 0.
     */
    public static void trackDrawResult(String cardBoxId, int cardMoney, int cardType, int totalAmount, List<CardItem> drawResultList) {
        int rAmount = 0;
        int srAmount = 0;
        int ssrAmount = 0;
        int urAmount = 0;

        if (drawResultList != null) {
            for (CardItem item : drawResultList) {
                if (item.grade == CardConstants.RARITY_UR) {
                    urAmount++;
                } else if (item.grade == CardConstants.RARITY_SSR) {
                    ssrAmount++;
                } else if (item.grade == CardConstants.RARITY_SR) {
                    srAmount++;
                } else if (item.grade == CardConstants.RARITY_R) {
                    rAmount++;
                }
            }
        }

        // isSuccess is always true here, while totalAmount and the four rarity counts go out
        // beside the draw inputs.
        StatUtil.trackEvent("drawCard_result", "seriesId", cardBoxId, "cardAmount", cardMoney, "stoneBalance", totalAmount,
                "stoneAmount", cardType, "isSuccess", true, "RAmount", rAmount, "SRAmount", srAmount, "SSRAmount", ssrAmount, "URAmount", urAmount);
    }
}
