/*
 * Shows an Android AlertDialog with a title, a message or a custom view, and up to three buttons,
 * and reports the user's choice once through a ConfirmCallback together with the data object.
 * Every convenience overload ends in the seven-argument show, which builds and displays the
 * dialog. That method resets the answered flag, and answer clears and checks it, so each shown
 * dialog gives at most one result. The callback and data must be set before the user answers,
 * because answer reads them at that moment.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.utils.ResourceUtil;

/**
 * A message or custom-view dialog with up to three buttons, answering through a ConfirmCallback
 * (see its codes). Without a Context it shows on the current activity.
 */
public class DialogBuilder {
    /**
     * Each of the three setters below writes this same field, so whichever runs last wins.
     */
    public ConfirmCallback callback;
    public Object data;
    public AlertDialog dialog;
    public boolean nightMode;
    // set once a button or dismissal has been reported
    public boolean answered;

    public DialogBuilder() {
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setOnButtonClickListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** One-button message dialog: the button answers 11. */
    public void show(Context context, String message, String button) {
        // A lone label gets only a positive button, so the dialog answers either 11 or 0 on
        // dismissal.
        show(context, null, null, message, new String[]{button}, true, true);
    }

    public void show(String message, String title, String cancel, String confirm, boolean cancelable, boolean touchOutside) {
        show(null, null, title, message, buttons(confirm, cancel), cancelable, touchOutside);
    }

    public void showConfirm(String message, String title, String cancel, String confirm, boolean cancelable, boolean touchOutside) {
        show(message, title, cancel, confirm, cancelable, touchOutside);
    }

    public void show(Context context, View content, String title, String cancel, String confirm, boolean cancelable, boolean touchOutside) {
        show(context, content, title, null, buttons(confirm, cancel), cancelable, touchOutside);
    }

    public void show(View content, String title, String cancel, String confirm, boolean cancelable) {
        // The cancelable flag also decides whether a touch outside the dialog closes it.
        show(null, content, title, null, buttons(confirm, cancel), cancelable, cancelable);
    }

    /** Shows content with the buttons of a string-array resource (first = 11, last = 12, middle = 13). */
    public void setCustomView(View content, String title, int buttonsArray, boolean cancelable, boolean touchOutside) {
        show(null, content, title, null, labels(buttonsArray), cancelable, touchOutside);
    }

    public void show(String title, String message, int buttonsArray, boolean cancelable) {
        show(null, null, title, message, labels(buttonsArray), cancelable, cancelable);
    }

    public static String[] labels(int buttonsArray) {
        // Each item of the string-array resource is converted to a plain String and keeps its
        // order, so the first item is the confirm button.
        CharSequence[] texts = ResourceUtil.getTextArray(buttonsArray);
        String[] labels = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            labels[i] = texts[i].toString();
        }
        return labels;
    }

    public static String[] buttons(String confirm, String cancel) {
        // An empty cancel label gives a single confirm button and no negative button.
        if (TextUtils.isEmpty(cancel)) {
            return new String[]{confirm};
        }
        return new String[]{confirm, cancel};
    }

    /**
     * labels[0] is the confirm button (11); with two or more labels the last is cancel (12) and a
     * middle one answers 13.
     */
    public void show(Context context, View content, String title, String message, String[] labels,
                     boolean cancelable, boolean touchOutside) {
        if (context == null) {
            // With no Context given, the dialog goes on the current activity. If there is no
            // current activity, or it is finishing, nothing is shown and the callback is never
            // called.
            context = AbsAppHelper.getCurActivity();
        }
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The flag is reset for each new dialog so that an instance can be reused after an earlier
        // answer.
        answered = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (content != null) {
            // A View can have only one parent, so a content view still attached from an earlier
            // show is detached before the builder takes it.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            builder.setView(content);
        }
        // Label mapping: one label gives confirm only. Two labels give confirm and cancel. Three
        // give confirm, cancel (the last label) and labels[1] as the middle button. With four or
        // more, only labels[1] appears as the middle button.
        if (labels != null && labels.length > 0) {
            builder.setPositiveButton(labels[0], (d, w) -> answer(ConfirmCallback.CONFIRM));
            if (labels.length > 1) {
                builder.setNegativeButton(labels[labels.length - 1], (d, w) -> answer(ConfirmCallback.CANCEL));
            }
            if (labels.length > 2) {
                builder.setNeutralButton(labels[1], (d, w) -> answer(ConfirmCallback.MIDDLE));
            }
        }
        builder.setCancelable(cancelable);
        // A button click also dismisses the dialog, so this listener runs after the button's own
        // answer. The answered guard then drops the second report, and 0 reaches the callback only
        // when no button was pressed.
        builder.setOnDismissListener((DialogInterface d) -> answer(ConfirmCallback.DISMISS));
        dialog = builder.create();
        // Applied after create because this flag is a setting of the Dialog, not of the builder.
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.show();
    }

    public void answer(int which) {
        // Only the first answer of a shown dialog reaches the callback.
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onResult(which, data);
        }
    }
}
