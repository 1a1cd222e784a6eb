package widget;

import android.graphics.Canvas;

/**
 * A block placed among the pages: kind 1 head, 2 before the paragraph {@link #order},
 * 3 after it, 4 tail.
 */
public abstract class FloatItem {
    public int kind;
    public int order;
    public int height;
    public int position;
    public int end;
    public boolean visible;
    public Object target;

    public boolean isHeader() {
        return kind == 1;
    }

    /** true for a tail item, or one whose paragraph comes after the last laid-out paragraph */
    public boolean isBefore(int groupId) {
        return kind == 4 || order > groupId;
    }

    public void setPosition(int position) {
        this.position = position;
        this.end = position + height;
    }

    public abstract void draw(Canvas canvas, int y);
}
