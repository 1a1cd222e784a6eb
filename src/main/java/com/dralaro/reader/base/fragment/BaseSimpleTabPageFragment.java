/*
 * Builds a SimpleTabPageView with one list per tab title and applies the refresh, load-more and
 * margin hooks to each list. Pull-down and retry call the presenter's loadTabPage with false, and
 * reload calls it with true. loadedTabs marks tabs whose first load has been requested, so showing
 * a tab triggers loading only the first time. The presenter hands results back through
 * showTabFirstPage, appendTabPage and the two error methods.
 */
package com.dralaro.reader.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.widget.scrollpaging.SimpleTabPageView;

import java.util.List;

import app.list.ListItem;
import app.pagedlist.TabPagedListPresenter;

/**
 * A page of tabs, each a paged list loaded by the TabPagedListPresenter: a tab's first page when it
 * is first shown, again on pull-down and retry, its next page when its list reaches the end.
 */
public abstract class BaseSimpleTabPageFragment<P extends TabPagedListPresenter> extends BaseFragment<P> {
    public SimpleTabPageView tabPageView;
    /**
     * One flag per tab, set when the first load is requested and never cleared here; later loads
     * come only through the listeners.
     */
    public boolean[] loadedTabs;

    public abstract String[] getTabTitles();

    /** Registers the holders of the lists' view types (registerViewHolder). */
    public abstract void registerViewHolders();

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    /** Horizontal space between the lists and the page edges. */
    public int getPageMargin() {
        return 0;
    }

    public void registerViewHolder(int viewType, Class<? extends BaseHolder> holderClass) {
        tabPageView.registerViewHolder(viewType, holderClass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        tabPageView = new SimpleTabPageView(getContext());
        String[] titles = getTabTitles();
        tabPageView.setTabTitles(titles);
        // Sized from the titles, so getTabCount equals the number of titles.
        loadedTabs = new boolean[titles.length];
        registerViewHolders();
        tabPageView.setPresenter(mPresenter);
        // The hooks are read once per tab at creation, so overriding them later changes nothing.
        for (int i = 0; i < titles.length; i++) {
            tabPageView.getRecyclerView(i).setRefreshEnabled(isRefreshEnabled());
            tabPageView.getRecyclerView(i).getRecyclerView().setLoadMoreEnabled(isLoadMoreEnabled());
            tabPageView.getRecyclerView(i).setHorizontalPadding(getPageMargin());
        }
        tabPageView.setRefreshListener(tab -> mPresenter.loadTabPage(tab, false));
        tabPageView.setRetryListener(tab -> mPresenter.loadTabPage(tab, false));
        tabPageView.setReloadListener(tab -> mPresenter.loadTabPage(tab, true));
        // Selecting a tab goes through the once-only check, so a tab already loaded is not loaded
        // again.
        tabPageView.setOnTabSelectListener(this::loadFirstPageOnce);
        return tabPageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab showing when the view appears loads here; the others wait until they are
        // selected.
        loadFirstPageOnce(tabPageView.getViewPager().getCurrentItem());
    }

    public void loadFirstPageOnce(int tab) {
        // An index past the last tab is ignored. With titles {A, B}, selecting tab 1 twice marks
        // it, shows loading and calls loadTabPage(1, false) the first time, then does nothing the
        // second.
        if (tab < loadedTabs.length && !loadedTabs[tab]) {
            loadedTabs[tab] = true;
            tabPageView.getRecyclerView(tab).showLoading();
            mPresenter.loadTabPage(tab, false);
        }
    }

    public int getTabCount() {
        return loadedTabs.length;
    }

    /**
     * The page number lives in the tab view's state; setNextPage writes the same tab's page field.
     */
    public int getNextPage(int tab) {
        return tabPageView.getPage(tab);
    }

    public void setNextPage(int tab, int page) {
        tabPageView.getTab(tab).page = page;
    }

    public void showTabFirstPage(int tab, List<? extends ListItem> list, boolean isEnd) {
        tabPageView.getRecyclerView(tab).setData(list, isEnd);
    }

    public void appendTabPage(int tab, List<? extends ListItem> list, boolean isEnd) {
        tabPageView.getRecyclerView(tab).addData(list, isEnd);
    }

    public void showTabFirstPageError(int tab) {
        tabPageView.getRecyclerView(tab).showError();
    }

    public void showTabLoadMoreError(int tab) {
        tabPageView.getRecyclerView(tab).loadMoreFailed();
    }
}
