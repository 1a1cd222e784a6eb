/*
 * Loads a list page by page for a fragment view. loadPage fills a cached parameter array and sends
 * the request through NetManager with a PageLoadCallback. That callback works out whether this is
 * the last page and parses the items before switching threads, then posts a runnable to the UI
 * thread. The runnable hands the items to showFirstPage or appendPage and advances currentPage. A
 * generation counter raised on each refresh lets replies from earlier refreshes drop themselves,
 * so a slow old reply cannot overwrite a newer first page. Subclasses supply the URL, base
 * parameters, list key and item parsing.
 */
package app.pagedlist;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;

import app.router.ToastUtil;

import http.RequestParams;

import app.list.ListItem;

import app.net.JsonCallback;
import app.net.NetManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表 Presenter 抽象基类
 * <p>
 * 统一处理分页参数构建、JSON 解析、加载成功/失败回调。
 * 子类只需实现差异方法（URL、参数、JSON key、JSON 项解析）。
 *
 * @param <V> 持有的 Fragment 类型
 */
public abstract class PagedListPresenter<V extends BaseRecyclerViewFragment> extends FragmentPresenter<V> {

    /**
     * Page that the next load-more requests; each accepted success sets it to the delivered page
     * plus one, so after page 1 arrives it holds 2.
     */
    public int currentPage;
    /**
     * Built once by buildParams: slot 0 holds page, slot 1 holds size, and the rest are the
     * getBaseParams entries. getBaseParams is consulted only while this is null, so nulling it
     * forces a rebuild.
     */
    public RequestParams[] baseParams;
    /**
     * Incremented on each first-page load; replies from earlier loads are then dropped.
     */
    private int loadGeneration;

    /**
     * 获取请求 URL
     */
    public abstract String getRequestUrl();

    /**
     * 获取公共参数（不含 page 和 size）
     * <p>
     * 每次加载时在其前面依次放入 page 参数和 size=10。
     *
     * @return 参数数组，可为 null
     */
    public abstract RequestParams[] getBaseParams();

    /**
     * 获取 JSON 响应中列表数据的 key
     */
    public abstract String getListKey();

    /**
     * 从 JSONObject 解析单个列表项
     *
     * @param json 列表项 JSON
     * @return 解析后的 ListItem
     */
    public abstract <T extends ListItem> T parseItem(@NonNull JSONObject json);

    /**
     * 从 JSON 响应中解析列表项列表
     */
    private List parseList(@NonNull JSONObject json) {
        // Returns null, not an empty list, when the key is missing or the array is empty, and that
        // null is passed on to the view.
        JSONArray list = json.optJSONArray(getListKey());
        List result = null;
        if (list != null && list.length() > 0) {
            result = new ArrayList();
            int len = list.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped, so a 3-entry array holding one number
                // yields 2 items.
                if (item != null) {
                    result.add(parseItem(item));
                }
            }
        }
        return result;
    }

    /**
     * 构建请求参数（复用缓存数组，仅修改 page）
     */
    private RequestParams[] buildParams(int page) {
        if (baseParams == null) {
            RequestParams[] userParams = getBaseParams();
            if (userParams != null && userParams.length != 0) {
                baseParams = new RequestParams[userParams.length + 2];
                // User parameters start at index 2, after page and size; 3 user parameters give an
                // array of 5.
                System.arraycopy(userParams, 0, baseParams, 2, userParams.length);
            } else {
                baseParams = new RequestParams[2];
            }
            baseParams[1] = RequestParams.of("size", "10");
        }
        // Only slot 0 changes per call, and the same array instance is returned each time.
        baseParams[0] = RequestParams.of("page", String.valueOf(page));
        return baseParams;
    }

    /**
     * 加载指定页数据
     *
     * @param loadMore true 加载下一页，false 刷新第一页
     */
    public void loadPage(boolean loadMore) {
        // Load-more uses currentPage as-is, because it already holds the next page number.
        int page = loadMore ? currentPage : 1;
        if (!loadMore) {
            // Raised before the callback is created, so the new callback captures the new value.
            // Load-more does not raise it, so an in-flight load-more is dropped only if a refresh
            // starts later.
            loadGeneration++;
        }
        NetManager.getInstance().request(getRequestUrl(), new PageLoadCallback(this, page), buildParams(page));
    }

    /**
     * 判断是否是最后一页
     * <p>
     * 默认使用 {@code page.totalPage} 判断。
     * 子类可以重写此方法，使用自定义逻辑判断是否有下一页。
     *
     * @param json 服务器返回的完整 JSON
     * @param page 当前请求的页码
     * @return true 表示没有下一页了
     */
    public boolean isLastPage(@NonNull JSONObject json, int page) {
        JSONObject jPage = json.optJSONObject("page");
        // A missing page object counts as one total page, and a missing totalPage reads as 0. With
        // totalPage 3, page 2 is not last and page 3 is.
        int totalPage = jPage != null ? jPage.optInt("totalPage") : 1;
        return page >= totalPage;
    }

    // ==================== 分页回调 ====================

    protected class PageLoadCallback extends JsonCallback<JSONObject> {

        private final PagedListPresenter<V> presenter;
        private final int page;
        private final int generation;

        PageLoadCallback(PagedListPresenter<V> presenter, int page) {
            this.presenter = presenter;
            this.page = page;
            // Snapshot compared on the UI thread against the presenter's current value.
            this.generation = presenter.loadGeneration;
        }

        @Override
        public void onSuccess(JSONObject json, boolean isCache) {
            // Runs on whatever thread invokes the callback; only delivery moves to the UI thread.
            boolean hasNoMore = isLastPage(json, page);
            List list = parseList(json);
            ToastUtil.runOnUiThread(new DeliverPageRunnable(this, hasNoMore, list));
        }

        @Override
        public void onError(NetException e) {
            ToastUtil.runOnUiThread(new DeliverErrorRunnable(this));
        }

        private class DeliverPageRunnable implements Runnable {

            private final PageLoadCallback callback;
            private final boolean hasNoMore;
            private final List list;

            DeliverPageRunnable(PageLoadCallback callback, boolean hasNoMore, List list) {
                this.callback = callback;
                this.hasNoMore = hasNoMore;
                this.list = list;
            }

            @Override
            public void run() {
                if (!callback.presenter.isViewAttached()) return;
                // A refresh started after this request has superseded it, so the reply is
                // discarded.
                if (callback.generation != callback.presenter.loadGeneration) return;
                // Marks the final item only when there are no more pages and the list is
                // non-empty.
                if (hasNoMore && list != null && list.size() > 0) {
                    ((ListItem) list.get(list.size() - 1)).isLastItem = true;
                }
                if (callback.page == 1) {
                    callback.presenter.getView().showFirstPage(list, hasNoMore);
                } else {
                    callback.presenter.getView().appendPage(list, hasNoMore);
                }
                // Advanced only after a delivered success; the error path leaves currentPage
                // alone, so a retried load-more asks for the same page.
                callback.presenter.currentPage = callback.page + 1;
            }
        }

        private class DeliverErrorRunnable implements Runnable {

            private final PageLoadCallback callback;

            DeliverErrorRunnable(PageLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                if (!callback.presenter.isViewAttached()) return;
                // Page 1 failures go to the first-page error state, later pages to the load-more
                // error state.
                if (callback.page == 1) {
                    callback.presenter.getView().showFirstPageError();
                } else {
                    callback.presenter.getView().showLoadMoreError();
                }
            }
        }
    }
}
