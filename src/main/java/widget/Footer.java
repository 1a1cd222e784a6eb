package widget;

import android.graphics.Canvas;

/**
 * The area below a chapter's last page.
 */
public abstract class Footer {
    public int top;

    public abstract void draw(Canvas canvas, int y);
}
