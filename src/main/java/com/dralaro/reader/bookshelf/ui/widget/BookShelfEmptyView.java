/*
 * Builds, in code, a vertical centered column holding a grey message and one padded action button.
 * The view starts hidden. Callers set the message and configure the button through
 * getActionButton().setAction, then show the view with setVisible.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * The empty shelf: a message and one action button.
 */
public class BookShelfEmptyView extends LinearLayout {
    public TextView messageView;
    public ActionButton actionButton;

    public static class ActionButton extends TextView {
        public ActionButton(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // The button text uses the main brand color, which sets it apart from the grey
            // message.
            setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
        }

        public void setAction(String text, boolean visible, Runnable action) {
            setText(text);
            setVisibility(visible ? VISIBLE : GONE);
            // action is run on each click and must not be null.
            setOnClickListener(v -> action.run());
        }
    }

    public BookShelfEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        addView(messageView);
        actionButton = new ActionButton(context);
        int padding = ResourceUtil.getDimen(R.dimen.dp_11);
        actionButton.setPadding(padding, padding, padding, padding);
        addView(actionButton);
        // The view starts GONE, so an empty shelf takes no space until a caller shows it.
        setVisible(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public ActionButton getActionButton() {
        return actionButton;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
