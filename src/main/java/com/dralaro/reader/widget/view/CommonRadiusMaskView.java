/*
 * Paints only the two corner pieces that lie outside rounded top corners, in the mask color.
 * radius sets both the corner size and, unless the height is exact, the view's height. The
 * constructors leave radius at 0, so nothing shows until init or setRadius runs.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/**
 * Paints the mask color around two rounded top corners, so the content below looks like a card
 * with rounded top edges.
 */
public class CommonRadiusMaskView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int radius;

    public CommonRadiusMaskView(Context context) {
        this(context, null);
    }

    public CommonRadiusMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setRadius(Dimens.CARD_CORNER_RADIUS);
        setMaskColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
    }

    public void initMask() {
        init();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // requestLayout is needed because onMeasure uses radius as the height when the height spec
        // is not exact.
        requestLayout();
        invalidate();
    }

    public void setMaskColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : radius;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path field is reused across draws, so it is cleared before each rebuild.
        path.reset();
        // EVEN_ODD fills only where the two shapes do not overlap. For a view radius tall, the
        // strip minus the rounded rectangle leaves just the pieces outside the corner arcs. The
        // rounded rectangle's lower half falls below the view.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), radius, Path.Direction.CW);
        float r = radius;
        path.addRoundRect(new RectF(0, 0, getWidth(), radius * 2), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
