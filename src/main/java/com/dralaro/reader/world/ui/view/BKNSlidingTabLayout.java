package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/** The app's tab row over a pager (rank page categories). */
public class BKNSlidingTabLayout extends SlidingTabLayout {
    public BKNSlidingTabLayout(Context context) {
        super(context);
    }

    public BKNSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
