/*
 * Adds no paging or snapping: scrolling works exactly as in HorizontalScrollView, whose
 * constructors are forwarded.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A row of pages that scrolls sideways.
 */
public class HorizontalViewPage extends HorizontalScrollView {
    public HorizontalViewPage(Context context) {
        super(context);
    }

    public HorizontalViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
