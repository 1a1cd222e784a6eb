package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rounded slider over the steps min..max: the filled part shows the progress, with the progress
 * text (e.g. "1.5X") at its end; dragging reports start, each change and stop.
 */
public class ProgressView extends View {

    /** Callers name the start and stop events in several ways; each is told. */
    public interface ProgressListener {
        void onProgressChanged(int progress, boolean fromUser);

        default void onStart(int progress) {
        }

        default void onStop(int progress) {
        }

        default void onProgressStart(int progress) {
        }

        default void onProgressStop(int progress) {
        }

        default void onStartTrackingTouch(int progress) {
        }

        default void onStopTrackingTouch(int progress) {
        }
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int min;
    public int max = 1;
    public int progress;
    public ProgressListener listener;
    public String progressText;
    public int progressColor = Color.GRAY;
    public int progressEndColor = Color.GRAY;
    public int bgColor = Color.LTGRAY;
    public int iconColor;
    public int iconNightColor;
    public String iconPath;
    public boolean showText;

    public ProgressView(Context context, boolean showText) {
        super(context);
        this.showText = showText;
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showText = true;
    }

    public void setup(int min, int max, int progress, ProgressListener listener) {
        this.min = min;
        this.max = Math.max(min + 1, max);
        this.listener = listener;
        setProgress(progress);
    }

    public void setup(int min, int max, int progress, ProgressListener listener, String iconPath, int iconColor, int iconNightColor) {
        this.iconPath = iconPath;
        this.iconColor = iconColor;
        this.iconNightColor = iconNightColor;
        setup(min, max, progress, listener);
    }

    /** Sets the position without telling the listener it came from the user. */
    public void setProgress(int progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setProgressText(String text) {
        progressText = text;
        showText = true;
        invalidate();
    }

    public void setColors(int progressColor, int bgColor) {
        setColors(progressColor, progressColor, bgColor);
    }

    /** The fill runs from start to end color over a bar of bgColor. */
    public void setColors(int startColor, int endColor, int bgColor) {
        this.progressColor = startColor;
        this.progressEndColor = endColor;
        this.bgColor = bgColor;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        int value = min + Math.round((max - min) * Math.max(0f, Math.min(1f, event.getX() / getWidth())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStart(progress);
                    listener.onProgressStart(progress);
                    listener.onStartTrackingTouch(progress);
                }
                change(value);
                break;
            case MotionEvent.ACTION_MOVE:
                change(value);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(value);
                if (listener != null) {
                    listener.onStop(progress);
                    listener.onProgressStop(progress);
                    listener.onStopTrackingTouch(progress);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void change(int value) {
        if (value != progress) {
            setProgress(value);
            if (listener != null) {
                listener.onProgressChanged(progress, true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setShader(null);
        paint.setColor(bgColor);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        float end = getHeight() + (getWidth() - getHeight()) * (progress - min) / (float) (max - min);
        paint.setShader(new LinearGradient(0, 0, end, 0, progressColor, progressEndColor, Shader.TileMode.CLAMP));
        rect.set(0, 0, end, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setShader(null);
        if (showText && progressText != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(getHeight() * 0.45f);
            float width = paint.measureText(progressText);
            canvas.drawText(progressText, Math.max(0, end - width - radius / 2), radius - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
