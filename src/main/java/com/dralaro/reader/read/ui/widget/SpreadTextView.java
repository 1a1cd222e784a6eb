package com.dralaro.reader.read.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text whose lines can be spread over several reader pages: setLineRange picks the lines that
 * draw, getRangeHeight gives their height and handleClick hit-tests links within them.
 */
public class SpreadTextView extends AppCompatTextView {
    public int startLine;
    public int endLine = -1;
    public boolean night;

    public SpreadTextView(Context context) {
        this(context, null);
    }

    public SpreadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.DKGRAY);
    }

    public void setContent(CharSequence content) {
        setText(content);
        setLineRange(0, -1);
    }

    /** Returns whether the mode changed. */
    public boolean updateNightMode(boolean night) {
        if (this.night == night) {
            return false;
        }
        this.night = night;
        setTextColor(night ? Color.GRAY : Color.DKGRAY);
        return true;
    }

    /** Always as tall as its text: the chapter end measures it with a height of 1 and then reads its lines. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /** Bottom of every line, measured from the view's top. */
    public int[] getLineBottoms() {
        Layout layout = getLayout();
        int count = layout == null ? 0 : layout.getLineCount();
        int[] bottoms = new int[count];
        for (int i = 0; i < count; i++) {
            bottoms[i] = getPaddingTop() + layout.getLineBottom(i);
        }
        return bottoms;
    }

    /** Lines start..end inclusive draw; end -1 means the last line. */
    public void setLineRange(int start, int end) {
        startLine = start;
        endLine = end;
    }

    private int rangeTop() {
        return startLine <= 0 ? 0 : getPaddingTop() + getLayout().getLineTop(startLine);
    }

    private int rangeBottom() {
        Layout layout = getLayout();
        if (layout == null) {
            return 0;
        }
        int last = layout.getLineCount() - 1;
        if (endLine < 0 || endLine >= last) {
            return getPaddingTop() + layout.getLineBottom(last) + getPaddingBottom();
        }
        return getPaddingTop() + layout.getLineBottom(endLine);
    }

    public int getRangeHeight() {
        return getLayout() == null ? 0 : rangeBottom() - rangeTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() == null) {
            return;
        }
        int top = rangeTop();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), rangeBottom() - top);
        canvas.translate(0, -top);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** Clicks the link under (x, y), given relative to the range's top. */
    public boolean handleClick(int x, int y) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return false;
        }
        int line = layout.getLineForVertical(y + rangeTop() - getPaddingTop());
        if (line < startLine || (endLine >= 0 && line > endLine)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x - getPaddingLeft());
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        spans[0].onClick(this);
        return true;
    }
}
