/*
 * Adds nothing to AppCompatImageView. Layout inflation calls the AttributeSet constructor, and
 * code can use the context one.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's AppCompatImageView, usable from code and layouts.
 */
public class BKNImageView extends AppCompatImageView {
    public BKNImageView(Context context) {
        super(context);
    }

    public BKNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
