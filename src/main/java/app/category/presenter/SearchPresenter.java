/*
 * Runs the search screen: it sends keyword searches, turns each result entry into one of three
 * list item kinds chosen by its linkType, and reports pages through SearchCallback. It also loads
 * hint or hot words, recommended groups and the locally stored search history. A direct-hit book
 * in SEARCH_MODE_1 is handled differently from other results. It is stored in the public fields
 * mResults, mHasMore, mKeyword and mSearchMode and delivered through the view's searchCallback
 * instead of the callback argument, and refreshResults replays those fields later. Several network
 * handlers return early when the view has detached.
 */
package app.category.presenter;

import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.database.SearchRecord;
import com.dralaro.reader.world.ui.fragment.SearchFragment;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.BookInfoItem;
import app.channel.item.PostItem;
import app.channel.item.ViewTypes;
import app.router.ToastUtil;
import app.user.UserHelper;

import app.list.ListItem;

import bean.BookBean;
import bean.RecommendGroup;

import app.text.BookJsonParser;

import app.api.ApiUrls;
import app.audio.AudioHelper;

import history.SearchHistoryStore;

import app.net.JsonCallback;
import http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.NetManager;

import pay.PayResultFlag;

import base.BasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页P层
 */
public class SearchPresenter extends BasePresenter<SearchFragment> {

    /**
     * These values are sent as the page parameter in searchBooks. SEARCH_MODE_3 and SEARCH_MODE_4
     * are also reused as failure codes by loadHotWords.
     */
    public static final int SEARCH_MODE_1 = 1;
    public static final int SEARCH_MODE_2 = 2;
    public static final int SEARCH_MODE_3 = 3;
    public static final int SEARCH_MODE_4 = 4;

    /**
     * These four fields are written only on the direct-hit path of searchBooks and read by
     * refreshResults. Until a direct hit happens they hold their defaults: null, null, false and
     * 0.
     */
    public ArrayList<ListItem> mResults;
    public String mKeyword;
    public boolean mHasMore;
    public int mSearchMode;

    /**
     * 搜索rpc回调
     */
    public interface SearchCallback {
        void onResults(ArrayList<ListItem> listItems, boolean isLast, String keyword, int mode);

        void onFailed(int mode, boolean reset);

        void onSuggestions(ArrayList<String> words);

        void onHotWords(ArrayList<String> words);

        void onHistory(List<SearchRecord> records);
    }

