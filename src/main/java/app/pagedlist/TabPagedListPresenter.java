package app.pagedlist;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment;

import app.router.ToastUtil;

import http.RequestParams;

import app.list.ListItem;

import app.net.JsonCallback;
import app.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多 Tab 分页列表 Presenter 抽象基类
 * <p>
 * 定义 tab URL、tab 参数、分页大小、JSON key（各 Tab 独立）。
 * 处理参数缓存、分页回调。子类只需实现差异方法。
 *
 * @param <V> 持有的 Fragment 类型，必须继承 {@link com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment}
 */
public abstract class TabPagedListPresenter<V extends BaseSimpleTabPageFragment> extends FragmentPresenter<V> {

    /**
     * Per-tab request arrays keyed by tab index, built on first load. Each has page at slot 0,
     * size at slot 1, then the tab's own params.
     */
    public Map<Integer, RequestParams[]> tabParams;
    /**
     * Per tab, incremented on each first-page load; replies from earlier loads are then dropped.
     */
    private final SparseIntArray loadGenerations = new SparseIntArray();

    /**
     * 获取每个 Tab 对应的请求 URL
     *
     * @return URL 数组，索引对应 tab 位置
     */
    public abstract String[] getRequestUrls();

    /**
     * 获取每页加载的条数
     * <p>
     * 默认: 10
     */
    public int getPageSize() {
        return 10;
    }

    /**
     * 获取每个 Tab 的列表数据 JSON key
     *
     * @return JSON key 数组，索引对应 tab 位置
     */
    public abstract String[] getListKeys();

    /**
     * 获取每个 Tab 的请求参数（不含 page 和 size）
     * <p>
     * 每次加载时在其前面依次放入 page 参数和 size=getPageSize()。
     *
     * @return tab 索引到参数数组的映射，为 null 时按 tab 数量使用空参数
     */
    public abstract Map<Integer, RequestParams[]> getTabParams();

    /**
     * 从 JSONObject 解析单个 tab 列表项
     *
     * @param json  列表项 JSON
     * @param index 该项在列表中的序号
     * @param tab   所属 tab 的索引位置
     * @return 解析后的 ListItem
     */
    public abstract <T extends ListItem> T parseTabItem(@NonNull JSONObject json, int index, int tab);

