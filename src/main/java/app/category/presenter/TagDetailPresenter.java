/*
 * Loads paged book lists for a tag detail page, either by label ids or by board id, and shows them
 * as BookBean items with the tag-book view type. Both loaders share TagDetailCallback. An empty
 * response gives onLoaded(null, true). Otherwise onLoaded receives the items and a last-page flag
 * taken from the page object. A network failure echoes the caller's reset flag through onFailed.
 */
package app.category.presenter;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ViewTypes;
import app.text.BookJsonParser;

import app.list.ListItem;

import bean.BookBean;

import app.api.ApiUrls;

import app.net.JsonCallback;
import http.RequestParams;

import java.util.ArrayList;

import app.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签详情页，p层
 *
 */
public class TagDetailPresenter extends FragmentPresenter<TagDetailFragment> {

    /**
     * 标签详情页rpc回调
     */
    public interface TagDetailCallback {
        /**
         * listItems is null when the server returned no books, and isLast is then true.
         */
        void onLoaded(ArrayList<ListItem> listItems, boolean isLast);

        void onFailed(boolean reset);
    }

    /**
     * 加载标签书
     *
     * @param callback
     * @param reset    是否重新刷新第一页
     * @param labelIds 标签id
     * @param page     页码
     */
    public void loadLabelBooks(final TagDetailCallback callback, final boolean reset, String labelIds, int page) {
        NetManager.getInstance().request(ApiUrls.URL_LABEL_BOOKS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                super.onSuccess(data, cache);
                JSONArray bookInfoList = data.optJSONArray("books");

                // A missing or empty books array ends paging with a null list.
                if (bookInfoList == null || bookInfoList.length() <= 0) {
                    callback.onLoaded(null, true);
                    return;
                }

                ArrayList<ListItem> listItems = new ArrayList<>();
                for (int i = 0; i < bookInfoList.length(); i++) {
                    JSONObject bookInfo = bookInfoList.optJSONObject(i);
                    // Each book is built field by field here, while loadBoardBooks relies on
                    // BookJsonParser.parseBook instead.
                    BookBean book = new BookBean(bookInfo.optInt(""), bookInfo.optString("showName"),
                            bookInfo.optString(""), bookInfo.optString("authorName"), bookInfo.optString("levelTwoName"), bookInfo.optInt("wordNum"),
                            ResourceUtil.getString(bookInfo.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                            bookInfo.optString("description"), null, null,
                            ViewTypes.VIEW_TYPE_TAG_BOOK);
                    // Each book keeps its own VIP flag and corner mark URL from its JSON entry.
                    book.setVipInfo(bookInfo.optBoolean("isVipLevelBook"), bookInfo.optString("cornerMarkUrl"));
                    book.resourceType = bookInfo.optInt("resourceType", 1); // 资源类型
                    book.chapterNum = bookInfo.optInt("chapterNum");
                    listItems.add(book);
                }

                // 页码结构描述
                JSONObject pageObject = data.optJSONObject("page");
                // A missing page object means last page. Example: currentPage 2 with totalPage 5
                // is not the last page, so more can be loaded.
                if (pageObject == null) {
                    callback.onLoaded(listItems, true);
                } else {
                    int curPage = pageObject.optInt("currentPage");
                    boolean isLastPage = (curPage >= pageObject.optInt("totalPage"));
                    callback.onLoaded(listItems, isLastPage);
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onFailed(reset);
            }
        }, RequestParams.of("labelIds", labelIds),
                RequestParams.of("size", 10 + ""),
                RequestParams.of("page", page + ""));
    }

    /**
     * 加载分区书
     *
     * @param callback
     * @param reset    是否重新刷新第一页
     * @param boardId  分区id
     * @param page     页码
     */
    public void loadBoardBooks(final TagDetailCallback callback, final boolean reset, String boardId, int page) {
        // Board requests always send boardType "2" and ask for 10 books per page.
        NetManager.getInstance().request(ApiUrls.URL_BOARD_BOOKS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                super.onSuccess(data, cache);
                ArrayList<ListItem> listItems = new ArrayList<>();

                JSONArray objects = data.optJSONArray("object");
                // A missing or empty object array ends paging with a null list.
                if (objects == null || objects.length() <= 0) {
                    callback.onLoaded(null, true);
                    return;
                }
                // Only the first element of the object array is read. Its item array supplies the
                // books, and its isShowVipSign flag is passed to the parser for every book.
                JSONObject father = objects.optJSONObject(0);
                JSONArray datas = father.optJSONArray("item");
                boolean isShowVipSign = father.optBoolean("isShowVipSign");
                // If that first element has no items, onLoaded is still called, with an empty list
                // rather than null and the page-based last flag.
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject bookObj = datas.optJSONObject(i);
                        BookBean book = BookJsonParser.parseBook(bookObj, isShowVipSign);
                        // The parser's view type is overwritten so that board books look the same
                        // as label books.
                        book.viewType = ViewTypes.VIEW_TYPE_TAG_BOOK;
                        listItems.add(book);
                    }
                }

                // 页码结构描述
                JSONObject pageObject = data.optJSONObject("page");
                if (pageObject == null) {
                    callback.onLoaded(listItems, true);
                } else {
                    int curPage = pageObject.optInt("currentPage");
                    boolean isLastPage = (curPage >= pageObject.optInt("totalPage"));
                    callback.onLoaded(listItems, isLastPage);
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onFailed(reset);
            }
        }, RequestParams.of("boardId", boardId),
                RequestParams.of("boardType", "2"),
                RequestParams.of("size", 10 + ""),
                RequestParams.of("page", page + ""));
    }

}
