/*
 * Assembles the bookshelf screen: a title card at the top and, below it, a page view that wraps a
 * three-column grid RecyclerView fed through a generic adapter. init builds the parts in order:
 * the title first, then the grid, then the page view, which must wrap a recyclerView that already
 * exists. The bottom bar is created but not attached here; it is reachable through bottomView.
 * setData passes the list straight to the adapter.
 */
package com.dralaro.reader.bookshelf.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.bookshelf.ui.holder.BookShelfViewHolder;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ResourceUtil;

import data.ListData;

public class BookShelfLayout extends FrameLayout {
    public Context context;
    public RecyclerView recyclerView;
    public BasePageView pageView;
    public GridLayoutManager layoutManager;
    public BaseAdapter adapter;
    public BookShelfTitleView titleView;
    public BookShelfBottomView bottomView;

    public BookShelfLayout(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        init(context);
    }

    /**
     * The context field is assigned before initTitleView because that method passes the field
     * rather than getContext(). recyclerView must exist before initPageView wraps it.
     */
    private void init(Context context) {
        this.context = context;
        initTitleView();
        initRecyclerView();
        initPageView();
        initBottomView();
    }

    private void initBottomView() {
        bottomView = new BookShelfBottomView(getContext());
    }

    private void initRecyclerView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setPadding(ResourceUtil.getDimen(R.dimen.dp_11), 0, ResourceUtil.getDimen(R.dimen.dp_11), 0);
        recyclerView.setLayoutParams(params);
        // Three books per row; the holder class registered below creates each cell.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseAdapter();
        // Maps TYPE_ITEM to BookShelfViewHolder, so list items of that type are bound by this
        // holder.
        adapter.registerViewType(BookShelfItemVIew.TYPE_ITEM, BookShelfViewHolder.class);
        recyclerView.setAdapter(adapter);
    }

    private void initPageView() {
        pageView = new BasePageView(getContext(), false, false, recyclerView,
                false, false);
        pageView.init().showContent();
        pageView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin equals the title card's top margin (status bar plus dp_8) plus its dp_53
        // height, so the grid starts directly under the card.
        params.setMargins(0, BarUtil.getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.dp_53) + ResourceUtil.getDimen(R.dimen.dp_8), 0, 0);
        pageView.setLayoutParams(params);
        addView(pageView);
    }

    private void initTitleView() {
        titleView = new BookShelfTitleView(context);
        addView(titleView);
    }

    /**
     * Hands the list to the adapter, which refreshes the grid.
     */
    public void setData(ListData models) {
        adapter.setData(models);
    }
}
