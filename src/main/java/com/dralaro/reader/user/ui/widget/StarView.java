/*
 * Draws MAX five-pointed stars side by side, each in an equal cell of the width, filling the first
 * star of them with color and the rest light grey. When editable, lifting a finger sets the score
 * from where it lifted and tells the listener with fromUser true. setStar clamps any value to
 * 0..MAX and redraws.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, the first `star` of them filled; when editable a tap or drag sets the score.
 */
public class StarView extends View {
    public static final int MAX = 5;

    public interface OnStarChangeListener {
        void onStarChanged(int rating, boolean fromUser);
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int star;
    public int color = Color.rgb(0xFF, 0xB4, 0x00);
    public boolean editable;
    public OnStarChangeListener listener;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(int star) {
        // Clamps, so -2 gives 0 and 7 gives 5. setStar does not call the listener.
        this.star = Math.max(0, Math.min(MAX, star));
        invalidate();
    }

    public int getStar() {
        return star;
    }

    public int getStarPoint() {
        return star;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setStarEnabled(boolean enabled) {
        setEditable(enabled);
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on when the view is not editable or not laid out yet,
        // and it also guards the division by width below.
        if (!editable || getWidth() == 0) {
            return false;
        }
        // Maps x to the cell under it: width 500 and x 230 give ceil(2.3) = 3. Only the release
        // sets the score, which is at least 1, and returning true keeps the rest of the gesture
        // coming here.
        int value = (int) Math.ceil(event.getX() * MAX / getWidth());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setStar(Math.max(1, value));
            if (listener != null) {
                listener.onStarChanged(star, true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) MAX;
        // Each star fits both its cell and the height: width 500 and height 80 give cell 100 and
        // outer radius 40.
        float r = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < MAX; i++) {
            path.reset();
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            // Ten points alternate between outer radius r and inner radius 0.45r, 36 degrees
            // apart, starting straight up at -90 degrees.
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.45f;
                float px = cx + (float) (rr * Math.cos(a));
                float py = cy + (float) (rr * Math.sin(a));
                if (k == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
            paint.setColor(i < star ? color : Color.LTGRAY);
            canvas.drawPath(path, paint);
        }
    }
}
