/*
 * Takes a height equal to the detected keyboard height and reports changes to keyboardListener.
 * resumeKeyboard registers for global layout callbacks, and each one compares the root's height
 * with the bottom of the visible window frame. pauseKeyboard unregisters, hides the keyboard
 * through the bound EditText and resets the height to 0. onInputAttached, onHostResume and
 * onHostPause only forward to these two.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dralaro.utils.KeyboardUtil;

/**
 * A spacer that takes the soft keyboard's height while it is up, so the input above it stays in
 * sight, and reports the keyboard showing and hiding.
 */
public class ViewSoftKeyboard extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShow(int top);

        void onKeyboardHide();
    }

    public KeyboardListener keyboardListener;
    public EditText editText;
    public View inputLayout;
    public int keyboardHeight;
    /**
     * Guards against adding the listener twice, or removing it when it was never added.
     */
    public boolean listening;

    public ViewSoftKeyboard(Context context) {
        this(context, null);
    }

    public ViewSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    public void bindInputViews(EditText editText, View inputLayout) {
        this.editText = editText;
        this.inputLayout = inputLayout;
    }

    public void onInputAttached() {
        resumeKeyboard();
    }

    public void onHostResume() {
        resumeKeyboard();
    }

    public void onHostPause() {
        pauseKeyboard();
    }

    public void resumeKeyboard() {
        if (!listening) {
            listening = true;
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /** Stops following the keyboard and closes it. */
    public void pauseKeyboard() {
        if (listening) {
            listening = false;
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (editText != null) {
            KeyboardUtil.hideSoftKeyboard(editText);
        }
        // Reports a hide if the keyboard was showing.
        update(0, 0);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(frame);
        // A root 2000 tall with the frame ending at 1200 gives 800, which is above 2000 / 4 = 500.
        // So the keyboard counts as 800 tall with its top at 1200, while a 120 px bar gives 0.
        int height = root.getHeight() - frame.bottom;
        // Less than a quarter of the window is taken by bars, not a keyboard.
        update(height > root.getHeight() / 4 ? height : 0, frame.bottom);
    }

    private void update(int height, int top) {
        // requestLayout triggers another layout pass and another callback. Stopping on an
        // unchanged height ends that loop and keeps the listener from repeated calls.
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        requestLayout();
        if (keyboardListener != null) {
            if (height > 0) {
                keyboardListener.onKeyboardShow(top);
            } else {
                keyboardListener.onKeyboardHide();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), keyboardHeight);
    }
}
