/*
 * Places children left to right and wraps to a new row when the next child, with its horizontal
 * margins, would pass the content width. onMeasure adds up row widths and heights to size the view
 * and caps the height at maxLines rows. onLayout splits the rows again from the measured sizes,
 * stores the rows, row heights and row widths in the public lists, and places only the first
 * maxLines rows, aligned by gravity. Each child is cast to MarginLayoutParams; the generate
 * overrides supply these when a child is added without params.
 */
package com.dralaro.reader.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends ViewGroup {
    public static final String TAG = "FlowLayout";

    public static final int GRAVITY_NONE = -1;
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_END = 1;
    /**
     * 0, the default, shows every row in both measure and layout.
     */
    public int maxLines;

    /**
     * Only stores the value; it takes effect at the next measure and layout pass.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * 保存所有行
     */
    public List<List<View>> lines = new ArrayList<>();
    /**
     * 每一行的行高
     */
    public List<Integer> lineHeights = new ArrayList<>();
    /**
     * 每一行行宽
     */
    public List<Integer> lineWidths = new ArrayList<>();

    /**
     * Read only in onLayout, and there is no setter, so it is assigned directly.
     */
    public int gravity = GRAVITY_NONE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 当前行的view集合
     */
    public List<View> currentLine = new ArrayList<View>();

    /**
     * Used when a child is added without params, so such children still get margin params.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清空所有的  重置参数
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        // Splits rows using the laid-out width, not the measure spec that onMeasure used.
        int width = getWidth();
        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int cWidth;
        int cHeight;
        MarginLayoutParams lp;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            lp = (MarginLayoutParams) child.getLayoutParams();
            cWidth = child.getMeasuredWidth();
            cHeight = child.getMeasuredHeight();
            // 如果需要翻行
            if (lineWidth + cWidth + lp.leftMargin + lp.rightMargin > width
                - getPaddingLeft() - getPaddingRight()) {
                // 记录上一行的信息
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);
                // 新的一行
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                currentLine = new ArrayList<View>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin
                + lp.bottomMargin);
            currentLine.add(child);
        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        // 设置子View的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int length = lines.size();
        // Only the first maxLines rows are positioned; children in later rows keep their previous
        // bounds.
        if (maxLines != 0 && length > maxLines) {
            length = maxLines;
        }
        for (int i = 0; i < length; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            switch (gravity) {
                case GRAVITY_NONE:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    // Example: width 1000, lineWidth 600 and paddings of 20 give left = 200.
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2
                        + getPaddingLeft();
                    break;
                // Right-aligns the row: left = width − lineWidth − paddingRight, for example 1000
                // − 600 − 20 = 380. Reversing the row in place makes the first child end up at the
                // right edge.
                case GRAVITY_END:
                    left = width - lineWidth - getPaddingRight();
                    Collections.reverse(currentLine);
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                lp = (MarginLayoutParams) child.getLayoutParams();
                // Offsets the child by its own margins inside the slot reserved for it.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Uses the same row-wrapping rule as onLayout, but with the spec size. measureChild applies
     * the parent padding but not the child margins, which are added afterwards.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cWidth = 0;
        int cHeight = 0;
        MarginLayoutParams lp;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes out the final row, so that row's width and height
                // are counted.
                if (i == cCount - 1) {
                    measuredWidth = Math.max(lineWidth, measuredWidth);
                    measuredHeight += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            lp = (MarginLayoutParams) child.getLayoutParams();
            cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 如果需要换行
            if (lineWidth + cWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                measuredWidth = Math.max(measuredWidth, lineWidth);
                measuredHeight += lineHeight;
                lineWidth = cWidth;
                lineHeight = cHeight;
            }
            // 未换行
            else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
            if (i == cCount - 1) {
                measuredWidth = Math.max(lineWidth, measuredWidth);
                measuredHeight += lineHeight;
            }

            // Clamps the height once the finished rows reach maxLines times the current row
            // height. Example: maxLines 2 and rows of 30 px; after three rows, 90 / 30 = 3 ≥ 2, so
            // the height becomes 60.
            if (measuredHeight >= lineHeight && maxLines > 0 && measuredHeight != 0
                && measuredHeight / lineHeight >= maxLines) {
                measuredHeight = maxLines * lineHeight;
            }

        }

        // EXACTLY takes the spec size; any other mode uses the content size plus padding.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth
            : measuredWidth + getPaddingLeft() + getPaddingRight(),
            modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : measuredHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * The argument is typed as plain LayoutParams, so this MarginLayoutParams constructor copies
     * only the width and height.
     */
    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
