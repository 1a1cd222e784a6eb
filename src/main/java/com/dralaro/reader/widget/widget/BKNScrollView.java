/*
 * Forwards each vertical scroll change to one optional listener, after ScrollView has handled it.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ScrollView;

/**
 * The app's ScrollView, usable from code and layouts.
 */
public class BKNScrollView extends ScrollView {

    /** Told the new scrollY whenever the content scrolls. */
    public interface OnScrollYChangedListener {
        void onScrollYChanged(int scrollY);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null stops the calls.
     */
    public OnScrollYChangedListener scrollYListener;

    public BKNScrollView(Context context) {
        super(context);
    }

    public BKNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollYChangedListener(OnScrollYChangedListener listener) {
        this.scrollYListener = listener;
    }

    /**
     * Same as setOnScrollYChangedListener.
     */
    public void setScrollYListener(OnScrollYChangedListener listener) {
        setOnScrollYChangedListener(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This also runs for programmatic scrolls such as scrollTo, since onScrollChanged fires on
        // any change of the scroll offset.
        if (scrollYListener != null) {
            scrollYListener.onScrollYChanged(t);
        }
    }
}
