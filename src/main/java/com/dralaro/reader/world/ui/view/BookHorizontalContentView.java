/*
 * Builds a vertical cell with a fixed-height cover over a name clipped to two lines, and setData
 * fills both from a BookBean.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ResourceUtil;

import bean.BookBean;
import image.ImageLoader;

/**
 * One cell of a row of four books: cover above, name (two lines) below. Audio books have square covers.
 */
public class BookHorizontalContentView extends LinearLayout {
    public RoundImageView coverView;
    public TextView nameView;

    public BookHorizontalContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Width 0 and weight 1 make the cells share a horizontal row equally.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        // A quarter of dp_16 on each side, and the same gap above the name.
        setPadding(pad / 4, 0, pad / 4, 0);
        coverView = new RoundImageView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_80)));
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = pad / 4;
        addView(nameView, nameParams);
    }

    public void applyAudioStyle() {
        // Lowers the cover to dp_60 by changing its existing params; requestLayout is needed for
        // that change to take effect.
        coverView.getLayoutParams().height = ResourceUtil.getDimen(R.dimen.dp_60);
        coverView.requestLayout();
    }

    public void setData(BookBean book) {
        ImageLoader.load(book.coverUrl).into(coverView);
        nameView.setText(book.name);
    }
}
