/*
 * Drives the screen that trades grade-3 and grade-2 cards for a gift. loadExchangeInfo reads the
 * price, ratio, first gift, saved address and owned cards of the series, sums owned cards per
 * grade, works out how many can be exchanged and then calls onExchangeInfoLoaded. adjustSelection
 * later moves the user's selected counts within those owned totals. The fragment reads every
 * result from the public fields.
 */
package app.card.presenter;

import android.os.Bundle;

import app.api.ApiUrls;
import app.find.model.CardItem;
import app.net.JsonCallback;
import http.RequestParams;
import app.net.NetManager;
import app.router.ToastUtil;
import app.user.UserHelper;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardBoxExchangePresenter extends FragmentPresenter<CardBoxExchangeFragment> {

    /**
     * Defaults used until a reply supplies needMoney and ratio; in the count below each exchanged
     * grade-3 card goes with ratio grade-2 points.
     */
    public int needMoney = 1200;
    public int ratio = 4;
    /**
     * Empty strings until a reply carries an address; a reply without one leaves the previous
     * values.
     */
    public String addressId = "";
    public String consigneeName = "";
    public String consigneePhone = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String detailAddress = "";
    public boolean isDefault = false;
    /**
     * Selected counts, which adjustSelection keeps between 0 and the matching owned total.
     */
    public int selectedGrade3 = 0;
    public int selectedGrade2 = 0;
    public int ownedGrade3 = 0;
    public int ownedGrade2 = 0;
    public int exchangeCount = 0;
    public int exchangePoints = 0;
    public String seriesId;
    public String giftId;
    public String giftName;
    public ArrayList<CardItem> grade3Cards;
    public ArrayList<CardItem> grade2Cards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            seriesId = bundle.getString("SERIES_ID");
        }
    }

    /**
     * Steps one grade's selection up or down by one, then clamps both. Example: with ownedGrade3 2
     * and selectedGrade3 2, adding gives 3 and the min brings it back to 2; removing from 0 gives
     * -1 and the max raises it to 0.
     */
    public void adjustSelection(boolean add, boolean grade3) {
        if (add) {
            if (grade3) {
                selectedGrade3++;
            } else {
                selectedGrade2++;
            }
        } else {
            if (grade3) {
                selectedGrade3--;
            } else {
                selectedGrade2--;
            }
        }
        selectedGrade3 = Math.min(ownedGrade3, selectedGrade3);
        selectedGrade2 = Math.min(ownedGrade2, selectedGrade2);
        selectedGrade3 = Math.max(0, selectedGrade3);
        selectedGrade2 = Math.max(0, selectedGrade2);
        getView().onSelectionChanged();
    }

    public void loadExchangeInfo() {
        NetManager.getInstance().requestJsonObject(ApiUrls.CARD_BOX_EXCHANGE_INFO, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) return;
                JSONObject template = data.optJSONObject("template");
                if (template != null) {
                    // -1 marks a missing amount, so the trial state is updated only when the
                    // template carries one.
                    int amount = template.optInt("amount", -1);
                    if (amount >= 0) {
                        UserHelper.setTrialState(amount);
                    }
                    // needMoney falls back to 1200 only when the template exists without it; with
                    // no template the previous value stays.
                    needMoney = template.optInt("needMoney", 1200);
                }
                ratio = data.optInt("ratio", 4);
                JSONArray gifts = data.optJSONArray("giftList");
                // The first gift in giftList is the one offered; a reply with no gifts shows a
                // data-error toast and closes the screen.
                if (gifts != null && gifts.length() > 0) {
                    giftId = gifts.optJSONObject(0).optString("giftId");
                    giftName = gifts.optJSONObject(0).optString("giftName");

                    JSONObject address = data.optJSONObject("address");
                    if (address != null) {
                        addressId = address.optString("infoId");
                        consigneeName = address.optString("consigneeName");
                        consigneePhone = address.optString("consigneePhone");
                        province = address.optString("province");
                        city = address.optString("city");
                        district = address.optString("district");
                        detailAddress = address.optString("address");
                        isDefault = address.optInt("isDefault") == 1;

                    }
                    grade3Cards = new ArrayList<>();
                    grade2Cards = new ArrayList<>();
                    // Totals are reset before counting so a repeated load does not add to the
                    // previous one.
                    ownedGrade3 = 0;
                    ownedGrade2 = 0;
                    exchangeCount = 0;
                    exchangePoints = 0;
                    JSONArray cards = data.optJSONArray("ownList");
                    if (cards != null && cards.length() > 0) {
                        for (int i = 0; i < cards.length(); i++) {
                            JSONObject object = cards.optJSONObject(i);
                            // own is summed, so a card held three times adds 3 to its grade's
                            // total; cards of any other grade are ignored.
                            int own = object.optInt("own", 0);
                            int grade = object.optInt("grade");
                            if (grade == 3) {
                                addCard(grade3Cards, object);
                                ownedGrade3 += own;
                            } else if (grade == 2) {
                                addCard(grade2Cards, object);
                                ownedGrade2 += own;
                            }
                        }
                    }
                    // Both lists are ordered by own, highest first.
                    Collections.sort(grade3Cards, (o1, o2) -> Integer.compare(o2.own, o1.own));
                    Collections.sort(grade2Cards, (o1, o2) -> Integer.compare(o2.own, o1.own));
                    // Limit the exchange to what both grades cover, in whole steps of the ratio
                    if (ownedGrade3 > 0 && ownedGrade2 > 0) {
                        // Example with ratio 4: owning 3 grade-3 and 14 grade-2 gives 14 > 12, so
                        // 3 exchanges and 12 points; owning 5 and 14 gives 14 < 20, so points are
                        // 14 / 4 * 4 = 12 and the count is 3; owning 3 and 12 is an even match. If
                        // either total is 0 both stay 0.
                        if (ownedGrade2 > ratio * ownedGrade3) {
                            exchangeCount = ownedGrade3;
                            exchangePoints = ratio * ownedGrade3;
                        } else if (ownedGrade2 < ratio * ownedGrade3) {
                            exchangePoints = ownedGrade2 / ratio * ratio;
                            exchangeCount = exchangePoints / ratio;
                        } else {
                            exchangeCount = ownedGrade3;
                            exchangePoints = ownedGrade2;
                        }
                    }
                    getView().onExchangeInfoLoaded();
                } else {
                    ToastUtil.show(ResourceUtil.getString(R.string.data_error));
                    getView().finish();
                }
            }

            @Override
            public void onFail(NetException exception) {
                super.onFail(exception);
                if (!isViewAttached()) return;
                // Code 10000 closes the screen instead of showing the load-failed state.
                if (exception.code == 10000) {
                    getView().finish();
                } else {
                    getView().onLoadFailed();
                }
            }
        }, RequestParams.pair("seriesId", seriesId),
                RequestParams.pair("type", "3"));
    }

    /**
     * Copies id, name, thumbnail, grade and own into a new CardItem; a null object or list adds
     * nothing.
     */
    private void addCard(ArrayList<CardItem> cards, JSONObject object) {
        if (object == null || cards == null) return;

        CardItem item = new CardItem();
        item.cardId = object.optString("cardId");
        item.cardName = object.optString("cardName");
        item.thumb = object.optString("thumb");
        item.grade = object.optInt("grade");
        item.own = object.optInt("own", 0);
        cards.add(item);
    }

}
