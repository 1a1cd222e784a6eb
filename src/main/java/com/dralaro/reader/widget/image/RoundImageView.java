/*
 * Clips the image drawing to a rounded rectangle the size of the view, with corner radii radiusX
 * and radiusY. Setting roundBottom to false keeps the two bottom corners square. Every setter
 * stores the radii and redraws, and setRadii always rounds all four corners.
 */
package com.dralaro.reader.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners: all four, or only the top two when roundBottom is off.
 */
public class RoundImageView extends AppCompatImageView {
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();
    public float radiusX;
    public float radiusY;
    public boolean roundBottom = true;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        setRadius(radius, true);
    }

    public void setRadius(int radius, boolean roundBottom) {
        this.radiusX = radius;
        this.radiusY = radius;
        this.roundBottom = roundBottom;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        setRadius(radius, true);
    }

    public void setCornerRadius(int radius, boolean roundBottom) {
        setRadius(radius, roundBottom);
    }

    public void setCornerRadius(int radius, int corners, boolean roundBottom) {
        setRadius(radius, roundBottom);
    }

    public void setRadii(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.roundBottom = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no positive radius the image is drawn unclipped.
        if (radiusX <= 0 && radiusY <= 0) {
            super.onDraw(canvas);
            return;
        }
        float bottom = roundBottom ? radiusY : 0;
        float bottomX = roundBottom ? radiusX : 0;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Radii pairs go top-left, top-right, bottom-right, bottom-left, each as x then y, so
        // setRadius(16, false) gives {16,16,16,16,0,0,0,0}.
        clipPath.addRoundRect(rect, new float[]{radiusX, radiusY, radiusX, radiusY, bottomX, bottom, bottomX, bottom}, Path.Direction.CW);
        // Saving here and restoring to that count keeps the clip from reaching whatever the canvas
        // draws after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
