/*
 * Loads one page of books for a category detail screen. It maps the three filter labels chosen in
 * the UI to numeric codes, requests the book list with those codes, and turns each returned book
 * into a BookBean list item. Results and failures go back through DetailCallback, whose isFinish
 * flag tells the caller whether more pages remain.
 */
package app.category.presenter;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.fragment.TypeDetailFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.api.ApiUrls;
import app.channel.item.ViewTypes;
import app.list.ListItem;
import bean.BookBean;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeDetailPresenter extends FragmentPresenter<TypeDetailFragment> {

    /**
     * Each path through loadBooks ends in one of these two methods, and isLoadMore is passed back
     * unchanged to onError.
     */
    public interface DetailCallback {
        void onLoaded(ArrayList<ListItem> books, boolean isFinish);

        void onError(boolean isLoadMore);
    }

    public void loadBooks(DetailCallback callback, boolean isLoadMore, String cid, int currentPage,
                          String selectType, String wordNum, String statusType) {
        // With no network, the error toast and onError happen at once and no request is sent.
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            callback.onError(isLoadMore);
            return;
        }
        // Filters are matched against localized resource strings, so the arguments must be exactly
        // the label texts. Finish status: the all label gives 0, the serial label 2, any other
        // text 1. Word count: all 0, 50w 1, 100w 2, anything else 3. Sort: popularity 1, recent
        // update 2, recent release 3, anything else 4.
        int finishType = selectType.equals(ResourceUtil.getString(R.string.all)) ? 0 : selectType.equals(ResourceUtil.getString(R.string.serial)) ? 2 : 1;
        // 完结状态
        int wordFlag = wordNum.equals(ResourceUtil.getString(R.string.all)) ? 0 : wordNum.equals(ResourceUtil.getString(R.string.words50w)) ? 1 :
                wordNum.equals(ResourceUtil.getString(R.string.words100w)) ? 2 : 3;
        // 字数筛选
        int newestFlag = statusType.equals(ResourceUtil.getString(R.string.popularity)) ? 1 : statusType.equals(ResourceUtil.getString(R.string.recent_update)) ? 2 :
                statusType.equals(ResourceUtil.getString(R.string.recent_release)) ? 3 : 4;
        // 排序方式
        NetManager.getInstance().request(ApiUrls.BOOK_LIST, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException ex) {
                super.onFail(ex);
                callback.onError(isLoadMore);
            }

            @Override
            public void onSuccess(JSONObject result, boolean fromCache) {
                super.onSuccess(result, fromCache);
                // A missing or empty books array produces an empty list that is reported as
                // finished.
                JSONArray books = result.optJSONArray("books");
                ArrayList<ListItem> items = new ArrayList<>();
                boolean isFinish = true;
                if (books != null && books.length() > 0) {
                    int length = books.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject book = books.optJSONObject(i);
                        // The finish state is stored as display text: isFinish equal to 1 gives
                        // the finished string, and any other value gives the updating string.
                        BookBean bookBean = new BookBean(book.optInt("bid"), book.optString("showName"), book.optString("picUrl"), book.optString("authorName"),
                                book.optString("levelTwoName"), book.optInt("wordNum"), ResourceUtil.getString(book.optInt("isFinish") == 1 ? R.string.book_state_finish :
                                R.string.read_book_status_updating), book.optString("description"), null, null, ViewTypes.VIEW_TYPE_25);
                        bookBean.setCornerMark(book.optBoolean("isVipLevelBook"), book.optString("cornerMarkUrl"));
                        // resourceType defaults to 1 when the field is absent.
                        bookBean.resourceType = book.optInt("resourceType", 1);
                        bookBean.chapterNum = book.optInt("chapterNum");
                        items.add(bookBean);
                    }
                    JSONObject page = result.optJSONObject("page");
                    if (page == null) {
                        callback.onLoaded(items, true);
                    } else {
                        // These page numbers come from the server and shadow the requested page
                        // argument. currentPage 2 of totalPage 5 gives isFinish false, and 5 of 5
                        // gives true; a missing page object counts as finished.
                        int currentPage = page.optInt("currentPage");
                        int totalPage = page.optInt("totalPage");
                        isFinish = currentPage < totalPage ? false : true;
                        callback.onLoaded(items, isFinish);
                    }
                } else {
                    callback.onLoaded(items, true);
                }
            }
        }, RequestParams.of("cId", cid), RequestParams.of("size", "10"), RequestParams.of("page", String.valueOf(currentPage)),
                RequestParams.of("finishStatus", String.valueOf(finishType)), RequestParams.of("wordCount", String.valueOf(wordFlag)),
                RequestParams.of("sortType", String.valueOf(newestFlag)));
    }
}
