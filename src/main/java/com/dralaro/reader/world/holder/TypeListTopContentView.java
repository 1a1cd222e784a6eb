/*
 * Draws one selectable title above a small rounded indicator bar, both centered at the bottom of a
 * 51dp tall vertical column. setTitle sizes the column to fit the title and then calls
 * setHighlighted. setHighlighted switches between a larger, bold selected style with the indicator
 * shown and a smaller unselected style with the indicator hidden.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;

import app.text.TextLayoutUtil;

import res.Dimens;

public class TypeListTopContentView extends LinearLayout {

    public BKNTextView titleView;
    public View indicatorView;

    public TypeListTopContentView(Context context) {
        super(context);
        initViews(context);
    }

    public TypeListTopContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TypeListTopContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        int height = ResourceUtil.getDimen(R.dimen.dp_51);
        // The SPACING bottom padding lifts the indicator off the bottom edge.
        setPadding(0, 0, 0, Dimens.SPACING);
        {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            params.gravity = Gravity.BOTTOM;
            // setTitle later casts getLayoutParams to LinearLayout.LayoutParams and changes its
            // width, so the view must keep params of that type.
            setLayoutParams(params);
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        {
            titleView = new BKNTextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
            // This starting style is the same as the unselected style in setHighlighted.
            titleView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            titleView.setSingleLine();
            titleView.setGravity(Gravity.BOTTOM);
            titleView.setMaxEms(8);
            // Height 0 with weight 1 gives the title all the height above the indicator, and its
            // bottom gravity keeps the text just above the bar.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
            addView(titleView, params);
        }

        {
            indicatorView = new View(context);
            indicatorView.setBackground(DrawableUtil.createRoundDrawable(ResourceUtil.getColor(R.color.BranColor_Main_Main), Dimens.TINY_SPACING));
            LayoutParams params = new LayoutParams(Dimens.INDICATOR_WIDTH, Dimens.INDICATOR_HEIGHT);
            params.topMargin = Dimens.TINY_SPACING;
            addView(indicatorView, params);
        }
    }

    public void setTitle(String title, boolean isSelect) {
        // Measures at the selected Header3 size and adds SMALL_SPACING, so the width fits the
        // larger style and does not change when setHighlighted switches sizes.
        int width = TextLayoutUtil.measureTextWidth(title, ResourceUtil.getDimen(R.dimen.TextSize_Header3), true) + Dimens.SMALL_SPACING;
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = width;

        titleView.setText(title);
        setHighlighted(isSelect);
    }

    public void setHighlighted(boolean isSelect) {
        if (isSelect) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header3));
            titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            titleView.getPaint().setFakeBoldText(true);
            indicatorView.setVisibility(VISIBLE);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
            titleView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            titleView.getPaint().setFakeBoldText(false);
            // INVISIBLE keeps the indicator's space, so the title does not shift when the
            // selection changes.
            indicatorView.setVisibility(INVISIBLE);
        }
    }
}
