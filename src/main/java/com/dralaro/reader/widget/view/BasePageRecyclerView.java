package com.dralaro.reader.widget.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.list.ListItem;
import app.router.ToastUtil;
import res.Dimens;
import scroll.OnScrollCallback;

/**
 * A paged list: BaseRecyclerView + BaseAdapter inside a BasePageView. setData shows the first page
 * (empty tip when there is none), below the HeadCard the page put first if it did; addData appends
 * one; isEnd stops load more. Pull-down refresh and retry from the error state call the refresh
 * listener; reaching the end calls the load-more one.
 */
public class BasePageRecyclerView extends BasePageView {

    /** A card a page puts first that stays above what it shows later (the VIP page's plan card). */
    public interface HeadCard {
    }

    /** The end of the list: space kept below the last row, and the load-more state. */
    public static class Footer {
        public final BaseRecyclerView list;

        public Footer(BaseRecyclerView list) {
            this.list = list;
        }

        public void setBottomSpaceEnabled(boolean enabled) {
            list.setFooterHeight(enabled ? Dimens.bottomSpacing : 0);
        }

        /** The page being loaded failed; reaching the end asks for it again. */
        public void setFailed() {
            list.stopLoadMore();
        }

        /** No page is being loaded. */
        public void setIdle() {
            list.stopLoadMore();
        }
    }

    public BaseRecyclerView recyclerView;
    public BaseAdapter adapter;
    public Footer footer;
    public OnScrollCallback scrollCallback;
    public int scrollY;
    public int lastDy;

    public BasePageRecyclerView(Context context, boolean refreshEnabled, boolean unused) {
        this(context, refreshEnabled, new BaseRecyclerView(context));
    }

    /** color: the refresh header's colour. */
    public BasePageRecyclerView(Context context, boolean refreshEnabled, boolean unused, int color) {
        this(context, refreshEnabled, unused);
        refreshLayout.setPrimaryColors(color);
    }

    public BasePageRecyclerView(Context context, boolean refreshEnabled, boolean unused, boolean unused2, boolean unused3) {
        this(context, refreshEnabled, unused);
    }

    private BasePageRecyclerView(Context context, boolean refreshEnabled, BaseRecyclerView list) {
        super(context, false, refreshEnabled, list, false, false);
        recyclerView = list;
        recyclerView.setupDefaults();
        adapter = new BaseAdapter();
        recyclerView.setAdapter(adapter);
        // a list shows its rows as they come (setData, addData)
        showContent();
        footer = new Footer(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                scrollY = view.computeVerticalScrollOffset();
                if (scrollCallback != null) {
                    float progress = view.getHeight() == 0 ? 0 : Math.min(1f, scrollY / (float) view.getHeight());
                    scrollCallback.onScroll(view.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING, progress, dy, lastDy, scrollY);
                }
                lastDy = dy;
            }
        });
    }

    //******************************************* holders *******************************************//
    public BasePageRecyclerView registerViewHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        adapter.register(viewType, holderClass);
        return this;
    }

    public BasePageRecyclerView registerHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        return registerViewHolder(viewType, holderClass);
    }

    public void setPresenter(FragmentPresenter presenter) {
        adapter.setPresenter(presenter);
    }

    public BaseRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public BaseAdapter getPageAdapter() {
        return adapter;
    }

    public BaseAdapter getListAdapter() {
        return adapter;
    }

    public Footer getFooter() {
        return footer;
    }

    public Footer getLoadMore() {
        return footer;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // the adapter sets up full-span rows for the new manager
        recyclerView.setAdapter(adapter);
    }

    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
    }

    public void setHorizontalPadding(int padding) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
    }

    public void setHorizontalMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        refreshLayout.setLayoutParams(params);
    }

    /** The loading animation asset; the page shows a plain progress indicator. */
    public void setLoadingLottie(String asset) {
    }

    public void setLoadingAnimation(String asset) {
        setLoadingLottie(asset);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    //********************************************* data *********************************************//
    /** The first page; isEnd: no page follows it. The HeadCard shown first stays unless items bring their own. */
    public void setData(List<? extends ListItem> items, boolean isEnd) {
        ListItem head = adapter.getItemCount() > 0 && adapter.getData().get(0) instanceof HeadCard ? adapter.getData().get(0) : null;
        adapter.setData(items);
        boolean empty = adapter.getItemCount() == 0;
        if (head != null && (adapter.getItemCount() == 0 || !(adapter.getData().get(0) instanceof HeadCard))) {
            adapter.getData().add(0, head);
        }
        recyclerView.setHasMore(!isEnd);
        showResult(empty);
    }

    /** The next page; isEnd: it is the last one. */
    public void addData(List<? extends ListItem> items, boolean isEnd) {
        adapter.addData(items);
        recyclerView.setHasMore(!isEnd);
        showContent();
    }

    public void refreshData(List<? extends ListItem> items, boolean isEnd) {
        setData(items, isEnd);
    }

    public void appendData(List<? extends ListItem> items, boolean isEnd) {
        addData(items, isEnd);
    }

    public List<ListItem> getData() {
        return adapter.getData();
    }

    public List<ListItem> getDataList() {
        return adapter.getData();
    }

    public List<ListItem> getItems() {
        return adapter.getData();
    }

    //******************************************** states ********************************************//
    public void showEmpty(boolean empty) {
        setEmptyVisible(empty);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showEmptyView(boolean empty) {
        setEmptyVisible(empty);
    }

    public void setNoData(boolean noData) {
        adapter.setData(null);
        recyclerView.setHasMore(false);
        setEmptyVisible(noData);
    }

    public void showNetError() {
        showError();
    }

    public void showLoadFailed() {
        showError();
    }

    public void showErrorView() {
        showError();
    }

    public void showLoadError() {
        showError();
    }

    /** The next page failed: the list stays and scrolling to the end asks again. */
    public void loadMoreFailed() {
        recyclerView.stopLoadMore();
        ToastUtil.showToast(ResourceUtil.getString(R.string.common_load_more_error));
    }

    public void onLoadMoreFailed() {
        loadMoreFailed();
    }

    public void showLoadMoreError() {
        loadMoreFailed();
    }

    //****************************************** listeners ******************************************//
    public void setOnRefreshListener(OnRefreshListener listener) {
        setRefreshListener(listener);
    }

    public void setPageListener(PageListener listener) {
        setRefreshListener(listener::onRefresh);
    }

    public void setOnLoadMoreListener(BaseRecyclerView.OnLoadMoreListener listener) {
        recyclerView.setOnLoadMoreListener(listener);
    }

    public void setLoadMoreListener(BaseRecyclerView.OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setLoadListener(BaseRecyclerView.LoadListener listener) {
        recyclerView.setOnLoadMoreListener(listener::onLoadMore);
    }

    public void setOnLoadListener(BaseRecyclerView.OnLoadListener listener) {
        recyclerView.setOnLoadMoreListener(listener::onLoad);
    }

    public void setOnScrollCallback(OnScrollCallback callback) {
        this.scrollCallback = callback;
    }
}
