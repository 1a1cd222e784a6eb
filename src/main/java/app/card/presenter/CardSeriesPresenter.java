/*
 * Loads the card series for the series fragment, one page per call, and turns them into list
 * items. loadSeries requests the page number held by the view, ten series at a time. On success it
 * rebuilds seriesList from the response's items. Each entry's cardList becomes CardItems through
 * parseCard, and its cardSeries object supplies the id and name of a CountedListItem. Entries
 * without cards or without a cardSeries object are dropped. hasNext is then stored and the view
 * notified; a failure calls onLoadFail instead.
 */
package app.card.presenter;

import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.card.ui.fragment.CardSeriesFragment;

import app.list.ListItem;
import app.find.model.CardItem;
import app.find.model.CountedListItem;
import app.net.JsonCallback;
import http.RequestParams;
import app.net.NetManager;
import app.api.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardSeriesPresenter extends FragmentPresenter<CardSeriesFragment> {
    /**
     * Rebuilt from scratch on each successful load, so it holds only the series from the last
     * response.
     */
    public ArrayList<ListItem> seriesList; //牌组卡列表

    /**
     * Starts true so a first load is expected, then set from each response; a missing key reads as
     * false.
     */
    public boolean hasNext = true; //是否还有下一页


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载卡池
     */
    public void loadSeries() {
        // The page number is read from the view when the request is built, so the view must set it
        // before calling.
        NetManager.getInstance().request(ApiUrls.CARD_SERIES_LIST,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void onFail(NetException error) {
                        super.onFail(error);
                        // Both callbacks skip view work when the fragment is no longer attached.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onLoadFail();
                    }

                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        if (!isViewAttached()) {
                            return;
                        }
                        seriesList = new ArrayList<>();
                        JSONArray seriesArray = response.optJSONArray("items");

                        // A null or empty items array leaves seriesList empty, yet success is
                        // still reported.
                        if (seriesArray != null && seriesArray.length() > 0) {
                            for(int i = 0;i <seriesArray.length();i++) {
                                ArrayList<CardItem> cards = new ArrayList<CardItem>();

                                // 解析 cardList
                                JSONArray cardListArray = seriesArray.optJSONObject(i).optJSONArray("cardList");
                                // A missing or empty cardList leaves cards empty, which causes the
                                // series to be skipped below.
                                if (cardListArray != null && cardListArray.length() > 0) {
                                    for (int j = 0; j < cardListArray.length(); j++) {
                                        JSONObject cardObject = cardListArray.optJSONObject(j);
                                        CardItem item = parseCard(cardObject);
                                        cards.add(item);
                                    }
                                }
                                // Only series with at least one card and a cardSeries object are
                                // added, so no empty rows appear.
                                if(cards.size() > 0) {
                                    JSONObject seriesObj = seriesArray.optJSONObject(i).optJSONObject("cardSeries");
                                    if(seriesObj != null) {
                                        CountedListItem listItem = new CountedListItem(cards, seriesObj.optString("seriesId"),seriesObj.optString("seriesName"));
                                        seriesList.add(listItem);
                                    }
                                }
                            }


                        }
                        // Stored before onLoadSuccess so the view sees the list and the flag
                        // together.
                        hasNext = response.optBoolean("hasNext"); //是否还有下一页
                        getView().onLoadSuccess();
                    }
                }, RequestParams.of("page", String.valueOf(getView().page)), RequestParams.of("size", "10"));
    }

    /**
     * Card names here come from the key cardName, and own defaults to 0 when absent.
     */
    private CardItem parseCard(JSONObject jsonObject) {
        CardItem item = new CardItem();
        item.cardId = jsonObject.optString("cardId");
        item.cardName = jsonObject.optString("cardName");
        item.own = jsonObject.optInt("own", 0);
        item.code = jsonObject.optString("code");
        item.thumbUrl = jsonObject.optString("thumb");
        return item;
    }
}
