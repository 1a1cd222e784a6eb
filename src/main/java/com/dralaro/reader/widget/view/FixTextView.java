package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that never narrows once measured, so a ticking countdown does not jitter.
 */
public class FixTextView extends AppCompatTextView {
    public int maxWidth;

    public FixTextView(Context context) {
        this(context, null);
    }

    public FixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxWidth = Math.max(maxWidth, getMeasuredWidth());
        setMeasuredDimension(maxWidth, getMeasuredHeight());
    }
}
