/*
 * Holds the last entry of the tag list. initView marks its TypeListTagView as the last one, and
 * bindData passes each TypeListData to that view unchanged.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import model.TypeListData;

import com.dralaro.reader.base.recyclerview.BaseHolder;

/**
 * 标签列表的末项
 */
public class TypeListTagLastHolder extends BaseHolder<TypeListTagView, TypeListData> {

    public TypeListTagLastHolder(@NonNull TypeListTagView itemView) {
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
