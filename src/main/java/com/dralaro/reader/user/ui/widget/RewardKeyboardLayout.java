/*
 * Acts as a vertical root that keeps the bound EditText and, when told the keyboard is shown,
 * scrolls that field into view after the next layout pass.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 打赏页根布局：记住自定义金额输入框，键盘弹出时让它留在可见区域；焦点变化交给 focusListener
 */
public class RewardKeyboardLayout extends LinearLayout {
    public EditText editText;
    public OnFocusChangeListener focusListener;

    public RewardKeyboardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
        // focusListener must be set before binding, because it is read only at this moment.
        editText.setOnFocusChangeListener(focusListener);
    }

    public void onKeyboardShow() {
        if (editText != null) {
            // Posting waits for the layout change caused by the keyboard; the rectangle covers the
            // whole field in its own coordinates.
            post(() -> editText.requestRectangleOnScreen(new Rect(0, 0, editText.getWidth(), editText.getHeight())));
        }
    }
}
