package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import app.channel.bean.Channel;

/**
 * One channel's page, under the name the fragments and holders use.
 */
public class ChannelView extends OldChannelView {

    public ChannelView(@NonNull Context context, FragmentPresenter presenter, String id, String name, Channel channel) {
        super(context, presenter, id, name, channel);
    }

    /** The filter row's tabs 0, 2 and 3 (all, comment, discussion). */
    public void switchTab(int filter) {
        selectFilter(filter);
    }

    /** A sub-channel tab of the channel's tab row. */
    public void selectTab(int index, boolean isResume) {
        switchTab(index, selectedTabIndex, isResume);
    }

    /** Arguments the home page opened the channel with: the channel shows its feed. */
    public void bindArgs(String args) {
        if (!TextUtils.isEmpty(args)) {
            loadFirstPageIfEmpty();
        }
    }
}
