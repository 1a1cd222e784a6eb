/*
 * Sets up the topic block card once in initView, then binds talk data with no skin style. Setup
 * configures the orientation and layout params, sets the horizontal padding and a rounded
 * background, and applies the item margins to the params it created.
 */
package com.dralaro.reader.world.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.channel.item.TalkData;

public class BookDetailTalkViewHolder extends BaseHolder<BookDetailTalkItemView, TalkData> {

    public BookDetailTalkViewHolder(@NonNull BookDetailTalkItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);

        // Must run before the margin step, because it installs the layout params that step reads.
        contentView.onConfigure(null);
        contentView.setPadding(Dimens.commonSize,contentView.getTopPadding(),Dimens.commonSize,contentView.getBottomPadding());
        // Only the third radius argument is non-zero, so only that one corner is rounded.
        contentView.setBackground(ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_12), ResourceUtil.getColor(R.color.Bg_FloatContentCardLight)));

        // 修改item布局参数，设置间隔
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Margins are set only when the params support them; otherwise the card keeps no spacing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).leftMargin = Dimens.itemMargin;
            ((ViewGroup.MarginLayoutParams)params).rightMargin = Dimens.itemMargin;
            ((ViewGroup.MarginLayoutParams)params).bottomMargin = Dimens.itemMargin;
        }
    }

    @Override
    public void bindData(TalkData item, int position) {
        // A null skin style sends every row to the default icon colour in
        // BookDetailTalkContentView.
        contentView.onBind(null, item);
    }
}
