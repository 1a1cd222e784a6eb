/*
 * Appends a right-arrow icon after the base menu row's title; the title's weight pushes the arrow
 * to the row's end.
 */
package com.dralaro.reader.user.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.dralaro.reader.R;

/**
 * A row that opens another page (arrow at the end).
 */
public class MenuWithIcon extends MenuAbstractView {
    public ImageView arrowView;

    public MenuWithIcon(Context context, String title, boolean isTop, boolean isBottom) {
        super(context, title, isTop, isBottom);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        addView(arrowView);
    }
}
