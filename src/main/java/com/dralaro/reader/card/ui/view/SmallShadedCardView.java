/*
 * Card view that reports Dimens.SPACE_SMALL as both its shadow width and height, and otherwise
 * inherits everything from CardView unchanged.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;

import res.Dimens;

/**
 * 类说明：小卡牌，带阴影
 */
public class SmallShadedCardView extends CardView {

    public SmallShadedCardView(Context context) {
        super(context);
    }

    @Override
    public int getShadowWidth() {
        return Dimens.SPACE_SMALL;
    }

    @Override
    public int getShadowHeight() {
        return Dimens.SPACE_SMALL;
    }
}
