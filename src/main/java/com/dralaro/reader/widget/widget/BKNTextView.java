/*
 * Adds nothing to AppCompatTextView. Both constructors pass straight through, and the AttributeSet
 * one serves layout inflation.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's AppCompatTextView, usable from code and layouts.
 */
public class BKNTextView extends AppCompatTextView {
    public BKNTextView(Context context) {
        super(context);
    }

    public BKNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
