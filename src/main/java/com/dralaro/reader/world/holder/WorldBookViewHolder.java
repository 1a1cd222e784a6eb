/*
 * Adapts WorldBookItemView to the recycler base holder: each bind hands the item to the view, and
 * shouldRefresh answers true for every item.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.ComboItem;

import app.category.presenter.ChannelPresenter;

/**
 * 世界观tab 小说块holder
 *
 */
public class WorldBookViewHolder extends BaseHolder<WorldBookItemView, ComboItem> {

    public WorldBookViewHolder(@NonNull WorldBookItemView view) {
        super(view);
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);
    }

    @Override
    public void onBind(ComboItem item, int position) {
        // The presenter is forwarded only when it is a ChannelPresenter; any other type, or none,
        // reaches bind as null.
        view.bind(item, presenter instanceof ChannelPresenter ? (ChannelPresenter) presenter : null);
    }

    @Override
    public boolean shouldRefresh() {
        return true;
    }
}
