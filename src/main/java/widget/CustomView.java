package widget;

import android.graphics.Canvas;

/**
 * A chapter drawn as one custom piece instead of text pages.
 */
public interface CustomView {
    void draw(Canvas canvas);
}
