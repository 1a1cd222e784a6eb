/*
 * Stacks two single-line TextViews, the name ellipsized at the end above the type name, and bind
 * copies both from a BookBean.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import bean.BookBean;

/**
 * One book of a board without covers: its name over its category.
 */
public class NoCoverContentView extends LinearLayout {
    public TextView nameView;
    public TextView typeView;

    public NoCoverContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);
        typeView = new TextView(context);
        typeView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        // The type line is held to one line but has no ellipsis set.
        typeView.setSingleLine();
        addView(typeView);
    }

    public void bind(BookBean book) {
        nameView.setText(book.name);
        typeView.setText(book.typeName);
    }
}
