/*
 * Draws a pill-shaped track in the brand color when checked and the Text_16 color otherwise. A
 * round knob in the card background color sits at the right end when checked and the left end when
 * not.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * An on/off switch: a rounded track with a round knob at its end. It shows the state it is given;
 * the owner's click listener changes it.
 */
public class SwitchView extends View {
    public boolean checked;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only a redraw is needed, since the size does not depend on the state.
        invalidate();
    }

    public boolean isOpened() {
        return checked;
    }

    public void setOpened(boolean opened) {
        setChecked(opened);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 2:1 box based on the dp_24 dimen; resolveSize lets the parent's specs
        // override it.
        int height = ResourceUtil.getDimen(R.dimen.dp_24);
        setMeasuredDimension(resolveSize(height * 2, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(ResourceUtil.getColor(checked ? R.color.BranColor_Main_D : R.color.Text_16));
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, paint);
        paint.setColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // For a 48 by 24 view, the knob centers at 36 when checked and 12 when not, with radius
        // 10, leaving a 2 px rim of track.
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
