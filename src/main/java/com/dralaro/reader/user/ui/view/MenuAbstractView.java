package com.dralaro.reader.user.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import res.Dimens;

/**
 * One row of the Mine and settings cards: a title on the left and what a subclass adds on the right.
 * isTop / isBottom round the card's corners on the first and last row of a group.
 */
public class MenuAbstractView extends LinearLayout {
    public TextView titleView;

    public MenuAbstractView(Context context, String title, boolean isTop, boolean isBottom) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(Dimens.PADDING_HORIZONTAL, 0, Dimens.PADDING_HORIZONTAL, 0);
        setBackground(DrawableUtil.getRoundBg(ResourceUtil.getColor(R.color.Bg_ContentCard), Dimens.cornerRadius, isTop, isBottom));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.common_item_line_height));
        if (isTop) {
            params.topMargin = Dimens.PADDING_TOP;
        }
        setLayoutParams(params);
        titleView = new TextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.ACTION_TEXT_SIZE);
        titleView.setText(title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
