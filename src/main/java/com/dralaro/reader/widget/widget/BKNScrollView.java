package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ScrollView;

/**
 * The app's ScrollView, usable from code and layouts.
 */
public class BKNScrollView extends ScrollView {
    public BKNScrollView(Context context) {
        super(context);
    }

    public BKNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
