/*
 * Adds nothing to HorizontalScrollView and only forwards its constructors.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.HorizontalScrollView;

/**
 * The app's HorizontalScrollView, usable from code and layouts.
 */
public class BKNHorizontalScrollView extends HorizontalScrollView {
    public BKNHorizontalScrollView(Context context) {
        super(context);
    }

    public BKNHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also takes a default style attribute, for callers that pass one.
     */
    public BKNHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
