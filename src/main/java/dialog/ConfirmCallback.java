package dialog;

/**
 * Answer of a DialogBuilder dialog: which is 11 for the first (confirm) button, 12 for the last
 * (cancel) button, 13 for a middle button and 0 when the dialog is dismissed without a button.
 * data is the object the dialog was shown with.
 */
public interface ConfirmCallback {
    int CONFIRM = 11;
    int CANCEL = 12;
    int MIDDLE = 13;
    int DISMISS = 0;

    void onResult(int which, Object data);
}
