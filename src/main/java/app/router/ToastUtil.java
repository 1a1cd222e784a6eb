/*
 * Gathers app-wide UI helpers behind static methods: toasts, one shared loading dialog, confirm
 * dialogs, the application and main-thread handler, process and screen state, and events sent to
 * the pages of the current activity. Many methods are aliases, so behaviour lives in showToast,
 * the three-argument showLoading, hideLoading, the show dialog methods and sendEvent. Work on
 * views goes through Util.runOnUiThread, so callers may be on any thread. loadingDialog is shared
 * by showLoading and hideLoading; mainProcess caches the process check.
 */
package app.router;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.Util;

import dialog.ConfirmCallback;
import dialog.DialogBuilder;

/**
 * Toasts, the loading dialog and confirm dialogs, shown from any thread on the main thread; the
 * application and its main thread (as in Util).
 */
public class ToastUtil {
    /**
     * Null when no dialog is tracked; set and cleared inside main-thread runnables.
     */
    public static ProgressDialog loadingDialog;

    //************************************ application, main thread ************************************//
    public static Application getApplication() {
        // getApplication, getApp, getAppContext and getContext all return the same application
        // object.
        return Util.getApp();
    }

    public static Application getApp() {
        return Util.getApp();
    }

    public static Context getAppContext() {
        return Util.getApp();
    }

    public static Context getContext() {
        return Util.getApp();
    }

