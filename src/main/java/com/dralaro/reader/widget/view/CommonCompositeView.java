/*
 * One overlay for a page's loading, error and empty states, which hides itself to reveal the
 * content. The private show method records whether the state is an error, sets the message and
 * makes the view visible. showContent clears both and sets GONE. Tapping anywhere runs retryAction
 * only in the error state, after switching to loading.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * One placeholder for a page's loading, error and empty states; a tap in the error state retries.
 */
public class CommonCompositeView extends FrameLayout {
    public final TextView messageView;
    public Runnable retryAction;
    /**
     * True only from showError until the next state change; it gates the tap handler.
     */
    public boolean error;
    public String emptyMessage;

    public CommonCompositeView(Context context) {
        this(context, null);
    }

    public CommonCompositeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            // Taps in the loading or empty state do nothing, and so does an error tap when no
            // action is set.
            if (error && retryAction != null) {
                // Showing loading first clears error, so further taps are ignored until the next
                // showError.
                showLoading();
                retryAction.run();
            }
        });
    }

    public void setRetryAction(Runnable action) {
        retryAction = action;
    }

    public void setOnRetryListener(Runnable action) {
        setRetryAction(action);
    }

    public void setRetryListener(Runnable action) {
        setRetryAction(action);
    }

    public void showLoading() {
        // Loading has no text; only the visible overlay marks it.
        show(false, null);
    }

    public void showError() {
        show(true, ResourceUtil.getString(R.string.common_error_page_retry));
    }

    public void showFailView() {
        showError();
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    public void showEmpty(boolean empty) {
        setEmptyState(empty);
    }

    public void setEmptyState(boolean empty) {
        if (empty) {
            // Uses the default empty string until setEmptyMessage supplies a custom one.
            show(false, emptyMessage != null ? emptyMessage : ResourceUtil.getString(R.string.common_data_empty));
        } else {
            showContent();
        }
    }

    public void showContent() {
        error = false;
        messageView.setText(null);
        setVisibility(GONE);
    }

    private void show(boolean isError, String message) {
        error = isError;
        messageView.setText(message);
        setVisibility(VISIBLE);
    }
}
