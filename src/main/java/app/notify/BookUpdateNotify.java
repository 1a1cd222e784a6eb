/*
 * Wraps the server's notification endpoints in static calls that answer through small callback
 * interfaces on the main thread. Every network call here is a POST through NetManager with no
 * cache. A failure surfaces as a toast, a NotifyCallback failure, an error code or nothing,
 * depending on the call. report and checkStatus share the KEY_REPORT_TIME preference: a successful
 * report stores the current time, and checkStatus counts any stored value as the device having
 * reported.
 */
package app.notify;

import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.dralaro.libs.net.NetException;
import com.dralaro.utils.DateUtil;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.prefs.PrefKeys;
import app.router.ToastUtil;
import app.sdk.AppInfo;
import http.RequestParams;
import notify.NotifyCallback;

/**
 * Book update notices: whether the system lets the app notify, a book's update subscription, the
 * account's push and update switches, and the device's push report.
 */
public class BookUpdateNotify {
    /**
     * Hears the resulting subscribed state of one book; neither caller here invokes it on failure.
     */
    public interface UpdateCallback {
        void onSuccess(boolean status);
    }

    /**
     * sysOpen is the system permission, channelDisabled and isFollow come from the server, and
     * deviceState says whether this device has reported.
     */
    public interface StatusListener {
        void onStatus(boolean sysOpen, boolean channelDisabled, boolean deviceState, boolean isFollow);

        void onFail(int errCode);
    }

    /** The system lets the app show notifications. */
    public static boolean isNotificationEnabled() {
        // Uses the application context, so it works without an activity.
        return NotificationManagerCompat.from(ToastUtil.getAppContext()).areNotificationsEnabled();
    }

    public static boolean isNotifyEnabled() {
        return isNotificationEnabled();
    }

    public static boolean isPushEnabled() {
        return isNotificationEnabled();
    }

    /** Whether the book's updates are subscribed. */
    public static void queryStatus(UpdateCallback callback, int bookId) {
        // The subscribe flag, false when missing, reaches callback, which must not be null here.
        NetManager.getInstance().request(ApiUrls.BOOK_UPDATE_NOTIFY, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                callback.onSuccess(data.optBoolean("subscribe"));
            }

            @Override
            public void onFail(NetException e) {
                // A failure only shows the message; callback hears nothing.
                ToastUtil.showToast(e.getMessage());
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    public static void querySubscribe(UpdateCallback callback, int bookId) {
        queryStatus(callback, bookId);
    }

    /** Subscribes (on) or unsubscribes the book's updates; callback hears the new state. */
    public static void setUpdateNotify(boolean on, int bookId, UpdateCallback callback) {
        // Sends op "1" or "0"; on success callback hears the requested state, not a value read
        // back from the answer, and a null callback is allowed.
        NetManager.getInstance().post(ApiUrls.BOOK_UPDATE_NOTIFY_SET, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(on);
                }
            }

            @Override
            public void onFail(NetException e) {
                ToastUtil.showToast(e.getMessage());
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)), RequestParams.of("op", on ? "1" : "0"));
    }

    public static void changeUpdateNotify(boolean on, int bookId, UpdateCallback callback) {
        setUpdateNotify(on, bookId, callback);
    }

    public static void setNotifyEnabled(boolean on, int bookId, UpdateCallback callback) {
        setUpdateNotify(on, bookId, callback);
    }

    /** The account's push switch ("1" on, "0" off). */
    public static void setPushSwitch(String op, NotifyCallback callback) {
        setSwitch("push", op, callback);
    }

    /** The account's book update switch ("1" on, "0" off). */
    public static void setUpdateSwitch(String op, NotifyCallback callback) {
        setSwitch("update", op, callback);
    }

    /**
     * type chooses which account switch changes; callback must not be null, since both outcomes
     * call it.
     */
    public static void setSwitch(String type, String op, NotifyCallback callback) {
        NetManager.getInstance().post(ApiUrls.PUSH_SWITCH, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                callback.onSuccess();
            }

            @Override
            public void onFail(NetException e) {
                callback.onFailure();
            }
        }, RequestParams.of("type", type), RequestParams.of("op", op));
    }

    /** System permission, the app's channel, this device's report and the account's follow switch. */
    public static void checkStatus(StatusListener listener) {
        NetManager.getInstance().request(ApiUrls.PUSH_STATUS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // Mixes live and stored state: the permission is read now, the device state is
                // true once any report has succeeded, and missing server flags read as false.
                listener.onStatus(isNotificationEnabled(), data.optBoolean("channelDisabled"),
                        PrefKeys.systemNormalPrefs.getLong(KEY_REPORT_TIME, 0L) > 0, data.optBoolean("follow"));
            }

            @Override
            public void onFail(NetException e) {
                // Only the code reaches the listener; the message is not passed on.
                listener.onFail(e.code);
            }
        });
    }

    /** The system's notification settings of the app. */
    public static void openNotifySettings(boolean newTask) {
        // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens this app's own
        // notification page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, ToastUtil.getPackageName());
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ToastUtil.getAppContext().startActivity(intent);
    }

    /**
     * Holds the DateUtil.getNowMills value from the last successful report; an absent value means
     * the device never reported.
     */
    public static final String KEY_REPORT_TIME = "PUSH_LAST_LONG_TIME";

    /** Reports this device, its push token and whether it may notify; PushManager spaces the reports by the time kept here. */
    public static void report() {
        // enabled is sampled when report is called, so a later change of the system permission
        // needs another report.
        NetManager.getInstance().post(ApiUrls.PUSH_REPORT, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // Only success stores the time, so a failed report leaves the stored time and
                // checkStatus as they were.
                PrefKeys.systemNormalPrefs.putLong(KEY_REPORT_TIME, DateUtil.getNowMills());
            }

            // Failures are dropped without notice.
            @Override
            public void onFail(NetException e) {
            }
        }, RequestParams.of("deviceId", AppInfo.getAppToken()), RequestParams.of("deviceToken", PushManager.getDeviceToken()),
                RequestParams.of("enabled", isNotificationEnabled() ? "1" : "0"));
    }
}
