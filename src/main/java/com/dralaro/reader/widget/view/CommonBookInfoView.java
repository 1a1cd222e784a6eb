/*
 * Shows one book as a row: a cover on the left, then a column holding a single-line name above a
 * single-line author. setBook copies a SimpleBookBean's cover URL, name and author into these
 * views. It reads the fields directly, so the bean must not be null.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ResourceUtil;

/**
 * 书籍信息行：封面、书名、作者。
 */
public class CommonBookInfoView extends LinearLayout {
    public BookCoverView coverView;
    public TextView nameView;
    public TextView authorView;

    public CommonBookInfoView(Context context) {
        this(context, null);
    }

    public CommonBookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same dp_12 padding goes around the whole row and, below, sets the gap between the
        // cover and the text column.
        int padding = ResourceUtil.getDimen(R.dimen.dp_12);
        setPadding(padding, padding, padding, padding);
        coverView = new BookCoverView(context);
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_39));
        addView(coverView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        nameView.setSingleLine();
        // Long names end in an ellipsis. The author line is limited to one line but has no
        // ellipsis set.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);
        authorView = new TextView(context);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        authorView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        authorView.setSingleLine();
        texts.addView(authorView);
        // Width 0 with weight 1 makes the column take only the space the cover leaves. That lets
        // the name ellipsize instead of running past the row's edge.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBook(SimpleBookBean book) {
        // A null book throws here.
        coverView.setCover(book.coverUrl);
        nameView.setText(book.name);
        authorView.setText(book.author);
    }
}
