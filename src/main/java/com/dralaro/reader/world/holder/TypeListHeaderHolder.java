/*
 * Binds a list header row by copying TypeListData's title into the header view; nothing else from
 * the data is used.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import model.TypeListData;

import com.dralaro.reader.base.recyclerview.BaseHolder;

public class TypeListHeaderHolder extends BaseHolder<TypeListHeaderView, TypeListData> {

    public TypeListHeaderHolder(@NonNull TypeListHeaderView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TypeListData data, int position) {
        holderView.setTitle(data.title);
    }
}
