/*
 * Snaps a sideways row of pages, held in its single child ViewGroup, to the page nearest the
 * middle. When a touch ends, the visible page whose center is closest to the viewport center goes
 * to setCurrentPosition. That call scrolls the page into the middle and reports a changed
 * position.
 */
package com.dralaro.reader.widget.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 包月权益轮播：横向滑动的一排页面（唯一子View的子View），松手后停在最近的一页并通知选中页
 */
public class VipBannerView extends HorizontalScrollView {

    public interface OnBannerChangeListener {
        void onPageSelected(int position);
    }

    public OnBannerChangeListener listener;
    public int currentPosition;

    /**
     * There is no AttributeSet constructor, so layouts cannot inflate this view.
     */
    public VipBannerView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnBannerChangeListener(OnBannerChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Scrolls the page to the middle; a new position is reported to the listener. */
    public void setCurrentPosition(int position) {
        ViewGroup pages = (ViewGroup) getChildAt(0);
        if (pages == null || position < 0 || position >= pages.getChildCount()) {
            return;
        }
        View page = pages.getChildAt(position);
        // A page with left 600 and width 300 in a 400-wide viewport scrolls to 600 - 50 = 550,
        // which puts the page at 50 to 350 on screen.
        smoothScrollTo(page.getLeft() - (getWidth() - page.getWidth()) / 2, 0);
        // The scroll happens even for the current position; only the callback waits for a change.
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Normal scrolling and fling run first; the snap runs only afterward, on UP or CANCEL.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildAt(0) instanceof ViewGroup) {
            ViewGroup pages = (ViewGroup) getChildAt(0);
            int center = getScrollX() + getWidth() / 2;
            int nearest = currentPosition;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                int distance = Math.abs(page.getLeft() + page.getWidth() / 2 - center);
                // Hidden pages are skipped, and on a tie the earlier page wins. With no visible
                // page, the current position is kept.
                if (page.getVisibility() == VISIBLE && distance < best) {
                    best = distance;
                    nearest = i;
                }
            }
            setCurrentPosition(nearest);
        }
        return handled;
    }
}
