/*
 * Seek bar drawn in code, with progress and buffer values kept clamped to 0..100. onDraw lays down
 * a faint full track, a half-opaque buffer segment, an opaque played segment and a round thumb.
 * All four use one color with different alpha, and both ends are inset by half the view height.
 * onTouchEvent maps the touch x onto the same inset track, updates progress and reports it to the
 * listener, with seeking true on down and move and false on up or cancel.
 */
package com.dralaro.reader.audio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The audio player's seek bar, 0..100: played part, buffered part and a thumb that can be dragged.
 */
public class AudioProgressView extends View {

    public interface SeekListener {
        /** seeking is true while the thumb is dragged and false on release. */
        void onSeek(int progress, boolean seeking);
    }

    private int progress, bufferProgress;
    private int progressColor = 0xFF999999;
    private SeekListener seekListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioProgressView(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        // Clamps out-of-range input: 130 becomes 100 and -5 becomes 0. It then redraws.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = Math.max(0, Math.min(100, bufferProgress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Both ends are inset by half the height so the thumb at 0 or 100 stays inside the view.
        float left = radius, right = getWidth() - radius, y = getHeight() / 2f;
        // The bar is a sixth of the height thick but at least 2 px; a height of 30 gives 5.
        float barHeight = Math.max(2, getHeight() / 6f);
        paint.setStrokeWidth(barHeight);
        paint.setColor(progressColor);
        // Alpha is set after setColor, so it replaces the color's own alpha for each layer.
        paint.setAlpha(0x33);
        canvas.drawLine(left, y, right, y, paint);
        paint.setAlpha(0x66);
        canvas.drawLine(left, y, left + (right - left) * bufferProgress / 100f, y, paint);
        paint.setAlpha(0xFF);
        float x = left + (right - left) * progress / 100f;
        canvas.drawLine(left, y, x, y, paint);
        // The thumb radius is a quarter of the view height.
        canvas.drawCircle(x, y, radius / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        // The track width matches onDraw's inset. The floor of 1 avoids dividing by zero when the
        // view is no wider than it is tall.
        float width = Math.max(1, getWidth() - 2 * radius);
        // With height 20 and width 220, radius is 10 and track width 200, so a touch at x 110 maps
        // to 0.5, giving 50. Touches past either end clamp to 0 or 100.
        int value = Math.round(Math.max(0, Math.min(1, (event.getX() - radius) / width)) * 100);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Once a drag starts, parent views may no longer take over the touch stream.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (seekListener != null) {
                    // Reports the clamped stored value, not the raw touch position.
                    seekListener.onSeek(progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(value);
                if (seekListener != null) {
                    seekListener.onSeek(progress, false);
                }
                return true;
        }
        // Any other action gets the default handling.
        return super.onTouchEvent(event);
    }
}
