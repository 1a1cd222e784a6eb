/*
 * Assembles the bookshelf screen: a title bar at the top, a paged three-column grid of books below
 * it, and an empty-state view over the same content area. init fixes the child order, and since
 * later children draw above earlier ones, the empty view sits over the page view. bottomView is
 * only constructed here; it is not added as a child. setDataList hands a presenter to the grid's
 * adapter, which supplies the items.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.bookshelf.ui.holder.BookShelfViewHolder;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

import app.bookshelf.BookShelfPresenter;

public class BookShelfLayout extends FrameLayout {
    public Context context;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public BaseAdapter adapter;
    public BasePageView pageView;
    public BookShelfTitleView titleView;
    public BookShelfBottomView bottomView;
    public BookShelfEmptyView emptyView;

    public BookShelfLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // A clickable view consumes touches that reach it, so taps on blank areas of this layout
        // do not fall through to views behind it.
        setClickable(true);
        initTitleView();
        initRecyclerView();
        initPageView();
        initBottomView();
        initEmptyView();
    }

    private void initEmptyView() {
        emptyView = new BookShelfEmptyView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 53dp top margin equals the title bar height set in BookShelfTitleView, so the empty
        // view starts just below the bar.
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_53);
        addView(emptyView, layoutParams);
    }
    private void initBottomView() {
        bottomView = new BookShelfBottomView(getContext());
    }
    private void initRecyclerView() {
        // 1. 创建布局参数
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        // 2. 创建RecyclerView并设置布局参数
        recyclerView = new RecyclerView(getContext());
        // 11dp of padding on the left and right of the grid, while the top and bottom are left
        // unpadded.
        recyclerView.setPadding(ResourceUtil.getDimen(R.dimen.dp_11), 0, ResourceUtil.getDimen(R.dimen.dp_11), 0);
        recyclerView.setLayoutParams(layoutParams);

        // 3. 配置GridLayoutManager
        layoutManager = new GridLayoutManager(getContext(), 3); // 3列布局
        recyclerView.setLayoutManager(layoutManager);

        // 4. 初始化适配器
        adapter = new BaseAdapter();
        // Items must report view type 1 for the adapter to build a BookShelfViewHolder for them.
        adapter.registerViewHolder(1, BookShelfViewHolder.class);
        recyclerView.setAdapter(adapter);
    }

    private void initPageView() {
        boolean isFooterScroll = false;
        boolean hasAd = false;
        // The page view wraps recyclerView as its content; all boolean arguments are false, and
        // two of them come from the local flags named for footer scrolling and ads.
        pageView = new BasePageView(getContext(), isFooterScroll, false, recyclerView, hasAd, false);
        // Shows the content and hides the loading state straight away, so the grid is visible
        // without waiting for a load.
        pageView.showContent().hideLoading();
        pageView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Uses the same 53dp as the title bar height, so the grid begins below the bar instead of
        // under it.
        int topMargin = ResourceUtil.getDimen(R.dimen.dp_53);
        layoutParams.setMargins(0, topMargin, 0, 0);

        pageView.setLayoutParams(layoutParams);
        addView(pageView);
    }

    private void initTitleView() {
        titleView = new BookShelfTitleView(context);
        addView(titleView);
    }

    /**
     * Takes no list itself; it binds the presenter to the adapter, which then supplies the items.
     */
    public void setDataList(BookShelfPresenter presenter) {
        adapter.bindPresenter(presenter);
    }
}
