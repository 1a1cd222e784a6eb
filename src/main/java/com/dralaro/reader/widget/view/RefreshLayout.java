/*
 * Places the content under a top-centered progress indicator that stays hidden until a refresh
 * starts. onInterceptTouchEvent watches for a downward drag while the content sits at its top.
 * Once it claims the gesture, onTouchEvent moves the content by half the finger travel. Letting go
 * far enough runs autoRefresh, and the refreshing flag blocks new drags until finishRefresh clears
 * it.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import res.Dimens;

/**
 * Pull-to-refresh around one content view: dragging the content down from its top past the
 * threshold and letting go shows the indicator and calls the listener until finishRefresh.
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public final ProgressBar indicator;
    public final int touchSlop;
    /**
     * This is compared with the content's translation, which is half the finger travel, so the
     * finger must move twice this far.
     */
    public final int threshold = Dimens.dp(64);
    public boolean enableRefresh = true;
    public boolean refreshing;
    public OnRefreshListener listener;
    public View content;
    public float downY;
    public boolean dragging;

    public RefreshLayout(Context context, View content) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
        LayoutParams params = new LayoutParams(Dimens.dp(32), Dimens.dp(32), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = Dimens.dp(16);
        addView(indicator, params);
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPrimaryColors(int color) {
        indicator.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Shows the indicator and refreshes as if pulled. */
    public void autoRefresh() {
        // Keeps a running refresh from calling the listener again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        indicator.setVisibility(VISIBLE);
        // With no listener, the indicator still shows until finishRefresh.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void finishRefresh() {
        refreshing = false;
        indicator.setVisibility(GONE);
        content.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, touches pass straight to the content.
        if (!enableRefresh || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move beyond the touch slop while the content
                // cannot scroll further up.
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this is true, the layout takes the rest of the gesture and onTouchEvent receives
        // it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Upward travel counts as 0; 300 px of finger travel gives pulled = 150.
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The translation is capped at twice the threshold.
                content.setTranslationY(Math.min(pulled, threshold * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The content springs back at once, even when a refresh starts.
                content.setTranslationY(0);
                // CANCEL never refreshes. UP refreshes when pulled has reached the threshold, for
                // example 150 px against a 128 px threshold.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold) {
                    autoRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
