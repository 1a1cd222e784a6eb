/*
 * Starts folded to FOLD_LINES lines with an end ellipsis, and each tap toggles between that and
 * unlimited lines. setFolded reports to the listener after each change, but only once a layout
 * exists. The remaining setters forward to these or to setTextColor.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A brief folded to a few lines; a tap unfolds or folds it again, and the listener hears how much
 * shorter the folded text is than the whole (negative), or 0 when unfolded.
 */
public class FoldTextView extends AppCompatTextView {
    public static final int FOLD_LINES = 3;

    public interface OnFoldListener {
        void onFoldChanged(int foldDistance);
    }

    public OnFoldListener foldListener;
    public boolean folded = true;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLD_LINES);
        setOnClickListener(v -> setFolded(!folded));
    }

    public void setFoldListener(OnFoldListener listener) {
        foldListener = listener;
    }

    public void setFoldCallback(OnFoldListener listener) {
        setFoldListener(listener);
    }

    public void setFoldText(String text) {
        setText(text);
        // New text always starts folded.
        setFolded(true);
    }

    public void setBrief(String text) {
        setFoldText(text);
    }

    public void setFoldTextColor(int color) {
        setTextColor(color);
    }

    public void setBriefColor(int color) {
        setTextColor(color);
    }

    public void setFolded(boolean fold) {
        folded = fold;
        setMaxLines(fold ? FOLD_LINES : Integer.MAX_VALUE);
        // Before the first layout pass there is nothing to measure, so no callback is sent.
        if (foldListener != null && getLayout() != null) {
            int lines = getLayout().getLineCount();
            int distance = fold && lines > FOLD_LINES
                    ? getLayout().getLineTop(FOLD_LINES) - getLayout().getLineTop(lines) : 0;
            foldListener.onFoldChanged(distance);
        }
    }
}
