/*
 * Shows browsing history as three tabs in a SimpleTabPageView and loads one history category from
 * the presenter whenever a tab is selected. onCreateView sets up the page view in a fixed order:
 * tab titles, one view holder per tab type, the presenter, this fragment as the tab listener, then
 * build() and finally the empty-data tip. Selection goes to onTabSelected, which maps the 0-based
 * tab position to one of three presenter load calls.
 */
package com.dralaro.reader.user.ui.fragment;

import tab.TabSelectListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.holder.HistoryPostsViewHolder;
import com.dralaro.reader.user.ui.holder.HistoryTalkViewHolder;
import com.dralaro.reader.user.ui.holder.HistoryWorkViewHolder;
import com.dralaro.reader.widget.scrollpaging.SimpleTabPageView;
import com.dralaro.utils.ResourceUtil;

import app.profile.BrowseHistoryPresenter;

/**
 * 浏览历史列表
 */
public class BrowseHistoryFragment extends BaseFragment<BrowseHistoryPresenter> implements TabSelectListener {

    /**
     * View holder type ids registered with the page view. They start at 1, while the tab positions
     * passed to onTabSelected start at 0.
     */
    public static final int TAB_WORKS = 1;
    public static final int TAB_POSTS = 2;
    public static final int TAB_TALK = 3;
    /**
     * tab view
     */
    public SimpleTabPageView tabPageView;

    @Override
    public String getPageName() {
        return "浏览历史";
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.browse_history_title);
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // tab列表
        tabPageView = new SimpleTabPageView(getContext());
        tabPageView.setTabTitles(ResourceUtil.getString(R.string.browse_history_tab_works),
                ResourceUtil.getString(R.string.browse_history_tab_topic),
                ResourceUtil.getString(R.string.browse_history_tab_talk));
        // Each tab type gets its own holder class, so rows of works, posts and talks are drawn
        // differently.
        tabPageView.registerViewHolder(TAB_WORKS, HistoryWorkViewHolder.class)
                .registerViewHolder(TAB_POSTS, HistoryPostsViewHolder.class)
                .registerViewHolder(TAB_TALK, HistoryTalkViewHolder.class);
        tabPageView.setPresenter(mPresenter);
        // Passes this fragment as the tab listener before build(), so onTabSelected can be called
        // once the view is built.
        tabPageView.setOnTabSelectListener(this);
        tabPageView.build();
        tabPageView.setEmptyTip(ResourceUtil.getString(R.string.browse_history_empty_data_tip));
        return tabPageView;
    }

    @Override
    public void onTabSelected(int position) {
        // Position 0 loads book history and 1 loads comic history. Any other value, including
        // positions beyond the three tabs, falls through to audio history.
        if (position == 0) {
            mPresenter.loadBookHistory();
        } else if (position == 1) {
            mPresenter.loadComicHistory();
        } else {
            mPresenter.loadAudioHistory();
        }
    }
}
