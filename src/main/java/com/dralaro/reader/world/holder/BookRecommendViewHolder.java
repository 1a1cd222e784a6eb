/*
 * Connects BookRecommendItemView to the list's BaseHolder: bindData forwards each item to the
 * view's bind along with the holder's presenter when that presenter is a ChannelPresenter, and
 * null otherwise, and the holder reports itself as full-span.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.channel.item.ChapterItem;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.category.presenter.ChannelPresenter;

public class BookRecommendViewHolder extends BaseHolder<BookRecommendItemView, ChapterItem> {

    public BookRecommendViewHolder(@NonNull BookRecommendItemView itemView) {
        super(itemView);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    @Override
    public void bindData(ChapterItem data, int position) {
        mView.bind(data, mPresenter instanceof ChannelPresenter ? (ChannelPresenter) mPresenter : null);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
