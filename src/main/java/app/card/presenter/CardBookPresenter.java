/*
 * Fetches the card book for one actor and sorts its cards into four rarity lists. loadCards sends
 * the actorId taken from the arguments, rebuilds the UR, SSR, SR and R lists from each grade
 * group's cardList through addCards and parseCard, stores the series id, and then calls
 * onCardsLoaded so the fragment can read the public lists.
 */
package app.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.find.model.CardItem;
import app.net.JsonCallback;
import http.RequestParams;
import app.net.NetManager;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.card.ui.fragment.CardBookFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardBookPresenter extends FragmentPresenter<CardBookFragment> {

    /**
     * Taken from the ACTOR_ID argument and sent as the only request parameter, so loadCards should
     * run after onCreate has set it.
     */
    public String actorId;
    public String actorName;
    /**
     * All four lists are recreated on every successful load, so a reload never adds cards twice.
     */
    public ArrayList<CardItem> urCards;
    public ArrayList<CardItem> ssrCards;
    public ArrayList<CardItem> srCards;
    public ArrayList<CardItem> rCards;
    public String seriesId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            actorId = bundle.getString("ACTOR_ID");
            actorName = bundle.getString("ACTOR_NAME");
        }
    }

    public void loadCards() {
        NetManager.getInstance().requestJsonObject(ApiUrls.CARD_BOOK, new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data, boolean isCache) {
                        super.onSuccess(data, isCache);
                        if (!isViewAttached()) return;
                        urCards = new ArrayList<>();
                        ssrCards = new ArrayList<>();
                        srCards = new ArrayList<>();
                        rCards = new ArrayList<>();
                        JSONArray cards = data.optJSONArray("cards");
                        if (cards != null && cards.length() > 0) {
                            for (int i = 0; i < cards.length(); i++) {
                                JSONObject object = cards.optJSONObject(i);
                                // Groups are matched by exact grade text; a group with any other
                                // grade, or without a cardList, is skipped.
                                String grade = object.optString("grade");
                                JSONArray cardList = object.optJSONArray("cardList");
                                if (cardList != null) {
                                    if (TextUtils.equals(grade, "UR")) {
                                        addCards(urCards, cardList);
                                    } else if (TextUtils.equals(grade, "SSR")) {
                                        addCards(ssrCards, cardList);
                                    } else if (TextUtils.equals(grade, "SR")) {
                                        addCards(srCards, cardList);
                                    } else if (TextUtils.equals(grade, "R")) {
                                        addCards(rCards, cardList);
                                    }
                                }
                            }
                        }
                        // seriesId keeps its earlier value when the reply has no seriesInfo.
                        JSONObject seriesInfo = data.optJSONObject("seriesInfo");
                        if (seriesInfo != null) {
                            seriesId = seriesInfo.optString("seriesId");
                        }
                        // The view is told only after all four lists and seriesId are set.
                        getView().onCardsLoaded();
                    }

                    // A failure leaves the lists from an earlier load in place and only tells an
                    // attached view.
                    @Override
                    public void onFail(NetException exception) {
                        super.onFail(exception);
                        if (!isViewAttached()) return;
                        getView().onLoadFailed();
                    }
                },
                RequestParams.pair("actorId", actorId));
    }

    /**
     * Appends one parsed card per array element in server order; does nothing for a null or empty
     * array or a null target list.
     */
    private void addCards(ArrayList<CardItem> cards, JSONArray array) {
        if (array == null || array.length() == 0 || cards == null) return;
        for (int i = 0; i < array.length(); i++) {
            cards.add(parseCard(array.optJSONObject(i)));
        }
    }

    private CardItem parseCard(JSONObject object) {
        CardItem card = new CardItem();
        card.cardId = object.optString("cardId");
        card.cardName = object.optString("cardName");
        card.thumb = object.optString("thumb");
        // A card without an own field reads as 0.
        card.own = object.optInt("own", 0);
        card.code = object.optString("code");
        return card;
    }

}
