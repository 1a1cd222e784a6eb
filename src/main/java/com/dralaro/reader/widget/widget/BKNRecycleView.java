package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView, usable from code and layouts.
 */
public class BKNRecycleView extends RecyclerView {
    public BKNRecycleView(Context context) {
        super(context);
    }

    public BKNRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No over-scroll glow and no item change animations. */
    public void applyDefaultStyle() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
    }
}
