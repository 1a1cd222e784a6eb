/*
 * Draws a section header as a bold title inside a full-width frame; setTitle changes only the
 * text.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import widget.TextViewFactory;


import app.drawable.DrawableUtil;
import res.Dimens;

public class TypeListHeaderView extends FrameLayout {

    public TextView titleText;

    public TypeListHeaderView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The title sits titleTop below the frame's top and uses that same value as its bottom
     * padding, and bottom gravity keeps the text at the lower edge of the fixed dp_44 height.
     */
    private void initViews(Context context) {
        ViewGroup.LayoutParams flMain = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(flMain);

        final int titleTop = Dimens.MARGIN_MEDIUM;
        final int paddingStart = Dimens.MARGIN_SMALL;
        final int titleHeight = ResourceUtil.getDimen(R.dimen.dp_44);
        final int radius = ResourceUtil.getDimen(R.dimen.common_content_radius);

        titleText = TextViewFactory.createTextView(context);
        titleText.setTextColor(Dimens.COLOR_TEXT_PRIMARY);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_TITLE);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setGravity(Gravity.BOTTOM);
        titleText.setPadding(paddingStart, 0, 0, titleTop);
        // The background is a rounded rectangle in the content card color, using the shared
        // content radius.
        titleText.setBackground(DrawableUtil.createRoundRectDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard), radius, true, false));

        FrameLayout.LayoutParams flTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        flTitle.topMargin = titleTop;
        addView(titleText, flTitle);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
