/*
 * Wraps BookTopicItemView for the list. onViewCreated configures the view once with no theme
 * params and gives it page-level side padding, a background from ImageUtil.getShapeRoundBg and
 * item-spacing margins. bindData passes each TopicBean to the view's onBind, again with null theme
 * params.
 */
package com.dralaro.reader.world.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

public class BookTopicViewHolder extends BaseHolder<BookTopicItemView, TopicBean> {

    public BookTopicViewHolder(@NonNull BookTopicItemView itemView) {
        super(itemView);
    }

    /**
     * 基础样式处理
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mView.onConfigure(null);
        mView.setPadding(Dimens.pagePadding, mView.getTopPadding(), Dimens.pagePadding, 0);
        mView.setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_12), ResourceUtil.getColor(R.color.Bg_FloatContentCardLight)));
        // onConfigure has just installed MarginLayoutParams, so the margins apply unless the
        // params have since been replaced with another type.
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = Dimens.itemSpacing;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = Dimens.itemSpacing;
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = Dimens.itemSpacing;
        }
    }

    @Override
    public void bindData(TopicBean data, int position) {
        mView.onBind(null, data);
    }
}
