/*
 * Replaces the spanned text with a rounded badge. getSize reserves its width, and draw paints the
 * background and the label at three quarters of the line's text size. Both restore the shared
 * paint afterwards.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a small rounded label (e.g. a channel name) in place of the spanned character.
 */
public class TextGradientSpan extends ReplacementSpan {
    public int bgColor;
    public int textColor;
    public String label = "";
    public final RectF rect = new RectF();

    public void setLabel(int bgColor, int textColor, String label) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.label = label == null ? "" : label;
    }

    /**
     * Same as setLabel, as is setData.
     */
    public void setStyle(int bgColor, int textColor, String label) {
        setLabel(bgColor, textColor, label);
    }

    public void setData(int bgColor, int textColor, String label) {
        setLabel(bgColor, textColor, label);
    }

    private float padding(Paint paint) {
        // A third of the paint's current text size, so the result depends on whether the size has
        // already been reduced.
        return paint.getTextSize() / 3;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float size = paint.getTextSize();
        paint.setTextSize(size * 0.75f);
        float width = paint.measureText(label) + padding(paint) * 2;
        paint.setTextSize(size);
        // Badge width plus a trailing gap at full size: text size 40 gives label size 30 and
        // padding 10, so a 60 px label gives 60 + 20 + 13.3, which is 93.
        return (int) (width + padding(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float size = paint.getTextSize();
        paint.setTextSize(size * 0.75f);
        float pad = padding(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The box spans the reduced font's ascent to descent, plus half a padding above and below;
        // it is as wide as in getSize, without the trailing gap.
        rect.set(x, y + fm.ascent - pad / 2, x + paint.measureText(label) + pad * 2, y + fm.descent + pad / 2);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, pad, pad, paint);
        paint.setColor(textColor);
        canvas.drawText(label, x + pad, y, paint);
        // The paint is shared with the surrounding text, so its size and colour are put back.
        paint.setTextSize(size);
        paint.setColor(color);
    }
}
