/*
 * Appends a value text in the Text_40 color after the base menu row's title; the title's weight
 * pushes the value to the right edge.
 */
package com.dralaro.reader.user.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * A row with a value at the end (the cache size).
 */
public class MenuWithText extends MenuAbstractView {
    public TextView valueView;

    public MenuWithText(Context context, String title, boolean isTop, boolean isBottom) {
        super(context, title, isTop, isBottom);
        valueView = new TextView(context);
        valueView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        addView(valueView);
    }

    /**
     * setValue replaces the whole text, and a null value shows empty.
     */
    public void setValue(String value) {
        valueView.setText(value);
    }
}
