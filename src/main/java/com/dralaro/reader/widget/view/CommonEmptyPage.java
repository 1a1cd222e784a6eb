package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralaro.reader.R;

/**
 * The centered "nothing here" text of an empty list section.
 */
public class CommonEmptyPage extends AppCompatTextView {
    public CommonEmptyPage(Context context) {
        this(context, null);
    }

    public CommonEmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.common_data_empty);
    }

    /** An empty text keeps the default message. */
    public void setEmptyText(String text) {
        if (text == null || text.isEmpty()) {
            setText(R.string.common_data_empty);
        } else {
            setText(text);
        }
    }
}
