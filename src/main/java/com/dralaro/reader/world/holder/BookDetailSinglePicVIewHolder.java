/*
 * Binds a single-image banner row, which counts as a card item, by passing the item and the
 * holder's presenter to BookDetailSinglePicItemView.bind.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.KeyValueListItem;

/**
 * 视图单张图片-@版单图模块holder
 */
public class BookDetailSinglePicVIewHolder extends BaseHolder<BookDetailSinglePicItemView, KeyValueListItem> {

    public BookDetailSinglePicVIewHolder(@NonNull BookDetailSinglePicItemView itemView) {
        super(itemView);
    }
    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    @Override
    public void bindData(KeyValueListItem item, int position) {
        // The item view does all the sizing, image loading and click handling.
        contentView.bind(item, presenter);
    }

    @Override
    public boolean isCardItem() {
        return true;
    }

}
