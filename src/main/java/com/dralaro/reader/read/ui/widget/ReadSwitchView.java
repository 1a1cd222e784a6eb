package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reader menu's on/off switch: a track in the theme color when on, gray when off, with the
 * knob at the matching end; a mask dims it while the option is unavailable.
 */
public class ReadSwitchView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public boolean checked;
    public int themeColor = Color.rgb(0x33, 0xCC, 0x99);
    public float maskAlpha;

    public ReadSwitchView(Context context) {
        this(context, null);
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
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? themeColor : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? getWidth() - r : r, r, r * 0.8f, paint);
        if (maskAlpha > 0) {
            paint.setColor(Color.argb((int) (maskAlpha * 255), 0, 0, 0));
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
