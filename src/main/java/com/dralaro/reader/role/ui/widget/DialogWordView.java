/*
 * Draws a string as at most two wrapped lines and reveals it one character at a time. setText
 * stores the text and asks for layout. onMeasure picks a wrap width, either from the parent's
 * measure spec or from a sample string, and then calls layoutLines. layoutLines splits the text,
 * cuts it to two lines ending in an ellipsis, and starts a ValueAnimator. Each animator tick sets
 * visibleLength and redraws, and draw prints only that many characters across the lines.
 * finishAnimation cancels the animator and shows the whole text at once.
 */
package com.dralaro.reader.role.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.text.TextLayoutUtil;

public class DialogWordView extends View {

    public Paint paint;
    public int textSize;
    public int lineSpace;
    public float descent;
    /**
     * Height of one line from ascent to descent, rounded up; rows are spaced by this plus
     * lineSpace.
     */
    public int lineHeight = 0;
    // view的最大宽度
    public int maxWidth = 0;

    public String text;
    public ArrayList<String> lines;
    /**
     * Number of characters currently drawn, counted across all lines together.
     */
    public int visibleLength = 0;
    public ValueAnimator animator;
    /**
     * Stays true for the AttributeSet constructors; only the two-argument constructor can turn it
     * off, which sizes the view from a sample string instead.
     */
    public boolean useParentWidth = true;

    public DialogWordView(Context context, boolean useParentWidth) {
        super(context);
        this.useParentWidth = useParentWidth;
        initPaint();
    }

    public DialogWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DialogWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPaint() {
        textSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal1);
        int textColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        lineSpace = ResourceUtil.getDimen(R.dimen.LineSpace_Normal1);

        // 获取内容画笔
        this.paint = new Paint();
        this.paint.setColor(textColor);// 设置画笔颜色
        this.paint.setAntiAlias(true); // 抗锯齿
        this.paint.setFakeBoldText(false); // 不加粗
        this.paint.setTextSize(textSize); // 设置字体大小
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        this.lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        this.descent = this.paint.getFontMetrics().descent;

        lines = new ArrayList<>();
    }

    public void finishAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Cancelling leaves visibleLength where the last tick put it, so it is set to the full
        // length by hand.
        if (!TextUtils.isEmpty(text)) {
            visibleLength = text.length();
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int offset = 0;
        // Baseline of the first row, which keeps the descent inside the view. For example, with
        // lines "abcd" and "ef" and visibleLength 5, the first row draws "abcd" (offset 4), the
        // second row is cut to "e" (offset 5), and the loop stops.
        int row = (int) (lineHeight - descent);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int len = line.length();
            if (len + offset > visibleLength) {
                len = visibleLength - offset;
                line = line.substring(0, len);
            }
            canvas.drawText(line, 0, row, paint);
            row += lineHeight + lineSpace;
            offset += len;
            if (offset >= visibleLength) {
                break;
            }
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void setText(String text) {
        // Null or empty text is ignored and the old text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        visibleLength = 0;
        this.text = text;
        // The new lines and the reveal animation are built later, in onMeasure through
        // layoutLines, not here.
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useParentWidth) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (!TextUtils.isEmpty(text)) {
            maxWidth = getSampleTextWidth();
        }
        layoutLines();

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT || lines.size() > 0) {
            // Rows minus the trailing gap: two rows with lineHeight 40 and lineSpace 10 give 90,
            // and zero rows give 0 instead of a negative height. getLayoutParams must be non-null
            // here.
            int measureHeight = Math.max(0, (lineHeight + lineSpace) * lines.size() - lineSpace);
            setMeasuredDimension(maxWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getSampleTextWidth() {
        // Text of up to 10 characters gets the width of a fixed five-character sample; longer text
        // gets a ten-character sample, so the width does not follow the actual text.
        if (text.length() <= 10) {
            return TextLayoutUtil.measureTextWidth("五个汉字宽", textSize, false);
        } else {
            return TextLayoutUtil.measureTextWidth("十个汉字宽十个汉字宽", textSize, false);
        }
    }

    private void layoutLines() {
        // Without text or a width, the previous lines and animator are left unchanged.
        if (TextUtils.isEmpty(text) || maxWidth == 0) {
            return;
        }
        lines.clear();
        String text = this.text;
        int currentLength = text.length();
        // breakText counts how many leading characters fit in maxWidth. The floor of 1 keeps the
        // loop advancing even when a single character is wider than the view. For example, 7
        // characters with 3 fitting per row give "abc", "def", "g".
        int measuredCount = Math.max(1, paint.breakText(this.text, true, maxWidth, null));
        while (currentLength > measuredCount) {
            String sub = text.substring(0, measuredCount);
            lines.add(sub);
            text = text.substring(measuredCount);
            currentLength = text.length();
            measuredCount = Math.max(1, paint.breakText(text, true, maxWidth, null));
        }
        if (currentLength > 0) {
            lines.add(text);
        }

        // 最多保留两行，超出部分以省略号结尾
        if (lines != null && lines.size() > 2) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (i > 1) {
                    lines.remove(i);
                }
            }
            // The second row loses its last two characters to make room for the ellipsis, but only
            // when it has more than two.
            int length = lines.get(1).length();
            if (length > 2) {
                String line = lines.get(1).substring(0, length - 2) + "...";
                lines.set(1, line);
            }
            // this.text is replaced by the two kept rows, so the animation length and
            // finishAnimation match what is drawn; any later layout wraps this shortened text.
            if (lines.size() > 0) {
                this.text = lines.get(0);
            }
            if (lines.size() > 1) {
                this.text += lines.get(1);
            }
        }

        // Every layout pass that has text and a width, including each onMeasure call, restarts the
        // reveal from zero.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, this.text.length());
        // Allows 50 ms per character, so 20 characters are revealed over one second.
        animator.setDuration(this.text.length() * 50L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            visibleLength = (Integer) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
