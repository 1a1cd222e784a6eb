package app.router;

import dialog.DialogBuilder;

/** ToastUtil under the name the audio player calls it by. */
public class AppUtil extends ToastUtil {
    public static DialogBuilder newDialogBuilder() {
        return createDialogBuilder();
    }

    public static void trackAction(int what) {
        sendEvent(what);
    }
}
