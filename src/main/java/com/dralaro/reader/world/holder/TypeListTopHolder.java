/*
 * Holds a TypeListTopView row for a PairListItem, passing each item to the view's bindData
 * together with the presenter kept by BaseHolder, and marks the row full span.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.PairListItem;

public class TypeListTopHolder extends BaseHolder<TypeListTopView, PairListItem> {

    public TypeListTopHolder(@NonNull TypeListTopView itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
    }

    @Override
    public void bindItem(PairListItem item, int position) {
        holderView.bindData(item, presenter);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
