/*
 * Holder for the combined top-three row of the reward fans list. It passes the whole
 * RewardListItem, the true flag and the presenter to Reward1st2nd3rdView, which does the
 * rendering. initView and setPresenter only call super.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.holder.Reward1st2nd3rdView;

import app.channel.item.RewardListItem;

public class RewardFansList123Holder  extends BaseHolder<Reward1st2nd3rdView, RewardListItem> {

    public RewardFansList123Holder(@NonNull Reward1st2nd3rdView view) {
        super(view);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public void bindData(RewardListItem rewardItem, int pos) {
        // The position is not used. The view gets everything from the item and the presenter.
        rowView.bindRewardData(rewardItem, true, presenter);
    }
}
