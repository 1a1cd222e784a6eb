/*
 * Binds a fixed-amount RewardGear to a RewardItemView. It fills the tile, marks it chosen when the
 * gear is the presenter's selected one, and selects the gear on tap. The presenter field is cast
 * to RewardPresenter.
 */
package com.dralaro.reader.user.ui.holder;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.profile.RewardPresenter;
import app.gear.RewardGear;

public class RewardViewHolder extends BaseHolder<RewardItemView, RewardGear> {
    public RewardViewHolder(@NonNull RewardItemView rewardItemView) {
        super(rewardItemView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bindData(final RewardGear gear, int index) {
        rowView.setReward(gear);
        // Reference comparison: only the exact gear object held by the presenter counts as chosen.
        boolean isChosen = gear == ((RewardPresenter) presenter).getSelectedGear();
        rowView.setChosen(isChosen);

        // The lambda captures this bind's gear and replaces the previous bind's listener, so a tap
        // always selects the gear now shown.
        rowView.setOnClickListener(v -> ((RewardPresenter) presenter).selectGear(gear));
    }
}
