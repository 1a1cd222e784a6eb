package app.channel.loader;

import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.world.bean.ReceiveBooksBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.prefs.PrefKeys;
import app.user.UserHelper;
import http.RequestParams;

/**
 * New-user welfare: whether the user has it, the sign-in and task configs the feed delivers,
 * the local task states, and the welfare books to choose from.
 */
public class UserPrivilege {
    private static final String SIGN_START_TIME = "NEW_USER_WELFARE_SIGN_START_TIME";
    private static String frequencyId;

    public interface WelfareLoadCallback {
        void onLoaded(ArrayList<ReceiveBooksBean> books);

        void onFailed();
    }

    /** New users keep the welfare (and the channels only they see). */
    public static boolean hasPrivilege() {
        return UserHelper.isNewUser();
    }

    public static boolean isSignEnabled() {
        return hasPrivilege();
    }

    public static boolean isSignOpen() {
        return hasPrivilege() && !TextUtils.isEmpty(PrefKeys.userTaskPrefs.getString(PrefKeys.NEW_USER_WELFARE_SIGN_INFO, ""));
    }

    public static boolean hasSignTask() {
        return isSignOpen() || !TextUtils.isEmpty(PrefKeys.userTaskPrefs.getString(PrefKeys.NEW_USER_WELFARE_TASK_INFO, ""));
    }

    public static void setSignConfig(String config) {
        PrefKeys.userTaskPrefs.putString(PrefKeys.NEW_USER_WELFARE_SIGN_INFO, config);
        if (!TextUtils.isEmpty(config) && getSignStartTime() == 0) {
            PrefKeys.userTaskPrefs.putLong(SIGN_START_TIME, System.currentTimeMillis());
        }
    }

    public static void setTaskConfig(String config) {
        PrefKeys.userTaskPrefs.putString(PrefKeys.NEW_USER_WELFARE_TASK_INFO, config);
    }

    /** The week of sign-in days counts from the first sign config received. */
    public static long getSignStartTime() {
        return PrefKeys.userTaskPrefs.getLong(SIGN_START_TIME, 0);
    }

    /** The channel that holds the sign card; the welfare page's "go" button returns to it. */
    public static void setFrequencyId(String id) {
        frequencyId = id;
    }

    public static String getWelfareParams() {
        return frequencyId;
    }

    /** Task 1 is the reading task, task 2 the like task; 1 means done. */
    public static boolean isType1Done() {
        return PrefKeys.userTaskPrefs.getInt(PrefKeys.NEW_USER_WELFARE_READ_TASK_STATUS, 0) == 1;
    }

    public static boolean isType2Done() {
        return PrefKeys.userTaskPrefs.getInt(PrefKeys.NEW_USER_WELFARE_LIKE_TASK_STATUS, 0) == 1;
    }

    public static void saveType1Status(int status) {
        PrefKeys.userTaskPrefs.putInt(PrefKeys.NEW_USER_WELFARE_READ_TASK_STATUS, status);
    }

    public static void saveType2Status(int status) {
        PrefKeys.userTaskPrefs.putInt(PrefKeys.NEW_USER_WELFARE_LIKE_TASK_STATUS, status);
    }

    /** After a claim the stored configs are stale: the next feed load brings the new ones. */
    public static void refreshWelfare() {
        PrefKeys.userTaskPrefs.remove(PrefKeys.NEW_USER_WELFARE_SIGN_INFO);
        PrefKeys.userTaskPrefs.remove(PrefKeys.NEW_USER_WELFARE_TASK_INFO);
    }

    public static void loadWelfareBooks(int count, WelfareLoadCallback callback) {
        loadBooks(callback, RequestParams.of("num", String.valueOf(count)));
    }

    /** The sign card's gift: its number of books to choose from. */
    public static void loadReceiveBooks(int count, WelfareLoadCallback callback) {
        loadWelfareBooks(count, callback);
    }

    private static void loadBooks(final WelfareLoadCallback callback, RequestParams params) {
        NetManager.getInstance().request(ApiUrls.RECEIVE_BOOKS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                ArrayList<ReceiveBooksBean> books = new ArrayList<>();
                JSONArray array = data == null ? null : data.optJSONArray("books");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject book = array.optJSONObject(i);
                    ReceiveBooksBean bean = new ReceiveBooksBean();
                    bean.mId = book.optInt("bookId");
                    bean.mName = book.optString("name");
                    bean.mCoverUrl = book.optString("picUrl");
                    bean.resourceType = book.optInt("resourceType", 1);
                    bean.isSelect = true;
                    books.add(bean);
                }
                callback.onLoaded(books);
            }

            @Override
            public void onFailure(NetException e) {
                callback.onFailed();
            }
        }, params);
    }

    public static void reportShow(String name, String days) {
        StatisticsUtil.trackEvent(null, null, null, "新人礼包", name, days, null, true, null);
    }

    public static void reportClick(String name, String days, String button) {
        StatisticsUtil.trackEvent(null, null, null, "新人礼包", name, days, button, true, null);
    }
}
