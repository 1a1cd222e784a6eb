/*
 * Toggle drawn in onDraw as a pill-shaped track with a white knob. Its state, color and mask
 * change only through the setters, each of which redraws. The view has no touch handling of its
 * own, so callers flip checked themselves.
 */
package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阅读菜单里的开关: 主题色底, 关时灰; 可加遮罩表示不可用
 */
public class ReadSwitchView extends View {
    private boolean checked;
    private int themeColor = 0xFFE0B070;
    private float maskAlpha;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ReadSwitchView(Context context) {
        super(context);
    }

    public ReadSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setThemeColor(int color) {
        themeColor = color;
        invalidate();
    }

    public void setMaskAlpha(float alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // A checked track uses themeColor, and an unchecked one uses a fixed light gray.
        paint.setColor(checked ? themeColor : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob sits at the right end when checked and the left end otherwise. For example, in
        // a 100 × 40 view the half-height is 20, so a checked knob is centred at x 80 with radius
        // 16.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
        // The white mask covers the whole pill at maskAlpha × 255, for example 0.5 gives alpha
        // 127. Zero or a negative value draws no mask.
        if (maskAlpha > 0) {
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha((int) (maskAlpha * 255));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
