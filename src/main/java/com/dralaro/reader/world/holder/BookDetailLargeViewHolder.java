/*
 * ViewHolder for the large integrated-cover header: when its view is created it passes its
 * presenter to the view, and on each bind it hands the AlbumInsertItem to the view's bindBook.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.AlbumInsertItem;

/**
 * DESC：封面一体化ViewHolder
 */
public class BookDetailLargeViewHolder extends BaseHolder<BookDetailHeadLargeView, AlbumInsertItem> {
    public BookDetailLargeViewHolder(@NonNull BookDetailHeadLargeView itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        // Base setup runs first, then the holder's presenter is handed to the view.
        super.onCreateView(itemView);
        view.setPresenter(presenter);
    }

    @Override
    public void onBindData(AlbumInsertItem item, int position) {
        view.bindBook(item);
    }
}
