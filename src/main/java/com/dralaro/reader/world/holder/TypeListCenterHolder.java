/*
 * Holds a TypeListCenterView row for a CategoryItem and shows only the item's firstName as the
 * title; the item's other names and links are not used here.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CategoryItem;

public class TypeListCenterHolder extends BaseHolder<TypeListCenterView, CategoryItem> {

    public TypeListCenterHolder(@NonNull TypeListCenterView itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(CategoryItem item, int position) {
        holderView.setTitle(item.firstName);
    }
}
