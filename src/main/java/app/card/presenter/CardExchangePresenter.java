/*
 * Runs the gift-exchange screen for one card series. onCreate reads the series id and type from
 * the fragment arguments. loadGiftList fetches the gifts for that series and builds fresh
 * GiftItems, copying the shared delivery address onto each gift that needs one. It then clears any
 * selection and dims the exchange button. selectCard marks one gift, and a card within it, as
 * chosen and enables the button. redeemGift posts an exchange directly and reports the outcome
 * through CardNavigator tracking. giftItems is null until the first successful load, so selectCard
 * does nothing before then.
 */
package app.card.presenter;

import android.os.Bundle;
import android.util.Pair;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardExchangeFragment;
import com.dralaro.utils.ResourceUtil;

import app.card.ui.CardNavigator;
import app.router.ToastUtil;

import app.list.ListItem;

import network.ApiCallback;
import app.net.NetManager;

import app.net.JsonCallback;
import http.RequestParams;

import gift.GiftItem;

import app.api.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardExchangePresenter extends FragmentPresenter<CardExchangeFragment> {

    /**
     * Sent as the list request's "seriesId" and copied into every GiftItem built by loadGiftList.
     */
    public String seriesId;
    /**
     * Position in giftItems of the chosen gift, or -1 when none is chosen; every successful list
     * load resets it to -1.
     */
    public int selectedIndex = -1;
    /**
     * Null until the first successful load; each load replaces it with a new list, which drops
     * earlier items and their selection flags.
     */
    public ArrayList<ListItem> giftItems;
    /**
     * Sent as the list request's "type" and passed into each GiftItem.
     */
    public int seriesType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内部调用super.onCreate()
        super.onCreate(savedInstanceState);
        // When there are no arguments, seriesId stays null and seriesType stays 0; the default of
        // 1 applies only when the bundle exists but lacks the key.
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            seriesId = arguments.getString("SERIES_ID");
            seriesType = arguments.getInt("SERIES_TYPE", 1);
        }
    }

    /**
     * Sends all four values as request params, with cardIndex still zero-based. Tracking reports
     * it one-based and labels type 1 with the collect-all reward label, any other type with the
     * second label.
     */
    public void redeemGift(final String seriesId, String giftId, final int type, final int cardIndex) {
        // 兑换
        NetManager.getInstance().post(ApiUrls.GIFT_EXCHANGE, new ApiCallback<Object>(ResourceUtil.getString(R.string.redeem_failed)) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                super.onSuccess(data, isCache);
                ToastUtil.showToast(ResourceUtil.getString(R.string.redeem_success));
                // The shared CardNavigator.isSmelting flag is raised only on success.
                CardNavigator.isSmelting = true;
                String str = type == 1 ? "集齐奖励" : "UR奖励";
                // The expression is evaluated left to right, so cardIndex + 1 is added as integers
                // before the string join: 2 becomes "3", not "21".
                CardNavigator.trackGiftExchangeResult(seriesId, true, "", str, giftId, cardIndex+1+"", 0);
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                String str = type == 1 ? "集齐奖励" : "UR奖励";
                // The failure reason joins code and message with a dash, e.g. code 500 with
                // message "busy" gives "500-busy".
                CardNavigator.trackGiftExchangeResult(seriesId, false, exception.code + "-" + exception.msg, str, giftId, cardIndex+1+"", 0);
            }
        }, RequestParams.of("seriesId", seriesId), RequestParams.of("giftId", giftId), RequestParams.of("type", String.valueOf(type)), RequestParams.of("cardIndex", String.valueOf(cardIndex)));
    }

    public void loadGiftList() {
        // 请求礼品信息
        NetManager.getInstance().get(ApiUrls.GIFT_LIST, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                // The response can arrive after the fragment is gone, so the method returns before
                // touching the view or replacing giftItems.
                if (!isViewAttached()) {
                    return;
                }
                // With no address object, every field keeps an empty string and the default flag
                // stays false. Gifts that need an address then carry blank fields.
                JSONObject address = data.optJSONObject("address");
                String infoId = "";
                String consigneeName = "";
                String consigneePhone = "";
                String province = "";
                String city = "";
                String district = "";
                String detailAddress = "";
                boolean isDefaultAddress = false;
                if (address != null) {
                    infoId = address.optString("infoId");
                    consigneeName = address.optString("consigneeName");
                    consigneePhone = address.optString("consigneePhone");
                    province = address.optString("province");
                    city = address.optString("city");
                    district = address.optString("district");
                    detailAddress = address.optString("address");
                    // Only an isDefault value of exactly 1 counts as the default address; a
                    // missing key reads as 0.
                    isDefaultAddress = address.optInt("isDefault") == 1;
                }

                giftItems = new ArrayList<>();
                JSONArray gifts = data.optJSONArray("giftList");
                if (gifts != null && gifts.length() > 0) {
                    for (int i = 0; i < gifts.length(); i++) {
                        JSONObject gift = gifts.optJSONObject(i);
                        // A gift with no cardConfig still gets an item, with an empty card list.
                        JSONArray cardConfig = gift.optJSONArray("cardConfig");
                        ArrayList<Pair<String, String>> cardList = new ArrayList<>();
                        if (cardConfig != null && cardConfig.length() > 0) {
                            for (int j = 0; j < cardConfig.length(); j++) {
                                JSONObject card = cardConfig.optJSONObject(j);
                                cardList.add(new Pair<>(card.optString("picUrl"), card.optString("describe")));
                            }
                        }
                        // seriesType is read through the static accessor, which returns the same
                        // field.
                        GiftItem item = new GiftItem(seriesId, getSeriesType(CardExchangePresenter.this), gift.optString("giftId"), gift.optString("giftType")
                                , gift.optString("giftName"), gift.optString("picUrl"), gift.optString("describe"), cardList, gift.optBoolean("isAddress"));
                        // Only gifts with isAddress true receive the address fields; the others
                        // leave them unset.
                        if (item.needAddress) {
                            item.infoId = infoId;
                            item.consigneeName = consigneeName;
                            item.consigneePhone = consigneePhone;
                            item.province = province;
                            item.city = city;
                            item.district = district;
                            item.detailAddress = detailAddress;
                            item.isDefaultAddress = isDefaultAddress;
                        }
                        giftItems.add(item);
                    }
                }
                // The button stays dimmed and unclickable until selectCard succeeds, because the
                // fresh list has no selection.
                getView().exchangeButton.setAlpha(0.5F);
                getView().exchangeButton.setClickable(false);
                selectedIndex = -1;
                getView().refreshList();
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                if (!isViewAttached()) {
                    return;
                }
                // Error code 10000 closes the screen; any other failure code shows the error view
                // instead.
                if (exception.code == 10000) {
                    getView().finish();
                } else {
                    getView().showErrorView();
                }
            }
        }, RequestParams.of("seriesId", seriesId), RequestParams.of("type", String.valueOf(seriesType)));
    }

    /**
     * Returns the presenter's seriesType field as it is.
     */
    public static int getSeriesType(CardExchangePresenter presenter) {
        return presenter.seriesType;
    }

    public void selectCard(int index, int cardIndex) {
        // 选卡
        if (index < 0 || giftItems == null || giftItems.size() == 0 || index >= giftItems.size()) {
            return;
        }
        for (int i = 0; i < giftItems.size(); i++) {
            // Entries that are not GiftItems are skipped and keep their state, but still count
            // toward the index.
            if (giftItems.get(i) instanceof GiftItem) {
                GiftItem giftItem = (GiftItem) giftItems.get(i);
                if (index == i) {
                    giftItem.selected = true;
                    // An explicit cardIndex of 0 or more wins. Otherwise the gift keeps its
                    // earlier card choice or starts at card 0: a previous -1 becomes 0, and a
                    // previous 2 stays 2.
                    if (cardIndex > -1) {
                        giftItem.selectedCardIndex = cardIndex;
                    } else {
                        giftItem.selectedCardIndex = giftItem.selectedCardIndex == -1 ? 0 : giftItem.selectedCardIndex;
                    }
                } else {
                    // Clearing the other gifts' card index to -1 means that reselecting one of
                    // them with cardIndex -1 starts again at card 0.
                    giftItem.selected = false;
                    giftItem.selectedCardIndex = -1;
                }
            }
        }
        // The button is enabled only once a valid index has been applied.
        selectedIndex = index;
        getView().exchangeButton.setClickable(true);
        getView().exchangeButton.setAlpha(1);
        getView().refreshList();
    }
}
