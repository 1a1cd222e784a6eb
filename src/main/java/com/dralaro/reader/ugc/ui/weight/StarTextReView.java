/*
 * A read-only rating row: a fixed-size star view followed by a padded text label. setStar sets
 * both from the same value, and the label text comes from ArrayUtil.getStarText.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.widget.StarView;
import com.dralaro.utils.ResourceUtil;

import topic.ArrayUtil;

/**
 * 书评评分：星星和评价文字（只读）。
 */
public class StarTextReView extends LinearLayout {
    public StarView starView;
    public TextView starText;

    public StarTextReView(Context context) {
        this(context, null);
    }

    public StarTextReView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        starView = new StarView(context);
        // The star view has a fixed size of dp_80 by dp_16 rather than wrapping its content.
        addView(starView, new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_80), ResourceUtil.getDimen(R.dimen.dp_16)));
        starText = new TextView(context);
        starText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        starText.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        starText.setPadding(ResourceUtil.getDimen(R.dimen.dp_6), 0, 0, 0);
        addView(starText);
    }

    /**
     * The same star value drives both the drawn stars and the words next to them, so the two
     * cannot disagree.
     */
    public void setStar(int star) {
        starView.setStar(star);
        starText.setText(ArrayUtil.getStarText(star));
    }
}