    /**
     * 搜索
     *
     * @param callback
     * @param keyword     搜索关键字
     * @param extensionId 搜索关键字扩展id
     * @param reset       是否重新加载第一页
     * @param mode        页码
     */
    public void searchBooks(SearchCallback callback, String keyword, String extensionId, boolean reset, int mode) {
        NetManager.getInstance().request(ApiUrls.URL_SEARCH, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                // If the view has gone, the response is dropped and no callback fires.
                if (!isViewAttached()) {
                    return;
                }
                JSONArray dataInfoList = data.optJSONArray("result");
                boolean bDirectSearchBook = data.optBoolean("isHitBook");
                // A missing or empty result array is reported as a null list, last page, with an
                // empty keyword marker.
                if (dataInfoList == null || dataInfoList.length() <= 0) {
                    callback.onResults(null, true, "", mode);
                    return;
                }

                ArrayList<ListItem> listItems = new ArrayList<>();
                // firstId is passed to onResults where a keyword is expected. A linkType 1 entry
                // sets it to "banner"; a linkType 0 entry, or a linkType -1 entry at index 0,
                // resets it to "". Example: types [1, -1] end as "banner", while [1, 0] end as "".
                String firstId = "";
                for (int i = 0; i < dataInfoList.length(); i++) {
                    JSONObject dataInfo = dataInfoList.optJSONObject(i);
                    if (dataInfo == null) {
                        continue;
                    }
                    // Entries without a linkType read as -1 and are treated as plain book results.
                    int type = dataInfo.optInt("linkType", -1);
                    if (type == -1) {
                        if (i == 0) {
                            // 直搜
                            if (mode == SEARCH_MODE_1 && bDirectSearchBook) {
                                dataInfo.optString("searchStyle");
                            }
                            firstId = "";
                        }
                        // Only the first entry, in mode 1, with isHitBook set, gets the hit-book
                        // view type. Every other plain book gets the normal search view type.
                        BookBean book = new BookBean(dataInfo.optInt(""), dataInfo.optString("showName"), dataInfo.optString(""),
                                dataInfo.optString("authorName"), dataInfo.optString("levelTwoName"), dataInfo.optInt("wordNum"),
                                ResourceUtil.getString(dataInfo.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                                dataInfo.optString("description"), null, null,
                                mode == SEARCH_MODE_1 && i == 0 && bDirectSearchBook ? ViewTypes.VIEW_TYPE_SEARCH_HIT_BOOK : ViewTypes.VIEW_TYPE_SEARCH_BOOK);
                        book.isComplete = false;
                        book.searchKeyword = keyword;
                        book.searchExtensionId = extensionId;
                        book.chapterNum = dataInfo.optInt("chapterNum", 0);
                        book.resourceType = dataInfo.optInt("resourceType", 1); // 资源类型
                        listItems.add(book);
                    } else if (type == 0) {
                        BookInfoItem bookInfo = new BookInfoItem(dataInfo.optString("extensionId"), dataInfo.optString("extensionTxt"),
                                dataInfo.optString("remark"), dataInfo.optString("keywords"), dataInfo.optString("authorName"),
                                dataInfo.optInt("chapterNum", 0), dataInfo.optString("levelTwoName"),
                                ResourceUtil.getString(dataInfo.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                                dataInfo.optString(""), dataInfo.optInt("wordNum"), dataInfo.optInt("", 0),
                                dataInfo.optInt("welfareStatus", 0) == 1 && System.currentTimeMillis() < dataInfo.optLong("expireTime", 0),
                                dataInfo.optString("welfareTxt"), dataInfo.optString("welfareLink"));
                        bookInfo.searchKeyword = keyword;
                        bookInfo.searchExtensionId = extensionId;
                        bookInfo.resourceType = dataInfo.optInt("resourceType", 1); // 资源类型
                        // Book info entries whose chapterCount is 0 are not listed, but they still
                        // reset firstId.
                        if (bookInfo.chapterCount != 0) {
                            listItems.add(bookInfo);
                        }
                        firstId = "";
                    } else if (type == 1) {
                        PostItem postItem = new PostItem(dataInfo.optString("linkUrl"), dataInfo.optString(""), dataInfo.optString("extensionId"),
                                dataInfo.optInt("welfareStatus", 0) == 1 && System.currentTimeMillis() < dataInfo.optLong("expireTime", 0),
                                dataInfo.optString("welfareTxt"), dataInfo.optString("welfareLink"));
                        // isLastItem compares against the raw array length, so it is set only when
                        // the post sits at the final array index, whatever was skipped before it.
                        postItem.isLastItem = i == dataInfoList.length() - 1;
                        postItem.searchKeyword = keyword;
                        postItem.searchExtensionId = extensionId;
                        // A post missing its title, author or id is not listed, yet firstId still
                        // becomes "banner".
                        if (!TextUtils.isEmpty(postItem.title) && !TextUtils.isEmpty(postItem.author) && !TextUtils.isEmpty(postItem.id)) {
                            listItems.add(postItem);
                        }
                        firstId = "banner";
                    }
                }

                JSONObject pageObject = data.optJSONObject("page");
                // The direct-hit path needs mode 1, the hit flag, a non-empty list and a BookBean
                // as the first item. If the first item is anything else, neither callback is
                // called.
                if (mode == SEARCH_MODE_1 && bDirectSearchBook && listItems.size() > 0) {
                    if (listItems.get(0) instanceof BookBean) {
                        // 直搜缓存结果
                        mResults = new ArrayList<>();
                        mResults.addAll(listItems);
                        if (pageObject == null) {
                            // mHasMore is passed in the isLast position. Here it is true when
                            // there is no page object, and currentPage >= totalPage otherwise.
                            // Example: page 1 of 4 gives false.
                            mHasMore = true;
                        } else {
                            int curPage = pageObject.optInt("currentPage");
                            mHasMore = curPage >= pageObject.optInt("totalPage");
                        }
                        mKeyword = firstId;
                        mSearchMode = mode;
                        // Delivered through the view's own searchCallback, not the callback
                        // argument.
                        getView().searchCallback.onResults(mResults, mHasMore, mKeyword, mSearchMode);
                    }
                } else {
                    if (pageObject == null) {
                        // With no page object the results count as the last page.
                        callback.onResults(listItems, true, firstId, mode);
                    } else {
                        int curPage = pageObject.optInt("currentPage");
                        boolean isLastPage = (curPage >= pageObject.optInt("totalPage"));
                        callback.onResults(listItems, isLastPage, firstId, mode);
                    }
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                // Every search failure is reported with mode 1, whatever mode the request used.
                callback.onFailed(1, reset);
            }
        }, RequestParams.of("searchStr", keyword), RequestParams.of("versionTag", 1 + ""), RequestParams.of("size", 10 + ""), RequestParams.of("page", mode + ""));
    }

    /**
     * Replays the cached direct-hit state to the view's searchCallback. It does nothing when the
     * view is detached.
     */
    public void refreshResults() {
        if (!isViewAttached()) {
            return;
        }
        ToastUtil.dismiss();
        getView().searchCallback.onResults(mResults, mHasMore, mKeyword, mSearchMode);
    }

    public String[] getSearchFlags() {
        return new String[]{
                "exactSearch"
        };
    }

    public String getCachePath() {
        // The cache directory is the "search" subfolder of AudioHelper's base path, ending with a
        // separator.
        return AudioHelper.getBasePath() + "search" + File.separator;
    }

    public void showEmpty() {
        if (!isViewAttached()) {
            return;
        }
        getView().showEmptyView();
    }

    /**
     * On success only authorName is saved through PayResultFlag; the response body and any failure
     * are ignored.
     */
    public void sendExtensionAction(String extensionId, final String authorName) {
        NetManager.getInstance().request(ApiUrls.URL_SEARCH_EXTENSION, new JsonCallback<String>() {
            @Override
            public void onSuccess(String data, boolean cache) {
                PayResultFlag.save(authorName);
            }
        }, RequestParams.of("extensionId", extensionId));
    }

    /**
     * 获取推荐原创分组
     */
    public void loadRecommendedGroups() {
        // Asks for recommended groups for the user's platform preference and pushes them straight
        // into the view's recommend view.
        NetManager.getInstance().request(ApiUrls.URL_SEARCH_RECOMMEND, new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data, boolean cache) {
                super.onSuccess(data, cache);
                if (!isViewAttached()) {
                    return;
                }
                if (data.length() > 0) {
                    ArrayList<RecommendGroup> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        RecommendGroup rec = new RecommendGroup();
                        JSONObject dataInfo = data.optJSONObject(i);
                        rec.showName = dataInfo.optString("showName");
                        rec.name = dataInfo.optString("name");
                        JSONArray books = dataInfo.optJSONArray("records");
                        // A group with no records, or fewer than 5, is dropped entirely. For
                        // example, 4 records means the group is not shown.
                        if (books != null && books.length() >= 5) {
                            ArrayList<BookBean> bookBeans = new ArrayList<>();
                            for (int j = 0; j < books.length(); j++) {
                                JSONObject book = books.optJSONObject(j).optJSONObject("book");
                                BookBean bookBean = BookJsonParser.parseBook(book, false);
                                // Books that fail to parse or have a non-positive bookId are
                                // skipped, so a kept group can end up with fewer than 5 books.
                                if (bookBean != null && bookBean.bookId > 0) {
                                    bookBean.isComplete = true;
                                    bookBeans.add(bookBean);
                                }
                            }
                            rec.books = bookBeans;
                            list.add(rec);
                        }
                    }
                    // setData runs for any non-empty response, even if every group was dropped and
                    // the list is empty. An empty response array leaves the view unchanged.
                    getView().getRecommendView().setData(list);
                }
            }
        }, RequestParams.of("preference", UserHelper.getPlatform()));
    }

    /**
     * 获取提示词
     *
     * @param callback
     * @param type
     */
    public void loadHotWords(SearchCallback callback, String type) {
        // Type "2" routes the words to onHotWords; any other type goes to onSuggestions. The same
        // test picks the failure code below.
        NetManager.getInstance().request(ApiUrls.URL_SEARCH_WORDS, new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data, boolean cache) {
                super.onSuccess(data, cache);
                ArrayList<String> words = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    words.add(data.optString(i));
                }
                if (TextUtils.equals(type, "2")) {
                    callback.onHotWords(words);
                } else {
                    callback.onSuggestions(words);
                }

            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                // Failures report SEARCH_MODE_3 for type "2" and SEARCH_MODE_4 otherwise, always
                // with reset false.
                callback.onFailed(TextUtils.equals(type, "2") ? SEARCH_MODE_3 : SEARCH_MODE_4, false);
            }
        }, RequestParams.of("type", type), RequestParams.of("preference", UserHelper.getPlatform()));
    }

    /**
     * 搜索历史
     */
    public void loadSearchHistory(SearchCallback callback) {
        // Runs synchronously on the caller's thread and reports through onHistory, with no network
        // request.
        List<SearchRecord> records = SearchHistoryStore.loadRecords();
        // 去除空数据
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i) == null) {
                records.remove(i);
            }
        }
        try {
            // 按时间降序排序
            Collections.sort(records, (o1, o2) -> Integer.compare(o2.getTime(), o1.getTime()));
        } catch (IllegalArgumentException e) {
            // If sort throws IllegalArgumentException, the list is still delivered in whatever
            // order it was left.
            e.printStackTrace();
        }
        callback.onHistory(records);
    }

}
