package com.dralaro.reader.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that asks its OnLoadMoreListener for the next page when the last row scrolls into
 * view, once per page, while there is more to load.
 */
public class BaseRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface LoadListener {
        void onLoadMore();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public OnLoadMoreListener onLoadMoreListener;
    public boolean loadMoreEnabled = true;
    public boolean hasMore = true;
    public boolean loadingMore;
    public boolean showNoMoreFooter;

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // a list shows as a vertical linear list unless its page sets another layout
        if (getLayoutManager() == null) {
            setupDefaults();
        } else {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * Vertical linear layout, no over-scroll glow.
     */
    public void setupDefaults() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * The current page has arrived; hasMore tells whether another one can be asked for.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        this.loadingMore = false;
        this.showNoMoreFooter = !hasMore;
    }

    /** The page request ended (failed or done) without telling whether more exist. */
    public void stopLoadMore() {
        loadingMore = false;
    }

    /** No further pages. */
    public void loadMoreEnd() {
        setHasMore(false);
    }

    public void showNoMore() {
        setHasMore(false);
    }

    public void showNoMoreFooter() {
        showNoMoreFooter = true;
    }

    public void hideNoMoreFooter() {
        showNoMoreFooter = false;
    }

    /** Starts paging again from a first page. */
    public void resetLoadMore() {
        setHasMore(true);
    }

    /** Space kept below the last row. */
    public void setFooterHeight(int height) {
        setClipToPadding(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), height);
    }

    public void checkLoadMore() {
        if (!loadMoreEnabled || !hasMore || loadingMore || onLoadMoreListener == null) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= adapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
