package widget;

import android.graphics.Canvas;

/**
 * A block shown under page {@link #index}, expanded or collapsed.
 */
public abstract class LineItem {
    public int index;
    public int expanded;
    public int top;
    public boolean visible;
    public Object payload;

    public abstract int getHeight();

    public int getBottom() {
        return top + getHeight();
    }

    public abstract void draw(Canvas canvas, int y);
}
