/*
 * Binds a CategoryItem into a TypeListTagView row: applyStyle sets the view's background and
 * padding each time the view is attached, and each bind fills its three tags.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CategoryItem;

public class TypeListTagHolder extends BaseHolder<TypeListTagView, CategoryItem> {

    public TypeListTagHolder(@NonNull TypeListTagView itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttached(View view) {
        holderView.applyStyle();
    }

    @Override
    public void bindItem(CategoryItem item, int position) {
        holderView.bindData(item);
    }
}
