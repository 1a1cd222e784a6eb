/*
 * Connects TopicDetailItemView to the list's BaseHolder for TalkInfo rows: each bind hands the
 * item to the view's bindData, and the attach and presenter overrides only pass through to
 * BaseHolder.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.TalkInfo;

/**
 * 话题详情ViewHolder
 */
public class TopicDetailViewHolder extends BaseHolder<TopicDetailItemView, TalkInfo> {

    public TopicDetailViewHolder(@NonNull TopicDetailItemView itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void bindItem(TalkInfo item, int position) {
        // position is unused; the row depends only on the item.
        holderView.bindData(item);
    }
}
