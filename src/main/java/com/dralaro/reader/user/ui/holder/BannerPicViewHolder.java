/*
 * List holder that wraps a BannerPicItemView and passes each KeyValueListItem on to its bindData.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.channel.item.KeyValueListItem;

import com.dralaro.reader.base.recyclerview.BaseHolder;

public class BannerPicViewHolder extends BaseHolder<BannerPicItemView, KeyValueListItem> {

    public BannerPicViewHolder(@NonNull BannerPicItemView itemView) {
        super(itemView);
    }

    @Override
    public void onViewCreated(View parent) {
        super.onViewCreated(parent);
    }

    @Override
    public void onBindData(KeyValueListItem data, int position) {
        mItem.bindData(data);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
