/*
 * Drives the card-draw screen for one series. loadSeriesInfo turns the series response into a
 * SortedItemList with header fields, up to three prize groups, owned-card tiles and draw prices.
 * It shows recent draw messages and binds the list to the view, caching canFree, onePrice,
 * tenPrice and bannerUrl in fields. drawCards reads those cached fields, so it should follow a
 * successful load. It posts a draw, then either opens the order screen when the server returns a
 * template or sends the drawn cards and pricing to the result screen as JSON.
 */
package app.card.presenter;

import android.os.Bundle;
import android.util.Pair;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardPickFragment;
import com.dralaro.utils.ResourceUtil;

import app.card.ui.CardConstants;
import app.card.ui.CardNavigator;
import app.find.model.CardItem;
import app.find.model.SortedItemList;
import app.router.RouteLauncher;
import app.channel.item.MessageList;
import app.user.UserHelper;

import login.LoginChecker;

import network.ApiCallback;
import app.net.NetManager;

import app.net.JsonCallback;
import http.RequestParams;

import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPickPresenter extends FragmentPresenter<CardPickFragment> {

    /**
     * Read in onCreate, then sent as "seriesId" when loading and as "parentId" when drawing.
     */
    public String seriesId;
    /**
     * Background picture of the series, forwarded to the result screen as urlInit.
     */
    public String bannerUrl;
    /**
     * Whether a single draw is free; set from the template on load and cleared after a free single
     * draw returns cards.
     */
    public boolean canFree;
    /**
     * Single-draw price from the template's onePrice.
     */
    public int onePrice;
    /**
     * Multi-draw price, taken from the template's orderPrice.
     */
    public int tenPrice;
    /**
     * Reported in draw tracking, and reduced by the draw cost in the parameters passed to the
     * result screen.
     */
    public int jewelAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内部调用super.onCreate()
        super.onCreate(savedInstanceState);
        // The fragment must have arguments; this line reads them without a null check.
        seriesId = getView().getArguments().getString("SERIES_ID");
    }

    public void loadSeriesInfo() {
        // 请求系列卡信息
        NetManager.getInstance().get(ApiUrls.CARD_SERIES, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }
                // Content is shown before parsing, so the screen leaves its error or loading state
                // even when the response lacks some parts.
                getView().stateView.showContent();
                // Series data goes into reused SortedItemList fields: summary holds seriesId,
                // author holds seriesName, cover the background, and title and subtitle the start
                // and end times.
                SortedItemList sortedItemList = new SortedItemList();
                JSONObject cardSeries = data.optJSONObject("cardSeries");
                if (cardSeries != null) {
                    sortedItemList.summary = cardSeries.optString("seriesId");
                    sortedItemList.author = cardSeries.optString("seriesName");
                    sortedItemList.cover = cardSeries.optString("bgPicUrl"); // 卡池大图
                    sortedItemList.summary = cardSeries.optString("seriesId");
                    sortedItemList.title = cardSeries.optString("startTime");
                    sortedItemList.subtitle = cardSeries.optString("endTime");
                    bannerUrl = sortedItemList.cover;
                    JSONArray cardInfoList = cardSeries.optJSONArray("descUrlList");
                    if (cardInfoList != null && cardInfoList.length() > 0) { // 卡池信息
                        // images is set only when descUrlList is present and non-empty, with one
                        // slot per entry.
                        sortedItemList.images = new String[cardInfoList.length()];
                        for (int i = 0; i < cardInfoList.length(); i++) {
                            sortedItemList.images[i] = cardInfoList.optString(i);
                        }
                    }
                }

                sortedItemList.items.clear();
                JSONObject blindBoxPrize = data.optJSONObject("blindBoxPrize");
                if (blindBoxPrize != null) {
                    // The blind-box group uses constructor value 3 and level 3; the ordinary group
                    // uses 2 and level 1, and the special group 1 and level 2.
                    SortedItemList.SortItem blindBoxSortItem = new SortedItemList.SortItem(blindBoxPrize.optInt("own"), blindBoxPrize.optInt("total"), 3);
                    blindBoxSortItem.level = 3;
                    blindBoxSortItem.detail = blindBoxPrize.optString("desc");
                    blindBoxSortItem.label = blindBoxPrize.optString("title");  // 宝箱名
                    // 宝箱礼物获取
                    JSONArray giftList = blindBoxPrize.optJSONArray("giftList");
                    if (giftList != null && giftList.length() > 0) {
                        // pairs is sized to the full gift list, so entries that are not JSON
                        // objects leave null slots that readers of pairs must tolerate.
                        blindBoxSortItem.pairs = new Pair[giftList.length()];
                        for (int j = 0; j < giftList.length(); j++) {
                            if (giftList.optJSONObject(j) != null) {
                                String giftName = giftList.optJSONObject(j).optString("giftName");
                                String picUrl = giftList.optJSONObject(j).optString("picUrl");
                                blindBoxSortItem.pairs[j] = new Pair<>(giftName, picUrl);
                            }
                        }
                        // A group is added only when its gift list has at least one element; an
                        // empty list drops the group even when it has own and total counts.
                        sortedItemList.items.add(blindBoxSortItem);
                    }
                }
                // 普通奖励
                JSONObject ordinaryPrize = data.optJSONObject("ordinaryPrize");
                if (ordinaryPrize != null) {
                    SortedItemList.SortItem ordinarySortItem = new SortedItemList.SortItem(ordinaryPrize.optInt("own"), ordinaryPrize.optInt("total"), 2);
                    ordinarySortItem.label = ordinaryPrize.optString("title");
                    ordinarySortItem.detail = ordinaryPrize.optString("desc");
                    ordinarySortItem.level = 1;
                    // 奖品信息获取
                    JSONArray giftList = ordinaryPrize.optJSONArray("giftList");
                    if (giftList != null && giftList.length() > 0) {
                        ordinarySortItem.pairs = new Pair[giftList.length()];
                        for (int j = 0; j < giftList.length(); j++) {
                            if (giftList.optJSONObject(j) != null) {
                                String giftName = giftList.optJSONObject(j).optString("giftName");
                                String picUrl = giftList.optJSONObject(j).optString("picUrl");
                                ordinarySortItem.pairs[j] = new Pair<>(giftName, picUrl);
                            }
                        }
                        sortedItemList.items.add(ordinarySortItem);
                    }
                }

                // 集齐奖励
                JSONObject specialPrize = data.optJSONObject("specialPrize");
                if (specialPrize != null) {
                    SortedItemList.SortItem specialSortItem = new SortedItemList.SortItem(specialPrize.optInt("own"), specialPrize.optInt("total"), 1);
                    specialSortItem.label = specialPrize.optString("title");
                    specialSortItem.detail = specialPrize.optString("desc");
                    specialSortItem.level = 2;
                    // 奖品信息获取
                    JSONArray giftList = specialPrize.optJSONArray("giftList");
                    if (giftList != null && giftList.length() > 0) {
                        specialSortItem.pairs = new Pair[giftList.length()];
                        for (int j = 0; j < giftList.length(); j++) {
                            if (giftList.optJSONObject(j) != null) {
                                String giftName = giftList.optJSONObject(j).optString("giftName");
                                String picUrl = giftList.optJSONObject(j).optString("picUrl");
                                specialSortItem.pairs[j] = new Pair<>(giftName, picUrl);
                            }
                        }
                        sortedItemList.items.add(specialSortItem);
                    }
                }

                // Sorting runs once, after all three groups have been added.
                sortedItemList.sortByScore();
                // 生成卡牌信息
                JSONArray cardList = data.optJSONArray("cardList");
                if (cardList != null && cardList.length() > 0) {
                    // tags is created only for a non-empty cardList, and entries that are not JSON
                    // objects are skipped.
                    sortedItemList.tags = new ArrayList<>();
                    for (int i = 0; i < cardList.length(); i++) {
                        CardItem card = new CardItem();
                        JSONObject cardObject = cardList.optJSONObject(i);
                        if (cardObject != null) {
                            card.cardId = cardObject.optString("cardId");
                            card.ownCount = cardObject.optInt("own");
                            card.thumb = cardObject.optString("thumb");
                            card.code = cardObject.optString("code");
                            sortedItemList.tags.add(card);
                        }
                    }
                }
                // 卡池信息设置
                JSONObject template = data.optJSONObject("template");
                if (template != null) {
                    // Without a template, canFree, onePrice and tenPrice keep their values from
                    // any earlier load.
                    canFree = template.optBoolean("canFree");

                    // hidden carries canFree, count the single price, type orderPrice and position
                    // jewelAmount; tenPrice is taken from type.
                    sortedItemList.hidden = canFree;
                    sortedItemList.count = template.optInt("onePrice"); // 单抽价格
                    sortedItemList.type = template.optInt("orderPrice"); // 订单金额
                    sortedItemList.position = template.optInt("jewelAmount");
                    sortedItemList.link = template.optString("imgUrl"); // 图片链接
                    onePrice = sortedItemList.count;
                    tenPrice = sortedItemList.type;
                }

                // 留言数据
                List<MessageList.RewardMessage> messages = new ArrayList<>();
                // 获取留言列表
                JSONArray msgList = data.optJSONArray("msg");
                String roleName;
                String userName;
                // showMessages is not called for a missing or empty msg list.
                if (msgList != null && msgList.length() > 0) {
                    for (int m = 0; m < msgList.length(); m++) {
                        JSONObject msg = msgList.optJSONObject(m);
                        MessageList.RewardMessage rewardMessage = new MessageList.RewardMessage("cardPick");
                        // The nick field receives the display name built from userName and
                        // userNick, while userName stays raw.
                        roleName = UserHelper.buildDisplayName(msg.optString("userName"), msg.optString("userNick"));
                        userName = msg.optString("userName");
                        rewardMessage.setUserName(userName);
                        rewardMessage.setUserNick(roleName);
                        rewardMessage.cardName = msg.optString("cardName");
                        rewardMessage.cardId = msg.optString("cardId");
                        rewardMessage.timestamp = msg.optLong("ts");

                        // 获取卡牌的稀有度标签
                        String cardGrade = CardConstants.getRarityLabel(msg.optInt("grade"));
                        rewardMessage.rarityLabel = cardGrade;
                        messages.add(rewardMessage);
                    }
                    getView().showMessages(messages);
                }
                // The series is bound on every successful response, whatever parts it lacked.
                getView().bindSeriesInfo(sortedItemList);
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                if (!isViewAttached()) {
                    return;
                }
                // The error state shows only while the fragment is still attached.
                getView().stateView.showError();
            }
        }, RequestParams.of("seriesId", seriesId));
    }

    public void drawCards(final int times) {
        // 抽取卡牌
        if (!LoginChecker.checkLogin()) {
            return;
        }
        // The click is tracked with the cached jewelAmount before the request is sent.
        CardNavigator.trackDrawClick(seriesId, times, jewelAmount);
        NetManager.getInstance().showLoading(true, ResourceUtil.getString(R.string.card_pick_picking));
        // The series goes out as "parentId", together with the draw count.
        NetManager.getInstance().post(ApiUrls.CARD_PICK, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.handle_error)) {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) {
                    return;
                }
                // 余额不足时返回订单模版
                JSONObject template = data.optJSONObject("template");
                // 灵石抽取计算
                int stoneAmount = 0;
                // The cost is 0 for a free single draw, onePrice for any other single draw, and
                // tenPrice for any other count. With onePrice 10, one paid draw costs 10.
                if (canFree && times == 1) {
                    stoneAmount = 0;
                } else if (times == 1) {
                    stoneAmount = onePrice;
                } else {
                    stoneAmount = tenPrice;
                }
                // 只有首抽抽1次时才修改canFree为false
                if (canFree && times == 1 && template == null && data.optJSONArray("cards") != null) {
                    // Free state is used up only when a free single draw returned cards without a
                    // template. stoneAmount was computed before this, so it stays 0 for that draw.
                    canFree = false;
                    getView().updateFreeState(canFree, onePrice);
                }
                // A template in the response replaces cards. Its JSON text opens the order screen,
                // and the draw is tracked as a failure with the insufficient-balance reason.
                if (template != null) {
                    CardNavigator.openCardOrderByTemplate(template.toString());
                    CardNavigator.trackDrawFailure(seriesId, times, jewelAmount, "余额不足");
                    return;
                } else {
                    // 获取卡牌信息
                    JSONArray cards = data.optJSONArray("cards");
                    // With neither a template nor cards, no screen opens.
                    if (cards != null) {
                        // Both shared navigator flags are raised before the result screen opens.
                        CardNavigator.isSmelting = true;
                        CardNavigator.isDrawing = true;
                        try {
                            JSONObject params = new JSONObject();
                            params.put("onePrice", onePrice);
                            params.put("tenPrice", tenPrice);
                            // canFree is written after the update above, so the result screen sees
                            // the free draw as used.
                            params.put("canFree", canFree);
                            params.put("urlInit", bannerUrl);
                            params.put("seriesId", seriesId);

                            params.put("stoneAmount", stoneAmount);
                            // The balance passed on is reduced by this draw's cost: 100 minus 10
                            // gives 90.
                            params.put("jewelAmount", jewelAmount - stoneAmount);
                            params.put("times", times);
                            params.put("cards", cards);

                            RouteLauncher.openCardPickResult(params.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                // A failed request is tracked with a "code-msg" reason and the same draw count.
                CardNavigator.trackDrawFailure(seriesId, times, jewelAmount, exception.code + "-" + exception.msg);
            }
        }, RequestParams.of("parentId", seriesId), RequestParams.of("times", String.valueOf(times)));
    }
}