    public static String getPackageName() {
        return Util.getApp().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    /**
     * getMainHandler and getHandler return the same main-thread handler.
     */
    public static Handler getMainHandler() {
        return Util.getMainHandler();
    }

    public static Handler getHandler() {
        return Util.getMainHandler();
    }

    public static void runOnUiThread(Runnable runnable) {
        Util.runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        Util.runOnUiThread(runnable);
    }

    /**
     * Handler.post always queues, even when called on the main thread.
     */
    public static void post(Runnable runnable) {
        Util.getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        Util.getMainHandler().postDelayed(runnable, delayMillis);
    }

    //****************************************** toast ******************************************//
    public static void showToast(String text) {
        // Null or empty text shows nothing, so a possibly missing message can be passed straight
        // in.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used, so the toast holds no activity.
        Util.runOnUiThread(() -> Toast.makeText(Util.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    /** nightMode: the toast is shown over the night-mode reader (same toast here). */
    public static void showToast(String text, boolean nightMode) {
        showToast(text);
    }

    public static void showToast(int resId) {
        // The string is looked up on the calling thread; an empty resource string shows nothing.
        showToast(ResourceUtil.getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(String text, boolean nightMode) {
        showToast(text, nightMode);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    /** A tip after a request; hideLoading closes the loading dialog first. */
    public static void showTip(String text, boolean hideLoading) {
        if (hideLoading) {
            hideLoading();
        }
        showToast(text);
    }

    public static void showTips(String text, boolean hideLoading) {
        showTip(text, hideLoading);
    }

    public static void showRestartToast() {
        // A fixed notice that needs no resource id.
        showToast("重启应用后生效");
    }

    //***************************************** loading *****************************************//
    public static void showLoading() {
        // No message, no cancel action, and back may cancel it.
        showLoading((String) null, null, true);
    }

    public static void showLoading(int resId) {
        showLoading(ResourceUtil.getString(resId));
    }

    public static void showLoading(String text) {
        showLoading(text, null, true);
    }

    public static void showLoadingText(String text) {
        showLoading(text);
    }

    /** onCancel runs when the user cancels the loading with back. */
    public static void showLoading(String text, Runnable onCancel) {
        showLoading(text, onCancel, true);
    }

    public static void showLoading(String text, Runnable onCancel, boolean cancelable) {
        Util.runOnUiThread(() -> {
            // With no live activity nothing is shown and the request is dropped, not retried.
            Activity activity = AbsAppHelper.getCurActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A dialog already showing on this same activity is reused and only its message
            // changes; its earlier onCancel and cancelable setting stay.
            if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity) {
                loadingDialog.setMessage(text);
                return;
            }
            // A dialog left on another activity is dismissed first, so at most one dialog is
            // tracked.
            hideLoading();
            ProgressDialog dialog = new ProgressDialog(activity);
            // The owner is stored so the reuse check above can compare activities.
            dialog.setOwnerActivity(activity);
            dialog.setMessage(text);
            dialog.setCancelable(cancelable);
            // Touching outside never cancels; only back does, and only when cancelable is true.
            dialog.setCanceledOnTouchOutside(false);
            // A cancel listener does not fire on dismiss, so onCancel does not run when
            // hideLoading closes the dialog.
            dialog.setOnCancelListener(d -> {
                if (onCancel != null) {
                    onCancel.run();
                }
            });
            loadingDialog = dialog;
            dialog.show();
        });
    }

    public static void hideLoading() {
        Util.runOnUiThread(() -> {
            // The field is cleared even when the dialog was no longer showing, so the next
            // showLoading builds a new one.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });
    }

    public static void dismissLoading() {
        hideLoading();
    }

    public static void dismiss() {
        hideLoading();
    }

    /**
     * Reads the field on the calling thread without posting, so a show or hide still queued is not
     * reflected yet.
     */
    public static boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    //***************************************** dialogs *****************************************//
    public static DialogBuilder createDialogBuilder() {
        // createDialogBuilder and createDialog both return a new builder that shows nothing until
        // show is called.
        return new DialogBuilder();
    }

    public static DialogBuilder createDialog() {
        return new DialogBuilder();
    }

    /** Confirm / cancel dialog on the current activity. */
    public static DialogBuilder showConfirmDialog(String message, ConfirmCallback callback) {
        return showConfirmDialog(message, callback, null);
    }

    public static DialogBuilder showConfirmDialog(String message, ConfirmCallback callback, Object data) {
        return showDialog(null, message, callback, data);
    }

    public static DialogBuilder showConfirmDialog(String title, String message, String cancel, String confirm, ConfirmCallback callback) {
        DialogBuilder builder = new DialogBuilder();
        builder.setCallback(callback);
        // This show overload takes message before title, the reverse of this method's parameters.
        builder.show(message, title, cancel, confirm, true, true);
        return builder;
    }

    public static DialogBuilder showConfirm(String message, ConfirmCallback callback) {
        return showConfirmDialog(message, callback);
    }

    /** buttonsArray: string-array of the button labels, confirm first. */
    public static DialogBuilder showConfirm(String title, String message, int buttonsArray, ConfirmCallback callback) {
        DialogBuilder builder = new DialogBuilder();
        builder.setCallback(callback);
        // This overload takes title before message, unlike the string-button one.
        builder.show(title, message, buttonsArray, true);
        return builder;
    }

    public static DialogBuilder showDialog(String message, int buttonsArray, ConfirmCallback callback) {
        return showConfirm(null, message, buttonsArray, callback);
    }

    public static DialogBuilder showDialog(String title, String message, ConfirmCallback callback, Object data) {
        DialogBuilder builder = new DialogBuilder();
        builder.setCallback(callback);
        builder.setData(data);
        // The buttons are the app's cancel and ok strings; data is attached with setData and is
        // null when called through showConfirmDialog without it.
        builder.show(message, title, ResourceUtil.getString(com.dralaro.reader.R.string.btn_cancel),
                ResourceUtil.getString(com.dralaro.reader.R.string.btn_ok), true, true);
        return builder;
    }

    //******************************************* app *******************************************//
    // The app-wide side of this class: application, main thread, process, current screens, events.

    /** Set by the splash (the screen to close once the next one is up). */
    public static Activity currentActivity;
    /** A screen HomeActivity closes once it has drawn. */
    public static Activity pendingActivity;
    /**
     * Cached result of isMainProcess; null means not worked out yet.
     */
    public static Boolean mainProcess;

    public static void init() {
        // Cleared first so the process check runs again instead of reusing a cached answer.
        mainProcess = null;
        isMainProcess();
    }

    /** Nothing of this class waits for the agreement. */
    public static void initAfterAgreement() {
    }

    /** true in the app's own process (named after the package), false in its other processes. */
    public static boolean isMainProcess() {
        if (mainProcess == null) {
            // Application.getProcessName exists from API 28; below that the name is null and the
            // process counts as main.
            String name = android.os.Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : null;
            // For a package pkg, process pkg gives true and pkg:remote gives false.
            mainProcess = name == null || name.equals(getPackageName());
        }
        return mainProcess;
    }

    /** The splash is done: it closes. */
    public static void onSplashFinished() {
        // A splash already finishing is not finished again; the reference is dropped either way so
        // it is not kept alive.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.finish();
        }
        currentActivity = null;
    }

    /** The reader's night setting, as ReadSettings keeps it in readConfigPrefs. */
    public static boolean isNightMode() {
        // Reads the stored setting directly, giving false when it was never set.
        return app.prefs.PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_NIGHT_MODE", false);
    }

    /** Pages opened from the reading page take the reader's theme. */
    public static boolean isApplyThemeByReading() {
        Activity activity = AbsAppHelper.getCurActivity();
        // Compared by simple class name, so any activity class named ReadingActivity matches.
        return activity != null && "ReadingActivity".equals(activity.getClass().getSimpleName());
    }

    /** Second half of AppInitializer.exitApp: the process ends. */
    public static void exitApp() {
        // The kill waits 100 ms on the main handler, so main-thread work posted before it still
        // runs.
        postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 100);
    }

    /** The top page of the current activity's stack, or null. */
    public static com.dralaro.framework.ui.fragment.base.AbsBaseFragment getTopFragment() {
        Activity activity = AbsAppHelper.getCurActivity();
        // Only the framework's base activities have a fragment stack; any other activity, or none,
        // gives null.
        if (activity instanceof com.dralaro.framework.ui.activity.base.AbsBaseActivity
                && ((com.dralaro.framework.ui.activity.base.AbsBaseActivity) activity).getFragmentManagerWrapper() != null) {
            return ((com.dralaro.framework.ui.activity.base.AbsBaseActivity) activity).getFragmentManagerWrapper().getTopFragment();
        }
        return null;
    }

    public static com.dralaro.reader.base.fragment.BaseFragment getCurrentFragment() {
        // Returns whatever BaseFragment.currentFragment holds at the moment.
        return com.dralaro.reader.base.fragment.BaseFragment.currentFragment;
    }

    /** Local cache file of an inserted ad image of a book, named by the url's hash. */
    public static String getAdImagePath(int bookId, String url) {
        // A null url gives the suffix ad_0; hashCode can be negative, giving names such as ad_-42.
        return Util.getApp().getFilesDir() + "/book/" + bookId + "/ad_" + (url == null ? 0 : url.hashCode());
    }

    /** Sends message what to every page of the current activity's stack (and the activity). */
    public static void sendEvent(int what) {
        Util.runOnUiThread(() -> {
            Activity activity = AbsAppHelper.getCurActivity();
            // Nothing is sent unless the current activity is a framework base activity.
            if (!(activity instanceof com.dralaro.framework.ui.activity.base.AbsBaseActivity)) {
                return;
            }
            com.dralaro.framework.ui.activity.base.AbsBaseActivity base = (com.dralaro.framework.ui.activity.base.AbsBaseActivity) activity;
            if (base.getFragmentManagerWrapper() != null) {
                // Each fragment in the stack gets its own message through its handler; clients
                // with no fragment are skipped.
                for (com.dralaro.framework.ui.fragment.base.model.FragmentClient client : base.getFragmentManagerWrapper().getFragmentList()) {
                    if (client.fragment != null) {
                        client.fragment.getHandler().sendEmptyMessage(what);
                    }
                }
            }
        });
    }

    /** Sends message what carrying obj to every page of the current activity's stack. */
    public static void put(int what, Object obj) {
        Util.runOnUiThread(() -> {
            Activity activity = AbsAppHelper.getCurActivity();
            if (!(activity instanceof com.dralaro.framework.ui.activity.base.AbsBaseActivity)) {
                return;
            }
            com.dralaro.framework.ui.activity.base.AbsBaseActivity base = (com.dralaro.framework.ui.activity.base.AbsBaseActivity) activity;
            if (base.getFragmentManagerWrapper() != null) {
                for (com.dralaro.framework.ui.fragment.base.model.FragmentClient client : base.getFragmentManagerWrapper().getFragmentList()) {
                    if (client.fragment != null) {
                        // Every page gets a separate Message holding the same obj, so a receiver
                        // that changes obj changes it for the others.
                        client.fragment.getHandler().obtainMessage(what, obj).sendToTarget();
                    }
                }
            }
        });
    }

    public interface TimeSyncCallback {
        void onResult(boolean result, long serverTime);
    }

    /** The server's clock (every answer carries it); asked for again when force or not known yet. */
    public static void requestServerTime(TimeSyncCallback callback, boolean force) {
        // A known time above 0 is returned at once on the calling thread unless force is set.
        if (!force && app.net.NetManager.serverTime > 0) {
            callback.onResult(true, app.net.NetManager.serverTime);
            return;
        }
        app.net.NetManager.getInstance().request(app.api.ApiUrls.SERVER_TIME, new app.net.JsonCallback<Object>() {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                // The answer body is ignored; the time passed on is NetManager.serverTime as it
                // stands once the answer arrives.
                callback.onResult(true, app.net.NetManager.serverTime);
            }

            @Override
            public void onFail(com.dralaro.libs.net.NetException e) {
                // A failed request reports false with time 0.
                callback.onResult(false, 0);
            }
        });
    }
}
