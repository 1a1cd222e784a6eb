/*
 * Hosts one ChannelView built from the channel_id and channel_name arguments. On each resume it
 * tells the view it is visible, and the view loads its first page only while it has nothing yet.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.world.ui.view.ChannelView;

import app.category.presenter.SinglePresenter;
import app.channel.bean.Channel;

/**
 * One channel on a page of its own (RouteLauncher.openChannelSingle, the channel deep link).
 */
public class SingleFragment extends BaseFragment<SinglePresenter> {
    public ChannelView channelView;
    public android.widget.TextView titleView;
    public boolean isVisibleToUser;

    @Override
    public String getTitle() {
        String name = getArguments() == null ? null : getArguments().getString("channel_name");
        // A missing or empty name gives a single space rather than null or an empty title.
        return name == null || name.isEmpty() ? " " : name;
    }

    @Override
    public void initTitleBar() {
        titleView = titleBar.titleView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so id and name are both null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String id = args.getString("channel_id");
        String name = args.getString("channel_name");
        channelView = new ChannelView(getContext(), mPresenter, id, name, new Channel(id, name, null, 0));
        return channelView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
        channelView.onVisible();
        // Loading only when empty keeps a return to this page from reloading content that is
        // already shown.
        channelView.loadFirstPageIfEmpty();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }
}
