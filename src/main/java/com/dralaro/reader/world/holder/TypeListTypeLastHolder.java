/*
 * Holds the last entry of the type list. initView marks its TypeListTypeView as the last one, and
 * bindData passes each TypeListData to that view unchanged.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import model.TypeListData;

import com.dralaro.reader.base.recyclerview.BaseHolder;

/**
 * 分类列表的末项
 */
public class TypeListTypeLastHolder extends BaseHolder<TypeListTypeView, TypeListData> {

    public TypeListTypeLastHolder(@NonNull TypeListTypeView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TypeListData data, int position) {
        holderView.bindData(data);
    }

    @Override
    public void initView(View view) {
        holderView.setLast(true);
    }
}
