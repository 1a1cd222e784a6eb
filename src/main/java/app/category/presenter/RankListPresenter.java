/*
 * Loads ranking data for a ranking screen through two requests and reports the results through
 * RankListCallback. loadRankList fetches the category tree and the rank types. It builds one
 * ExpandableItem per category with rank-type items as its children, and records a formatted update
 * time in updateTime. loadBookList fetches the books of one rank type within one category and
 * turns each entry into a BookBean. For the MONTH_TICKET type it makes sure the list opens with a
 * last-top-book slot. Both requests skip the cache, read fields from the attached view and route
 * network failures to onFailed.
 */
package app.category.presenter;

import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.fragment.RankListFragment;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ExpandableItem;
import app.channel.item.ViewTypes;
import app.channel.loader.StatisticsUtil;
import app.drawable.NumberFormatUtil;
import app.user.UserHelper;

import http.RequestParams;
import app.net.JsonCallback;

import app.list.ListItem;

import bean.BookBean;

import app.net.NetManager;

import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankListPresenter extends FragmentPresenter<RankListFragment> {

    /**
     * Stays empty until a response carries a positive timestamp. A later response without one
     * leaves the previous value in place.
     */
    public String updateTime = "";
    /**
     * Holds the task returned by the latest category fetch; each call to loadRankList replaces it.
     */
    public AbsNetHelper.RequestTask netRequest;

    public void loadRankList(RankListCallback callback) {
        // The preference parameter uses the view's preference when it is non-empty and falls back
        // to the user's platform otherwise. It is read through getView() while the request is
        // being built, so a view must be attached at that point.
        netRequest = NetManager.getInstance().fetch(ApiUrls.RANK_CATEGORIES, new JsonCallback<JSONObject>(TAG) {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                callback.onFailed();
            }

            @Override
            public void onSuccess(JSONObject response, boolean oncache) {
                long timestamp = response.optLong("timestamp", 0);
                // The server value is in seconds and is scaled to milliseconds before formatting,
                // so 5 becomes 5000.
                if (timestamp > 0) {
                    updateTime = NumberFormatUtil.formatTime(timestamp * 1000);
                }

                JSONObject cateJsObject = response.optJSONObject("cateList");
                JSONObject subCateJsObject = response.optJSONObject("rankList");
                ArrayList<ExpandableItem> cateList = new ArrayList<>();
                // Categories are built only when cateList has a non-empty item array and rankList
                // has at least one key. Anything else, including an empty result, is reported
                // through onFailed rather than as an empty list.
                if (cateJsObject != null && cateJsObject.length() > 0
                        && cateJsObject.optJSONArray("item") != null && Objects.requireNonNull(cateJsObject.optJSONArray("item")).length() > 0
                        && subCateJsObject != null && !subCateJsObject.toString().equals("{}")) {

                    ArrayList<ListItem> sub1Item =  new ArrayList<>();
                    ArrayList<ListItem> sub2Item =  new ArrayList<>();
                    // Each rankList key is a rank type id and its value is the display name.
                    // Level-1 categories get every type, while other levels get the same types
                    // without MONTH_TICKET. Each of the two lists is shared by all categories of
                    // that level, not built per category.
                    Iterator<String> jsonKeys = subCateJsObject.keys();
                    while (jsonKeys.hasNext()) {
                        String jsonKey = jsonKeys.next();
                        sub1Item.add(new ExpandableItem(subCateJsObject.optString(jsonKey), jsonKey, 1));
                        if (!TextUtils.equals(jsonKey, "MONTH_TICKET")) {
                            sub2Item.add(new ExpandableItem(subCateJsObject.optString(jsonKey), jsonKey, 1));
                        }
                    }

                    JSONArray jsonArray = cateJsObject.optJSONArray("item");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExpandableItem item = new ExpandableItem(jsonArray.optJSONObject(i).optString("showName"),
                                    jsonArray.optJSONObject(i).optString("cid"), jsonArray.optJSONObject(i).optInt("level", 1));
                            // A missing level is read as 1, so such a category receives the list
                            // that includes MONTH_TICKET.
                            item.setItems(jsonArray.optJSONObject(i).optInt("level", 1) == 1 ? sub1Item : sub2Item);
                            cateList.add(item);
                        }
                    }

                    callback.onCateLoaded(cateList);
                } else {
                    callback.onFailed();
                }
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("preference", TextUtils.isEmpty(getView().preference) ? UserHelper.getPlatform() : getView().preference));
    }

    public void loadBookList(RankListCallback callback, String key, String gender, String type, String bookType, boolean clickCateTab, int categorySize) {
        // Only a tab click updates the view's selected category and stats key and records a click
        // event. gender is used only in that stats key: gender a with bookType b gives a+b.
        if (clickCateTab) {
            getView().categoryKey = key;
            getView().statKey = gender + "+" + bookType;
            StatisticsUtil.trackClick("排行榜", key, gender + "+" + bookType);
        }

        NetManager.getInstance().fetch(ApiUrls.RANK_BOOKS, new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response, boolean onChache) {
                ArrayList<ListItem> bookList = new ArrayList<>();
                if (response != null && response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        // An entry with lastTopBook becomes a last-top-book row, and its book
                        // field is then ignored. An entry with neither field is dropped.
                        JSONObject lastBookObj = response.optJSONObject(i).optJSONObject("lastTopBook");
                        JSONObject bookObj = response.optJSONObject(i).optJSONObject("book");
                        if (lastBookObj != null) { // 月票榜有上期某某书
                            BookBean bookBean = new BookBean(lastBookObj.optInt("bid"), lastBookObj.optString("showName"),
                                    lastBookObj.optString("picUrl"), lastBookObj.optString("authorName"), lastBookObj.optString("levelTwoName"),
                                    lastBookObj.optInt("wordNum"), ResourceUtil.getString(lastBookObj.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                                    lastBookObj.optString("description"), null, null, ViewTypes.LAST_TOP_BOOK);
                            // Only last-top rows carry the category id.
                            bookBean.categoryId = key;
                            bookBean.isRankItem = true;
                            bookBean.categorySize = categorySize;
                            // The num field is read as the ticket count only for the MONTH_TICKET
                            // type; every other type stores 0.
                            bookBean.ticketNum = TextUtils.equals("MONTH_TICKET", type) ? response.optJSONObject(i).optInt("num") : 0;
                            bookBean.resourceType = lastBookObj.optInt("resourceType", 1);
                            bookList.add(bookBean);
                        } else if (bookObj != null) {
                            BookBean bookBean = new BookBean(bookObj.optInt("bid"), bookObj.optString("showName"),
                                    bookObj.optString("picUrl"), bookObj.optString("authorName"), bookObj.optString("levelTwoName"),
                                    bookObj.optInt("wordNum"), ResourceUtil.getString(bookObj.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                                    bookObj.optString("description"), null, null, ViewTypes.RANK_BOOK);
                            bookBean.isRankItem = true;
                            bookBean.categorySize = categorySize;
                            bookBean.ticketNum = TextUtils.equals("MONTH_TICKET", type) ? response.optJSONObject(i).optInt("num") : 0;
                            bookBean.resourceType = bookObj.optInt("resourceType", 1);
                            bookList.add(bookBean);
                        }
                    }

                    // For MONTH_TICKET the first row is always a last-top slot. When the first
                    // entry has no lastTopBook, an empty BookBean with that view type is inserted
                    // at index 0.
                    if (TextUtils.equals("MONTH_TICKET", type)) {
                        JSONObject firstObject = response.optJSONObject(0);
                        JSONObject firstLastBookObj = firstObject.optJSONObject("lastTopBook");
                        if (firstLastBookObj == null) { // 第一项没上期
                            BookBean lastBookBean = new BookBean();
                            lastBookBean.viewType = ViewTypes.LAST_TOP_BOOK;
                            lastBookBean.categoryId = key;
                            bookList.add(0, lastBookBean);
                        }
                    }
                }
                // hasMore on the first row tells whether anything follows it. A placeholder plus
                // two books gives size 3 and true, while a placeholder alone gives false.
                if (bookList.size() > 0 && bookList.get(0) instanceof BookBean && TextUtils.equals("MONTH_TICKET", type)) {
                    ((BookBean) bookList.get(0)).hasMore = bookList.size() > 1;
                }

                // An empty or null response arrives here as an empty list, so the caller gets
                // onBooksLoaded, not onFailed.
                callback.onBooksLoaded(bookList);
            }

            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                callback.onFailed();
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("type", type), RequestParams.of("cateId", key));
    }

    /**
     * onCateLoaded is called only by loadRankList and onBooksLoaded only by loadBookList; onFailed
     * is shared by both.
     */
    public interface RankListCallback {
        void onCateLoaded(ArrayList<ExpandableItem> cateList);

        void onBooksLoaded(ArrayList<ListItem> bookList);

        void onFailed();
    }
}
