/*
 * Puts a row of title tabs above a ViewPager whose pages are paged lists, one per title, created
 * by setTabTitles. Tapping a title turns the pager, and turning the pager re-marks the titles and
 * calls the select listener. Each Tab keeps the page number it loads next and passes its list's
 * refresh, retry and load-more events to the outer listeners with its position, reading them when
 * the event fires. Holders, presenter and empty tip go only to tabs that exist, so set them after
 * setTabTitles.
 */
package com.dralaro.reader.widget.scrollpaging;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;

import java.util.ArrayList;
import java.util.List;

import res.Dimens;
import tab.TabSelectListener;
import tabpage.OnTabRefreshListener;
import tabpage.OnTabReloadListener;
import tabpage.OnTabRetryListener;

/**
 * Tabs over a pager of paged lists, one BasePageRecyclerView per tab, all with the same holders.
 * Each tab counts the page it loads next (getPage, from 1; onPageLoaded moves it on). Pulling a tab
 * down starts it again from page 1 (refresh listener), the error state's retry asks for the same
 * page (retry listener) and reaching the end asks for the next (reload listener).
 */
public class SimpleTabPageView extends LinearLayout {

    /** One tab: its list and the page it loads next. */
    public class Tab {
        public final int position;
        public final BasePageRecyclerView list;
        /**
         * Page numbers start at 1. A pull-down refresh sets the number back to 1, and onPageLoaded
         * moves it on.
         */
        public int page = 1;
        /**
         * When set, this tab's own refresh handler takes the place of both the outer refresh
         * listener and the outer retry listener.
         */
        public BasePageView.OnRefreshListener onRefresh;

        public Tab(int position) {
            this.position = position;
            list = new BasePageRecyclerView(getContext(), true, false);
            // Resetting page before the callback means a listener that reads getPage gets 1.
            list.setRefreshListener(() -> {
                page = 1;
                if (onRefresh != null) {
                    onRefresh.onRefresh();
                } else if (refreshListener != null) {
                    refreshListener.onTabRefresh(position);
                }
            });
            // Retry shows loading before asking again and leaves page as it is, so the same page
            // is asked for.
            list.retryButton.setOnClickListener(v -> {
                list.showLoading();
                if (onRefresh != null) {
                    onRefresh.onRefresh();
                } else if (retryListener != null) {
                    retryListener.onTabRetry(position);
                }
            });
            // Reaching the end does not change page. The listener reads getPage for the page to
            // ask for, and onPageLoaded moves it on once that page has arrived.
            list.setOnLoadMoreListener(() -> {
                if (reloadListener != null) {
                    reloadListener.onTabReload(position);
                }
            });
        }

        public void setOnRefresh(BasePageView.OnRefreshListener listener) {
            this.onRefresh = listener;
        }
    }

    public LinearLayout tabLayout;
    public ViewPager viewPager;
    public final List<Tab> tabs = new ArrayList<>();
    public final List<TextView> tabViews = new ArrayList<>();
    public TabSelectListener tabSelectListener;
    public OnTabRefreshListener refreshListener;
    public OnTabReloadListener reloadListener;
    public OnTabRetryListener retryListener;

    public SimpleTabPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Dimens.tabHeight));
        viewPager = new ViewPager(context);
        // A unique id lets the pager's state be saved and restored with the view hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Only an actual page change fires onPageSelected, so tapping the tab already shown calls
        // no listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public void setTabTitles(String... titles) {
        // Titles are added after any tabs already there. Each tab gets the same index in tabViews
        // and in tabs, and the pager uses that index as its position.
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(titles[i]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
            // The tap only turns the pager; the page change listener does the marking and the
            // select callback.
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tabView);
            tabs.add(new Tab(i));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each tab has exactly one list view, so the page object is the view itself, and
                // isViewFromObject compares them by identity.
                View page = tabs.get(position).list;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps every page alive beside the shown one: 3 tabs give a limit of 2, and 1 tab gives
        // 1, the pager's lowest limit.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        // Marks the first title. A select listener set before this call hears position 0.
        selectTab(0);
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
            // The shown title is marked selected and fully opaque; the others are 60% opaque.
            tabViews.get(i).setAlpha(i == position ? 1f : 0.6f);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(position);
        }
    }

    public SimpleTabPageView registerViewHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        // Only tabs made by setTabTitles so far get the holder.
        for (Tab tab : tabs) {
            tab.list.registerViewHolder(viewType, holderClass);
        }
        return this;
    }

    public SimpleTabPageView registerHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        return registerViewHolder(viewType, holderClass);
    }

    public SimpleTabPageView addHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        return registerViewHolder(viewType, holderClass);
    }

    public void setPresenter(FragmentPresenter presenter) {
        for (Tab tab : tabs) {
            tab.list.setPresenter(presenter);
        }
    }

    /** The tabs are built by setTabTitles; build and init select the shown tab again for the listeners set since. */
    public void build() {
        init();
    }

    public void init() {
        selectTab(viewPager.getCurrentItem());
    }

    public void setEmptyTip(String tip) {
        for (Tab tab : tabs) {
            tab.list.setEmptyTip(tip);
        }
    }

    public void setEmptyText(int position, String text) {
        tabs.get(position).list.setEmptyTip(text);
    }

    public Tab getTab(int position) {
        return tabs.get(position);
    }

    public BasePageRecyclerView getRecyclerView(int position) {
        return tabs.get(position).list;
    }

    /** The page tab position loads next. */
    public int getPage(int position) {
        return tabs.get(position).page;
    }

    public void onPageLoaded(int position) {
        // Page 1 is asked for first; once it arrives this makes it 2, the page the next load-more
        // asks for.
        tabs.get(position).page++;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        setOnTabSelectListener(listener);
    }

    public void setRefreshListener(OnTabRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setReloadListener(OnTabReloadListener listener) {
        this.reloadListener = listener;
    }

    public void setRetryListener(OnTabRetryListener listener) {
        this.retryListener = listener;
    }
}
