/*
 * Full-span holder that binds a thread list item to a sub-channel row. It first clears the
 * top-spaced flag, then passes the holder's presenter to bindChannels.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.ThreadListItem;

public class SonChannelViewHolder extends BaseHolder<SonChannelItemView, ThreadListItem> {
    public SonChannelViewHolder(@NonNull SonChannelItemView view) {
        super(view);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    public void attachPresenter(FragmentPresenter presenter) {
        super.attachPresenter(presenter);
    }

    @Override
    public void bind(ThreadListItem data, int position) {
        view.setTopSpaced(false);
        // A null presenter makes bindChannels return early, leaving the tabs from an earlier bind.
        view.bindChannels(data, presenter);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
