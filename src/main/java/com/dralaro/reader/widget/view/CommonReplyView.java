/*
 * Lays out a comment icon and a count text side by side, vertically centered, both created in the
 * constructor. setReplyNum fills in the count, and the night-mode methods dim the whole row.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;

import app.drawable.NumberFormatUtil;

/**
 * The reply icon with the reply count beside it.
 */
public class CommonReplyView extends LinearLayout {
    public final ImageView iconView;
    public final TextView numView;

    public CommonReplyView(Context context) {
        this(context, null);
    }

    public CommonReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_common_comment);
        addView(iconView);
        numView = new TextView(context);
        addView(numView);
    }

    /** Zero replies show the icon alone. */
    public void setReplyNum(int num) {
        // Negative counts also fall into the empty case.
        numView.setText(num > 0 ? NumberFormatUtil.formatCount(num) : "");
    }

    /**
     * Alpha 0.6 dims the icon and the count together, since it is set on the container.
     */
    public void setNightMode() {
        setAlpha(0.6f);
    }

    /**
     * Same as setNightMode.
     */
    public void applyNightTheme() {
        setNightMode();
    }
}
