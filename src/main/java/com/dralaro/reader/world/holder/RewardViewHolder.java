/*
 * Wraps a RewardItemView in a list holder and hands it each RewardListItem together with the
 * holder's presenter as the page host.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.channel.item.RewardListItem;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import presenter.PageHost;

/**
 * 打赏 ViewHolder
 */
public class RewardViewHolder extends BaseHolder<RewardItemView, RewardListItem> {

    public RewardViewHolder(@NonNull RewardItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void bindData(RewardListItem rewardData, int position) {
        // The presenter must implement PageHost, or this cast throws ClassCastException.
        holderView.bindData(rewardData, (PageHost)presenter);
    }
}
