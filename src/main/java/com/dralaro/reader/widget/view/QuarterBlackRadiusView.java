/*
 * Fills one corner of the view with a solid color, bounded by a quarter-ellipse arc whose radii
 * are the view's width and height. onLayout rebuilds the path for the chosen corner value from the
 * current size, and onDraw paints it with color. setCorner requests a new layout so the path is
 * rebuilt, while setColor2 only redraws.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class QuarterBlackRadiusView extends View {

    /**
     * These values select a branch in onLayout; any value other than the three tested there,
     * CORNER_TOP_RIGHT included, takes the final branch.
     */
    public static int CORNER_TOP_LEFT = 11;
    public static int CORNER_TOP_RIGHT = 22;
    public static int CORNER_BOTTOM_RIGHT = 33;
    public static int CORNER_BOTTOM_LEFT = 44;

    public Path path;
    public RectF rect = new RectF(0, 0, 0, 0);
    public Paint paint;

    public int corner = CORNER_TOP_LEFT;
    public int color = ResourceUtil.getColor(R.color.Bg_GeneralBg);

    public QuarterBlackRadiusView(@NonNull Context context) {
        super(context);
        init();
    }

    public QuarterBlackRadiusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rect.right = getWidth();
        rect.bottom = getHeight();
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
    }

    public void setColor2(int color) {
        this.color = color;
        invalidate();
    }

    public void setCorner(int corner) {
        this.corner = corner;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Color is set here as well, so a setColor2 call shows on the next draw without a new
        // layout.
        paint.setColor(color);
        canvas.drawRect(rect, paint);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        paint.setColor(color);
        path.reset();
        // The oval is centred at (w,h), and the arc runs from (0,h) to (w,0); the filled area lies
        // between the arc and the top-left corner.
        if (corner == CORNER_TOP_LEFT) {
            path.lineTo(0, getHeight());
            path.arcTo(0, 0, getWidth() * 2, getHeight() * 2, 180, 90, false);
            path.lineTo(0, 0);
        } else if (corner == CORNER_BOTTOM_RIGHT) {
            path.arcTo(-getWidth(), 0, getWidth(), getHeight() * 2, -90, 90, false);
            path.lineTo(getWidth(), 0);
            path.lineTo(0, 0);
        } else if (corner == CORNER_BOTTOM_LEFT) {
            path.arcTo(-getWidth(), -getHeight(), getWidth(), getHeight(), 0, 90, false);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(getWidth(), 0);
        } else {
            path.arcTo(0, -getHeight(), getWidth() * 2, getHeight(), 90, 90, false);
            path.lineTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
        }

        path.close();
    }
}
