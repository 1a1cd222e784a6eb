/*
 * Base panel for the catalogue menu. It builds a vertical layout with a header, a paged recycler
 * list filling the remaining height and a zero-height footer, then calls the subclass's initView.
 * The header has the title stretching across and the count at its end. Subclasses set the title
 * and register row holders in initView, then feed rows through showData or appendData. Most other
 * methods forward listeners and failure states straight to pageView.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;

import java.util.List;

import app.list.ListItem;

/**
 * 目录菜单的一栏 (目录 / 书签 / 评论): 标题与数量, 下面是列表
 */
public abstract class MenuCatalogueSetItem extends LinearLayout {
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView countView;
    public BasePageRecyclerView pageView;
    public View footerView;

    public MenuCatalogueSetItem(Context context) {
        super(context);
        init(context);
    }

    public MenuCatalogueSetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuCatalogueSetItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MenuCatalogueSetItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the child views exist before initView runs. initView runs
     * inside the superclass constructor, before a subclass's own field initializers, so a value it
     * assigns to a field that has an initializer would be overwritten.
     */
    public void init(Context context) {
        setOrientation(VERTICAL);
        contentLayout = this;
        LinearLayout header = new LinearLayout(context);
        titleView = new TextView(context);
        countView = new TextView(context);
        // Width 0 with weight 1 lets the title take all spare width, which pushes the count to the
        // right edge.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(countView);
        addView(header);
        pageView = new BasePageRecyclerView(context, false, false);
        // Height 0 with weight 1 gives the list all the height the header and footer leave free.
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new View(context);
        // The footer starts at zero height and takes space only if its layout params are changed
        // later.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        initView();
    }

    public abstract void initView();

    public void bindBook(FragmentPresenter book) {
        pageView.setPresenter(book);
    }

    public void registerHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        pageView.registerHolder(viewType, holderClass);
    }

    public void setOnRefreshListener(BasePageView.OnRefreshListener listener) {
        pageView.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(BaseRecyclerView.OnLoadMoreListener listener) {
        pageView.setOnLoadMoreListener(listener);
    }

    public void showData(List<ListItem> data, boolean isEnd) {
        // Any running loading state stops before the new rows are set. The empty view shows when
        // data is null or empty, for example a book with no bookmarks.
        pageView.stopLoading();
        pageView.setData(data, isEnd);
        pageView.showEmptyView(data == null || data.isEmpty());
    }

    public void appendData(List<ListItem> data, boolean isEnd) {
        pageView.appendData(data, isEnd);
    }

    public void showLoadFailed() {
        pageView.showLoadFailed();
    }

    public void showLoadMoreFailed() {
        pageView.loadMoreFailed();
    }
}
