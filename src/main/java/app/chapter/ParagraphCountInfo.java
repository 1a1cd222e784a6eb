/*
 * Holds one paragraph's comment badge and draws it through a shared ParagraphTagDrawer. create
 * fills the count and tag type, layout computes contentRect and marks the badge shown, and draw
 * paints into that rect, so draw needs layout to have run first.
 */
package app.chapter;

import android.graphics.Canvas;
import android.graphics.Rect;

import reader.overlay.ParagraphTagDrawer;

/**
 * 一个段落的段评标签: 有标签类型 (草/更/赞) 时画图标, 否则画数量; 位置在段落末行之后
 */
public class ParagraphCountInfo {
    public final ParagraphTagDrawer drawer;
    public final int paragraphId;
    public int count;
    public int labelNum; // 标签类型, -1 无
    public boolean highlight; // 热评段落
    public boolean show;
    public boolean selected;
    public final Rect contentRect = new Rect();

    private ParagraphCountInfo(ParagraphTagDrawer drawer, int paragraphId) {
        this.drawer = drawer;
        this.paragraphId = paragraphId;
    }

    public static ParagraphCountInfo create(ParagraphTagDrawer drawer, int paragraphId, int count, int labelNum, boolean highlight) {
        ParagraphCountInfo info = new ParagraphCountInfo(drawer, paragraphId);
        info.update(count, labelNum, highlight);
        return info;
    }

    public void update(int count, int labelNum, boolean highlight) {
        this.labelNum = labelNum;
        this.highlight = highlight;
        update(count);
    }

    public void update(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * A tag counts only when the drawer accepts the type and has a drawable for it in the current
     * highlight state.
     */
    private boolean hasTag() {
        return drawer.isValidType(labelNum) && drawer.getTagDrawable(labelNum, highlight) != null;
    }

    /** x: 段落末行右端, centerY: 末行中线 */
    public void layout(float x, int y, float centerY) {
        // Without a tag, width follows the count's digits: 7 takes the one-digit width, 42 the
        // two-digit one, and anything above 99 the three-digit one.
        int width = hasTag() ? drawer.tagWidth : count > 99 ? drawer.tagWidthThreeDigits
                : count > 9 ? drawer.tagWidthTwoDigits : drawer.tagWidthOneDigit;
        int height = hasTag() ? drawer.tagHeightHighlight : drawer.tagHeight;
        int left = (int) x + ParagraphTagDrawer.TAG_MARGIN;
        // The badge is centred on centerY, then shifted by y: a height of 20, centerY 30 and y 100
        // give top 120.
        int top = (int) (centerY - height / 2f) + y;
        contentRect.set(left, top, left + width, top + height);
        show = true;
    }

    public void draw(Canvas canvas) {
        drawer.drawBackground(canvas, highlight, contentRect);
        if (hasTag()) {
            // A copy, so the inset leaves contentRect as laid out.
            Rect tagRect = new Rect(contentRect);
            tagRect.inset(ParagraphTagDrawer.PADDING, ParagraphTagDrawer.PADDING);
            drawer.drawTag(canvas, tagRect, labelNum, highlight);
        } else {
            drawer.drawText(canvas, count, contentRect.exactCenterX(), drawer.baselineOffset + contentRect.exactCenterY(), highlight);
        }
    }
}
