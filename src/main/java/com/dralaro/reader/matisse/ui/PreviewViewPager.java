/*
 * A ViewPager for the preview screen that takes over a touch gesture once it clearly moves
 * sideways. Vertical or small movements stay with the page contents. ACTION_DOWN records the start
 * point in lastX and lastY and resets isDragging, and ACTION_MOVE compares the offset from that
 * point against the system touch slop.
 */
package com.dralaro.reader.matisse.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * @description : 预览界面ViewPager
 */
public class PreviewViewPager extends ViewPager {

    public int touchSlop;

    public int lastX;

    public int lastY;

    public boolean isDragging;

    public PreviewViewPager(@NonNull Context context) {
        super(context);
        initTouchSlop();
    }

    public PreviewViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        // The slop is scaled for screen density and read once, at construction.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 水平方向拖动超过touchSlop时由ViewPager拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int)event.getX();
                lastY = (int)event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float diffX = Math.abs(event.getX() - lastX);
                    float diffY = Math.abs(event.getY() - lastY);
                    // Example: with a down at (100,100) and a move to (130,110), diffX is 30 and
                    // diffY is 10. If touchSlop is 24, 30 is greater than both, so the pager
                    // starts intercepting.
                    isDragging = diffX > diffY && diffX > touchSlop;
                }
                // Once set, isDragging stays true until the next ACTION_DOWN, so later moves are
                // intercepted without being measured again.
                if (isDragging) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Any case that did not intercept falls back to ViewPager's own logic.
        return super.onInterceptTouchEvent(event);
    }
}
