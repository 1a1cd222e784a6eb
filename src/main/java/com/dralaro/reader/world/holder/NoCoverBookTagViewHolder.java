/*
 * Recycler holder spanning the full row that binds a choice-list section into its
 * NoCoverBookTagItemView, passing the presenter only when it is a ChannelPresenter and null
 * otherwise.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.category.presenter.ChannelPresenter;
import app.channel.item.ChoiceListItem;

public class NoCoverBookTagViewHolder extends BaseHolder<NoCoverBookTagItemView, ChoiceListItem> {

    public NoCoverBookTagViewHolder(@NonNull NoCoverBookTagItemView itemView) {
        super(itemView);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void onViewCreated(View adsView) {
        super.onViewCreated(adsView);
    }

    @Override
    public void onBind(ChoiceListItem sectionItem, int position) {
        view.bindData(sectionItem, presenter instanceof ChannelPresenter ? (ChannelPresenter) presenter : null);
    }

}
