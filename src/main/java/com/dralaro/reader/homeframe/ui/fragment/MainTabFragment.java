/*
 * Hosts home's bottom tabs. onViewCreated adds one MainTabItemView per tab to HomeActivity's
 * frameLayout and wires each click to switchTab. switchTab builds a tab's page the first time it
 * is chosen and adds the page's view to the content FrameLayout; after that it only toggles the
 * view between GONE and VISIBLE. The selected index lives in the static
 * MainTabConfig.currentPosition, which other code shares. This fragment passes its resume, pause
 * and destroy on to the pages, so a hidden page stays paused.
 */
package com.dralaro.reader.homeframe.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.homeframe.ui.widget.MainTabItemView;

/**
 * Home's tab host: the four tabs of MainTabConfig as MainTabItemViews on the home frame, each tab's
 * page made on first selection and kept; Bookshelf is selected first.
 */
public class MainTabFragment extends BaseFragment {
    public FrameLayout content;
    /**
     * Page for each tab index, null until that tab is first selected; pages stay in the array
     * until onDestroy.
     */
    public final BaseFragment[] pages = new BaseFragment[MainTabConfig.TAB_COUNT];
    /**
     * Filled in onViewCreated; switchTab reads every entry, so it must not run before that loop
     * has finished.
     */
    public final MainTabItemView[] tabViews = new MainTabItemView[MainTabConfig.TAB_COUNT];
    /** Switch even when the tab is already current (an intent asked for it). */
    public boolean forceSwitch;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new FrameLayout(getContext());
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity home = (HomeActivity) getActivity();
        for (int i = 0; i < MainTabConfig.TAB_COUNT; i++) {
            MainTabConfig.HomeBottomTab tab = MainTabConfig.getTabs().get(i);
            MainTabItemView item = new MainTabItemView(getContext());
            item.setContent(tab.tabIconRes, tab.tabIconSelectLottiePath, tab.tabNameRes);
            // Copied into a final local so each click lambda captures its own index.
            final int position = i;
            item.setOnClickListener(v -> switchTab(position));
            tabViews[i] = item;
            home.frameLayout.addTab(item);
        }
        // This first call builds the default page; the null test in switchTab's guard lets it
        // through even if currentPosition already holds that index.
        switchTab(MainTabConfig.TAB_DEFAULT);
    }

    public void setForceSwitch(boolean force) {
        forceSwitch = force;
    }

    public void switchTab(int position) {
        // Returns for an out-of-range index. It also returns when the tab is already current, not
        // forced and already built; the null test lets a first call build the page even if the
        // shared currentPosition already equals it.
        if (position < 0 || position >= MainTabConfig.TAB_COUNT
                || (position == MainTabConfig.currentPosition && !forceSwitch && pages[position] != null)) {
            return;
        }
        // The force flag covers one switch only.
        forceSwitch = false;
        int old = MainTabConfig.currentPosition;
        // Taken before the page is built so the resume step at the end can tell a fresh page from
        // one that is only reshown.
        boolean created = pages[position] == null;
        // The outgoing page is paused and hidden only if it exists and differs from the target; an
        // out-of-range old index, such as the value left after onDestroy, skips this step.
        if (old >= 0 && old < pages.length && pages[old] != null && old != position) {
            pages[old].onPause();
            pages[old].getView().setVisibility(View.GONE);
        }
        if (pages[position] == null) {
            BaseFragment page = MainTabConfig.createFragment(position);
            pages[position] = page;
            // the tab pages float their bars (continue reading) over this page
            page.mParentFragment = this;
            // The page is not added through a fragment transaction; its lifecycle is driven by
            // direct calls in the framework's order, and mView is assigned by hand before
            // onViewCreated and before the later getView() visibility changes.
            page.onAttach(getActivity());
            page.onCreate(null);
            View view = page.performCreateView(LayoutInflater.from(getContext()), content, null);
            page.mView = view;
            content.addView(view);
            page.onViewCreated(view, null);
            page.onActivityCreated(null);
            page.onStart();
        } else {
            pages[position].getView().setVisibility(View.VISIBLE);
        }
        MainTabConfig.currentPosition = position;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
        // Resumes only while this fragment is active, and only if the tab changed or the page is
        // new. Example: a forced switch to the current, already built tab neither pauses nor
        // resumes anything; it just reshows the view and the selection.
        if (isActive() && (old != position || created)) {
            pages[position].onResume();
        }
    }

    /** The page of the current tab. */
    public BaseFragment getCurrentPage() {
        int position = MainTabConfig.currentPosition;
        // Null before the first switch and after onDestroy, when currentPosition is out of range.
        return position >= 0 && position < pages.length ? pages[position] : null;
    }

    /**
     * Passes the host's resume and pause to the shown page only; hidden pages were already paused
     * when they were switched away from.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getCurrentPage() != null) {
            getCurrentPage().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentPage() != null) {
            getCurrentPage().onPause();
        }
    }

    /** 5: a channel key (obj) for the current tab's page. */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 5 && getCurrentPage() != null) {
            // A copy is sent because msg is still being dispatched here and cannot be queued
            // again; other codes fall through to the base handling.
            getCurrentPage().getHandler().sendMessage(Message.obtain(msg));
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down every page that was built, in reverse lifecycle order.
        for (BaseFragment page : pages) {
            if (page != null) {
                page.onDestroyView();
                page.onDestroy();
                page.onDetach();
            }
        }
        // Resets the shared index so the next host instance starts with no tab current.
        MainTabConfig.currentPosition = MainTabConfig.INVALID_POSITION;
    }
}
