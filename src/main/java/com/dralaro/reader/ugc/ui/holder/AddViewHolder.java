/*
 * Binds the "add" cell of the composer's image grid: it switches the cell to its add state and
 * makes a tap call pickImages on the holder's presenter.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.utils.ClickUtil;

import presenter.SelectionPresenter;
import decoration.TopicAddItemDecoration;

/**
 * 发布器图片列表的"添加"格：点击去选图片。
 */
public class AddViewHolder extends BaseHolder<SelectionPicItemView, TopicAddItemDecoration> {

    public AddViewHolder(@NonNull SelectionPicItemView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TopicAddItemDecoration data, int position) {
        holderView.showAddState();
        // The listener is set again on every bind. The holder's presenter must be a
        // SelectionPresenter, or the cast inside throws on tap.
        holderView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ((SelectionPresenter) presenter).pickImages();
            }
        });
    }
}
