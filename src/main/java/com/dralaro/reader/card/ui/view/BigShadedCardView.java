/*
 * A CardView that reports itself as the big card and supplies its own shadow sizes, SPACE_LARGE
 * wide and SPACE_MEDIUM high; its four constructors only pass through to CardView.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import res.Dimens;

/**
 * 类说明：大卡牌，带阴影
 */
public class BigShadedCardView extends CardView {

    public BigShadedCardView(Context context) {
        super(context);
    }

    public BigShadedCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigShadedCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BigShadedCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isBigCard() {
        return true;
    }

    /**
     * Callers that size a card add these extents to its width and height, as CardBookView does for
     * its own card.
     */
    @Override
    public int getShadowWidth() {
        return Dimens.SPACE_LARGE;
    }

    @Override
    public int getShadowHeight() {
        return Dimens.SPACE_MEDIUM;
    }
}
