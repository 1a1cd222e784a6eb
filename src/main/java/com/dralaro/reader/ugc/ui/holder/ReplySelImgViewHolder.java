/*
 * Shows one picked image in the publish screen's image grid and handles its remove button. The
 * view is sized once in initView, and each bind sets the item and a new remove listener that
 * captures the bound position. The listener passes that position to the presenter, preferring
 * SelectImageListener.selectImage over UgcPublishPresenter.removeImageAt. Any other presenter
 * ignores the click.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.utils.ClickUtil;

import app.presenter.UgcPublishPresenter;

import ugcpresenter.SelectImageListener;

/**
 * 发表帖子选择图片
 */
public class ReplySelImgViewHolder extends BaseHolder<SelectionPicItemView, Item> {
    public ReplySelImgViewHolder(@NonNull SelectionPicItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        holderView.resizeViews();
    }

    @Override
    public void bind(Item item, int position) {
        holderView.setItem(item);

        holderView.removeView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // SelectImageListener is checked first, so a presenter that is both types gets
                // selectImage.
                if (presenter instanceof SelectImageListener) {
                    ((SelectImageListener) presenter).selectImage(position);
                } else if (presenter instanceof UgcPublishPresenter) {
                    ((UgcPublishPresenter) presenter).removeImageAt(position);
                }
            }
        });
    }
}
