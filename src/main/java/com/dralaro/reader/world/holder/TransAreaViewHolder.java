/*
 * Wraps TransAreaItemView as a BaseHolder row for TagListItem, forwarding each bind to the view's
 * bindData and declaring the row full span.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.TagListItem;

public class TransAreaViewHolder extends BaseHolder<TransAreaItemView, TagListItem> {

    public TransAreaViewHolder(@NonNull TransAreaItemView itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
    }

    @Override
    public void bindItem(TagListItem item, int position) {
        holderView.bindData(item);
    }

    @Override
    public boolean isFullSpan() {
        // Every item of this holder takes the list's full span.
        return true;
    }
}
