/*
 * Shows the cards from a draw and runs further draws from the same screen. onViewCreated reads the
 * prices, the free-draw flag, the series id, the jewel balance and a first set of cards from a
 * JSON string in the fragment arguments, then builds the view through loadCardsFrom. pick requests
 * a draw of one or ten cards. Its callback works out the jewel cost and clears the free flag after
 * a free single draw. When the response carries a template it opens an order page from it;
 * otherwise it deducts the cost and rebuilds the card list. The fields are shared by both paths,
 * so onViewCreated must fill them before pick runs.
 */
package app.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardPickResultFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.card.ui.CardNavigator;
import app.find.model.CardItem;
import network.ApiCallback;
import app.net.NetManager;
import http.RequestParams;
import app.api.ApiUrls;
import login.LoginChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽卡界面
 */
public class CardPickResultPresenter extends FragmentPresenter<CardPickResultFragment> {

    /**
     * Replaced by a new list on every load, so it holds only the latest draw when showCards is
     * called.
     */
    public List<CardItem> cards; // 抽到的卡片

    public int onePrice;
    public int tenPrice;
    public boolean canFree;  //是否可以免费抽
    public String urlInit;
    public String seriesId; // 牌组id
    public int jewelAmount; // 玉串数量


    /**
     * 抽卡
     *
     * @param times 抽卡次数，单抽1，10连抽10
     */
    public void pick(final int times) {
        // A draw needs a logged-in user; without one nothing is tracked and no request is sent.
        if (!LoginChecker.checkLogin()) {
            return;
        }

        CardNavigator.trackDrawClick(seriesId, times,jewelAmount);
        NetManager.getInstance().showLoading(true,
                ResourceUtil.getString(R.string.card_pick_picking));
        // The request sends the series id as parentId and the draw count as times; the loading
        // dialog is shown just before it.
        NetManager.getInstance().requestWithLoading(ApiUrls.CARD_PICK, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.handle_error)) {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                // The failure reason is the error code and message joined by a hyphen.
                CardNavigator.trackDrawFailure(seriesId, times,jewelAmount,e.code+"-"+e.msg);
            }

            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                // The response can arrive after the fragment has gone, so all view work is skipped
                // then.
                if (!isViewAttached()) {
                    return;
                }

                JSONObject template = response.optJSONObject("template");
                // Cost rule: a single draw while canFree is set costs 0; otherwise one draw costs
                // onePrice and any other count costs tenPrice. For example, with canFree false,
                // times 10 and tenPrice 280, the cost is 280.
                int stoneAmount = 0; //本次消费玉石数量
                if (canFree && times == 1) {
                    stoneAmount = 0;
                } else {
                    stoneAmount = times == 1 ? onePrice : tenPrice;
                }


                //更新免费状态
                if (canFree && times == 1 && template == null) {
                    // The free draw counts as used only when the response has no template, that
                    // is, when the draw went through.
                    canFree = false;
                    getView().onFreeUsed();
                }
                //没钱了不能抽了
                if (template != null) {
                    // A template means the draw did not go through: an order page is opened from
                    // it, a failure is tracked, and the balance and card list stay as they were.
                    CardNavigator.openCardOrderByTemplate(template.toString());
                    CardNavigator.trackDrawFailure(seriesId, times,jewelAmount,"余额不足");
                    return;
                }


                // The local balance drops by the computed cost, for example 500 minus 280 leaves
                // 220. That new balance is what the result tracking receives.
                jewelAmount -= stoneAmount;
                JSONArray cards = response.optJSONArray("cards");
                loadCardsFrom(cards,times,stoneAmount);

            }
        }, RequestParams.of("parentId", seriesId),RequestParams.of("times", String.valueOf(times)));
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pick data arrives as one JSON string under BUNDLE_PICK_JSON.
        Bundle bundle = getView().getArguments();
        String pickJson = bundle.getString("BUNDLE_PICK_JSON", "");
        // A missing or empty string shows a data error and leaves every field at its default, so
        // pick would send an empty series id.
        if(TextUtils.isEmpty(pickJson)) {
            getView().showError(ResourceUtil.getString(com.dralaro.reader.R.string.data_error));
            return;
        }

        try {
            // The opt getters fall back to 0, false or an empty string for missing keys, so only
            // malformed JSON reaches the catch.
            JSONObject dataJson = new JSONObject(pickJson);
            onePrice = dataJson.optInt("onePrice");
            tenPrice = dataJson.optInt("tenPrice");
            canFree = dataJson.optBoolean("canFree");
            urlInit = dataJson.optString("urlInit");
            seriesId = dataJson.optString("seriesId");
            jewelAmount = dataJson.optInt("jewelAmount");
            int times = dataJson.optInt("times"); //抽卡次数
            int stoneAmount = dataJson.optInt("stoneAmount"); //本次抽卡消耗的玉石
            JSONArray cards = dataJson.optJSONArray("cards");
            // The view is prepared before loadCardsFrom, which ends by calling showCards.
            getView().initPickView();
            loadCardsFrom(cards,times,stoneAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //从接口抽出的cards来加载数据,times是抽卡次数，stoneAmount是消耗的玉串数量
    private void loadCardsFrom(JSONArray cardsJson, int times,int stoneAmount ) {
        // A null array still produces an empty list, and the view is still told to show it.
        cards = new ArrayList<>();

        if (cardsJson != null) {
            for (int i = 0; i < cardsJson.length(); i++) {
                // The key "thumb" fills thumbUrl and "name" fills cardName; the other fields use
                // keys of the same name.
                JSONObject jsonObject = cardsJson.optJSONObject(i);
                CardItem item = new CardItem();
                item.fileUrl = jsonObject.optString("fileUrl");
                item.imgUrl = jsonObject.optString("imgUrl");
                item.thumbUrl = jsonObject.optString("thumb");
                item.grade = jsonObject.optInt("grade");
                item.cardId = jsonObject.optString("cardId");
                item.code = jsonObject.optString("code");
                item.cardName = jsonObject.optString("name");
                cards.add(item);
            }
        }
        //埋点
        CardNavigator.trackDrawResult(seriesId,times,stoneAmount,jewelAmount,cards);
        getView().showCards();

    }

}
