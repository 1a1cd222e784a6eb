package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, usable from code and layouts.
 */
public class BKNViewPager extends ViewPager {
    public BKNViewPager(Context context) {
        super(context);
    }

    public BKNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
