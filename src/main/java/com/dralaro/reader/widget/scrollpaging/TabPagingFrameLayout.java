/*
 * Stacks a row of title tabs over a single paged list, with a header placed above the tabs and a
 * sort bar below them when added. A tab tap only records the new tab, marks it and tells the tab
 * listener. That listener then refills the list through setFirstPageData, appendPageData or the
 * empty and error calls. The list's vertical offset is tracked on every scroll and, when the tab
 * changes, saved for the tab left, so callers can read it back with getTabScrollOffset.
 */
package com.dralaro.reader.widget.scrollpaging;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.widget.view.BasePageRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;
import listener.OnPageScrollListener;
import listener.OnTabSelectedListener;
import res.Dimens;

/**
 * One paged list under a header, a row of tabs and a sort bar; each tab is a filter of the same
 * list, and the list's scroll position is kept per tab.
 */
public class TabPagingFrameLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public final LinearLayout tabLayout;
    public final BasePageRecyclerView pageView;
    public final List<TextView> tabViews = new ArrayList<>();
    /**
     * One saved offset per tab; setTabs sizes the array and zeroes it.
     */
    public int[] tabOffsets = new int[0];
    public int currentTab;
    public int scrollY;
    public OnTabSelectedListener tabListener;
    public OnRefreshListener refreshListener;
    public OnPageScrollListener scrollListener;

    public TabPagingFrameLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Dimens.HEADER_HEIGHT));
        pageView = new BasePageRecyclerView(context, true, false);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pageView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int from = scrollY;
                // The offset and a ratio go to the listener: offset 300 in a list 1200 high gives
                // 0.25. The ratio is not capped at 1, and a list of height 0 gives 0.
                scrollY = view.computeVerticalScrollOffset();
                if (scrollListener != null) {
                    scrollListener.onPageScrolled(from, scrollY, view.getHeight() == 0 ? 0 : scrollY / (float) view.getHeight());
                }
            }
        });
    }

    public void setRefreshStyle(int color, int headerHeight, int padding) {
        pageView.refreshLayout.setPrimaryColors(color);
    }

    public void setLoadMoreStyle(int color, int bottomPadding) {
        pageView.recyclerView.setBackgroundColor(color);
        // Adds space under the last row, and sets the left, top and right padding to 0.
        pageView.recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    /** One tab per title; badges, when given, follow the titles. */
    public void setTabs(List<String> titles, List<String> badges) {
        tabLayout.removeAllViews();
        tabViews.clear();
        // Offsets saved for the previous tabs are dropped.
        tabOffsets = new int[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // A badge is joined straight after its title with nothing between them. Titles beyond
            // the end of the badge list show alone.
            tab.setText(badges != null && i < badges.size() ? titles.get(i) + badges.get(i) : titles.get(i));
            tab.setOnClickListener(v -> {
                // Tapping the tab already shown does nothing. setCurrentTab alone would not call
                // the listener.
                if (index != currentTab) {
                    setCurrentTab(index);
                    if (tabListener != null) {
                        tabListener.onTabSelected(index);
                    }
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        // Pulls the kept tab into range: tab 4 with 3 titles becomes 2, and no titles gives 0.
        setCurrentTab(Math.min(currentTab, Math.max(0, titles.size() - 1)));
    }

    public void setDefaultTabIndex(int index) {
        setCurrentTab(index);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects the tab without telling the listener, keeping the scroll offset of the one left. */
    public void setCurrentTab(int index) {
        // The bound check covers a tab index past the end of the array, for example before setTabs
        // or when the new title list is shorter.
        if (currentTab < tabOffsets.length) {
            tabOffsets[currentTab] = scrollY;
        }
        // The list is not scrolled here; the caller restores the position from getTabScrollOffset
        // if it wants it.
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
    }

    public int getTabScrollOffset(int index) {
        // Unknown indexes give 0.
        return index >= 0 && index < tabOffsets.length ? tabOffsets[index] : 0;
    }

    public void setPresenter(FragmentPresenter presenter) {
        pageView.setPresenter(presenter);
    }

    /** The sort bar sits under the tabs. */
    public void addSortBar(View sortBar) {
        // Placed right after the tabs wherever they are, so it works whether called before or
        // after addHeaderView.
        addView(sortBar, indexOfChild(tabLayout) + 1);
    }

    /** The header sits above the tabs. */
    public void addHeaderView(View header) {
        addView(header, 0);
    }

    public TabPagingFrameLayout registerViewHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        pageView.registerViewHolder(viewType, holderClass);
        return this;
    }

    public void setOnTabChangeListener(OnTabSelectedListener listener) {
        tabListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        // The listener must not be null, because the method reference uses it at once. It is also
        // kept for reload.
        pageView.setRefreshListener(listener::onRefresh);
    }

    public void setOnLoadMoreListener(BaseRecyclerView.OnLoadMoreListener listener) {
        pageView.setOnLoadMoreListener(listener);
    }

    public void setOnScrollListener(OnPageScrollListener listener) {
        scrollListener = listener;
    }

    /** The first page of the current tab; more pages follow while fewer than itemCount are shown. */
    public void setFirstPageData(List<ListItem> items, int itemCount, boolean scrollTop) {
        // The page counts as the last when it holds at least itemCount items: with itemCount 20,
        // 20 items stop load more, while 12 items let it go on.
        pageView.setData(items, items.size() >= itemCount);
        if (scrollTop) {
            pageView.recyclerView.scrollToPosition(0);
        }
    }

    public void appendPageData(List<ListItem> items, int itemCount, boolean hasNext) {
        // hasNext alone decides whether load more goes on.
        pageView.addData(items, !hasNext);
    }

    public void showErrorState(int tab) {
        pageView.showError();
    }

    public void showLoadMoreError(int tab) {
        // The rows stay, a message is shown, and reaching the end asks again.
        pageView.loadMoreFailed();
    }

    public void showEmptyState(boolean isTabData, String text) {
        // Clears the rows and stops load more before showing the tip.
        pageView.setEmptyTip(text);
        pageView.setNoData(true);
    }

    /** Shows loading and asks the refresh listener for the first page again. */
    public void reload() {
        pageView.showLoading();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
