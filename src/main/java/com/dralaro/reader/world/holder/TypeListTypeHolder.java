/*
 * Recycler holder that fills its TypeListTypeView from a CategoryItem on each bind.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.CategoryItem;

public class TypeListTypeHolder extends BaseHolder<TypeListTypeView, CategoryItem> {
    public TypeListTypeHolder(@NonNull TypeListTypeView itemView) {
        super(itemView);
    }

    @Override
    public void onBind(CategoryItem data, int position) {
        view.bindData(data);
    }

    @Override
    public void initView(View v) {
        // Gives the view its plain background colour and its unhighlighted padding.
        view.setHighlighted(false);
    }
}