    /**
     * 从 JSON 响应中解析指定 tab 的列表项
     */
    private List parseTabList(@NonNull JSONObject json, int tab) {
        // tab must be a valid index into getListKeys(). Returns null when the key is missing or
        // the array is empty.
        JSONArray array = json.optJSONArray(getListKeys()[tab]);
        List result = null;
        if (array != null && array.length() > 0) {
            result = new ArrayList();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // i is the position in the JSON array, so the indexes passed on skip over
                    // entries that are not objects.
                    result.add(parseTabItem(item, i, tab));
                }
            }
        }
        return result;
    }

    /**
     * 构建指定 tab 的请求参数（懒加载 + 缓存）
     */
    private RequestParams[] buildTabParams(int tab, int page) {
        if (tabParams == null) {
            // The returned map is kept and its entries are replaced below, so it must be mutable.
            tabParams = getTabParams();
            if (tabParams == null) {
                tabParams = new HashMap<>();
                // Without subclass params, there is one empty entry per tab, counted from the
                // view.
                for (int j = 0; j < getView().getTabCount(); j++) {
                    tabParams.put(j, null);
                }
            }
            // Walks keys 0 to size-1, so the map keys must be exactly the tab indexes, starting at
            // 0 with no gaps.
            for (int i = 0; i < tabParams.size(); i++) {
                RequestParams[] params = tabParams.get(i);
                RequestParams[] newParams;
                if (params == null || params.length == 0) {
                    newParams = new RequestParams[2];
                } else {
                    newParams = new RequestParams[params.length + 2];
                    System.arraycopy(params, 0, newParams, 2, params.length);
                }
                // getPageSize() is read only here, once per tab, so an override should return a
                // constant.
                newParams[1] = RequestParams.of("size", String.valueOf(getPageSize()));
                tabParams.put(i, newParams);
            }
        }
        // tab must be a key of tabParams, or get returns null and this line throws. Each tab
        // reuses its own array; only the page slot changes.
        tabParams.get(tab)[0] = RequestParams.of("page", String.valueOf(page));
        return tabParams.get(tab);
    }

    /**
     * 加载指定 tab 指定页数据
     *
     * @param tab      tab 索引
     * @param loadMore true 加载下一页，false 刷新第一页
     */
    public void loadTabPage(int tab, boolean loadMore) {
        // The next page is kept per tab by the view and is updated only after a successful
        // delivery.
        int page = loadMore ? getView().getNextPage(tab) : 1;
        if (!loadMore) {
            loadGenerations.put(tab, loadGenerations.get(tab) + 1);
        }
        NetManager.getInstance().request(getRequestUrls()[tab], new TabPageLoadCallback(this, page, tab),
                buildTabParams(tab, page));
    }

    /**
     * 判断指定 tab 是否是最后一页
     * <p>
     * 默认使用 {@code page.totalPage} 判断。
     * 子类可以重写此方法，使用自定义逻辑判断是否有下一页。
     *
     * @param json 服务器返回的完整 JSON
     * @param page 当前请求的页码
     * @param tab  tab 索引
     * @return true 表示没有下一页了
     */
    public boolean isLastPage(@NonNull JSONObject json, int page, int tab) {
        JSONObject jPage = json.optJSONObject("page");
        int totalPage = jPage != null ? jPage.optInt("totalPage") : 1;
        // Without a "page" object, any page counts as last. A missing totalPage gives 0, also
        // last. Page 2 of totalPage 3 is not last.
        return page >= totalPage;
    }

    // ==================== Tab 分页回调 ====================

    protected class TabPageLoadCallback extends JsonCallback<JSONObject> {

        private final TabPagedListPresenter<V> presenter;
        private final int page;
        private final int tab;
        private final int generation;

        TabPageLoadCallback(TabPagedListPresenter<V> presenter, int page, int tab) {
            this.presenter = presenter;
            this.page = page;
            this.tab = tab;
            this.generation = presenter.loadGenerations.get(tab);
        }

        @Override
        public void onSuccess(JSONObject json, boolean isCache) {
            super.onSuccess(json, isCache);
            // Cached and network responses take the same path; only view work is posted to the UI
            // thread.
            boolean hasNoMore = presenter.isLastPage(json, page, tab);
            List list = presenter.parseTabList(json, tab);
            ToastUtil.runOnUiThread(new DeliverTabPageRunnable(this, hasNoMore, list));
        }

        @Override
        public void onError(NetException e) {
            super.onError(e);
            ToastUtil.runOnUiThread(new DeliverTabErrorRunnable(this));
        }

        private class DeliverTabPageRunnable implements Runnable {

            private final TabPageLoadCallback callback;
            private final boolean hasNoMore;
            private final List list;

            DeliverTabPageRunnable(TabPageLoadCallback callback, boolean hasNoMore, List list) {
                this.callback = callback;
                this.hasNoMore = hasNoMore;
                this.list = list;
            }

            @Override
            public void run() {
                // If the view is gone, the page is dropped and the tab's next page is left as it
                // was.
                if (!callback.presenter.isViewAttached()) return;
                if (callback.generation != callback.presenter.loadGenerations.get(callback.tab)) return;
                // Flags the final item only on the last page, and only if that page had items.
                if (hasNoMore && list != null && list.size() > 0) {
                    ((ListItem) list.get(list.size() - 1)).isLastItem = true;
                }
                if (callback.page == 1) {
                    callback.presenter.getView().showTabFirstPage(callback.tab, list, hasNoMore);
                } else {
                    callback.presenter.getView().appendTabPage(callback.tab, list, hasNoMore);
                }
                // Stored after the view is updated. A failed request never reaches here, so a
                // retry asks for the same page.
                callback.presenter.getView().setNextPage(callback.tab, callback.page + 1);
            }
        }

        private class DeliverTabErrorRunnable implements Runnable {

            private final TabPageLoadCallback callback;

            DeliverTabErrorRunnable(TabPageLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                if (!callback.presenter.isViewAttached()) return;
                if (callback.page == 1) {
                    callback.presenter.getView().showTabFirstPageError(callback.tab);
                } else {
                    callback.presenter.getView().showTabLoadMoreError(callback.tab);
                }
            }
        }
    }
}
