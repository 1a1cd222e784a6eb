/*
 * A clickable text span drawn in one fixed colour, without an underline unless setUnderlined(true)
 * is called. Subclasses handle taps in onLinkClick.
 */
package link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的彩色文字（可选下划线）
 */
public abstract class ClickableColorSpan extends ClickableSpan {
    private final int color;
    private boolean underlined;

    public ClickableColorSpan(int color) {
        this.color = color;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public abstract void onLinkClick(View widget);

    @Override
    public void onClick(View widget) {
        onLinkClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the default link look, so the span ignores the text view's link colour.
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}
