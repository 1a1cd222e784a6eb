/*
 * Horizontal slider drawn as a rounded track with a rounded fill over it, plus optional centred
 * text. setup fixes the range and listener and must run before the first touch, since onTouchEvent
 * calls the listener directly. A touch maps x to a value in min..max. Down reports the three start
 * callbacks, down and move report onProgressChanged only when the value changes, and up or cancel
 * reports the three stop callbacks.
 */
package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 阅读设置的滑动条 (亮度、语速): 范围 min..max, 拖动改变进度, 进度上可显示文字
 */
public class ProgressView extends View {

    /**
     * The three start callbacks fire together with the same value, and so do the three stop
     * callbacks. Each defaults to doing nothing, so only onProgressChanged must be implemented.
     */
    public interface ProgressListener {
        default void onProgressStart(int progress) {
        }

        default void onStart(int progress) {
        }

        default void onStartTrackingTouch(int progress) {
        }

        void onProgressChanged(int progress, boolean fromUser);

        default void onProgressStop(int progress) {
        }

        default void onStopTrackingTouch(int progress) {
        }

        default void onStop(int progress) {
        }
    }

    /**
     * max starts at 1 so the range is not zero before setup. setup keeps max at least min + 1,
     * which keeps the division in onDraw away from zero.
     */
    private int min, max = 1, progress;
    private ProgressListener listener;
    private String progressText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ARGB colors for the fill, the track and the text.
     */
    private int progressColor = 0xFFE0B070, pathColor = 0x22000000, textColor = 0xFF333333;
    private final RectF rect = new RectF();

    public ProgressView(Context context) {
        super(context);
    }

    /** withIcon: the pag icon variant; the icon is not drawn */
    public ProgressView(Context context, boolean withIcon) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int min, int max, int progress, ProgressListener listener) {
        this.min = min;
        // For example, setup(5, 5, ...) stores max 6, and setup(5, 3, ...) also stores max 6.
        this.max = Math.max(min + 1, max);
        this.listener = listener;
        setProgress(progress);
    }

    /** 带图标动画 (pag) 与文字颜色的版本; 图标不画 */
    public void setup(int min, int max, int progress, ProgressListener listener, String pagAsset, int color, int nightColor) {
        textColor = color;
        setup(min, max, progress, listener);
    }

    public void setProgress(int value) {
        // Clamps into the range, so with 0..100, setProgress(150) stores 100 and setProgress(-4)
        // stores 0.
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressText(String text) {
        progressText = text;
        invalidate();
    }

    public void setColors(int progressColor, int pathColor) {
        this.progressColor = progressColor;
        this.pathColor = pathColor;
        invalidate();
    }

    /**
     * The fill is drawn in endColor alone.
     */
    public void setColors(int startColor, int endColor, int pathColor) {
        setColors(endColor, pathColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x becomes a fraction of the width clamped to 0..1, with the width treated as at
        // least 1. For example, with min 0, max 100, width 400 and x 130: 0.325 × 100 = 32.5,
        // which rounds to 33. A touch left of the view gives min.
        int value = min + Math.round((max - min) * Math.max(0, Math.min(1, event.getX() / Math.max(1, getWidth()))));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                listener.onProgressStart(progress);
                listener.onStartTrackingTouch(progress);
                listener.onStart(progress);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (value != progress) {
                    setProgress(value);
                    listener.onProgressChanged(progress, true);
                }
                // Returning true for down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onProgressStop(progress);
                listener.onStopTrackingTouch(progress);
                listener.onStop(progress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(pathColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill width is proportional to progress. For example, with width 300, range 0..100
        // and progress 25, the fill ends at x 75. At min the fill has zero width.
        rect.right = getWidth() * (progress - min) / (float) (max - min);
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progressText != null) {
            paint.setColor(textColor);
            paint.setTextSize(getHeight() / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the text is centred vertically on the bar.
            canvas.drawText(progressText, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
