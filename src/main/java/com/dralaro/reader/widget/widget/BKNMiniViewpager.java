/*
 * Adds no paging or sizing rules of its own; both constructors pass straight to ViewPager.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, usable from code and layouts.
 */
public class BKNMiniViewpager extends ViewPager {
    public BKNMiniViewpager(Context context) {
        super(context);
    }

    public BKNMiniViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
