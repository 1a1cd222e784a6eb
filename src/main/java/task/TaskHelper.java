/*
 * Fetches the signed-in user's task status from the server at most once per 24 hours per account
 * unless forced. It stores the JSON and the fetch time in the user task prefs, under keys suffixed
 * with the account id. A failed request stores nothing, so the next call tries again.
 */
package task;

import com.dralaro.libs.net.NetException;
import com.dralaro.utils.DateUtil;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.prefs.PrefKeys;
import app.user.UserHelper;

/**
 * The signed-in user's welfare task status, fetched once a day (or when forced) and kept in the
 * user task prefs.
 */
public class TaskHelper {
    public static final String KEY_FETCH_TIME = "TASK_STATUS_FETCH_TIME";

    public interface Callback {
        void onResult(JSONObject status);
    }

    /** callback may be null; from names the caller. */
    public static void start(Callback callback, boolean force, String from) {
        if (!UserHelper.isLoggedIn()) {
            return;
        }
        long last = PrefKeys.userTaskPrefs.getLong(KEY_FETCH_TIME + UserHelper.getAccountId(), 0L);
        // Example: a fetch 10 hours ago is 36,000,000 ms, under the 86,400,000 ms window, so the
        // call returns without a request; force skips this check.
        if (!force && DateUtil.getNowMills() - last < 24L * 3600 * 1000) {
            return;
        }
        NetManager.getInstance().request(ApiUrls.TASK_STATUS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                PrefKeys.userTaskPrefs.putString(PrefKeys.NEW_USER_WELFARE_TASK_INFO + UserHelper.getAccountId(), data.toString());
                PrefKeys.userTaskPrefs.putLong(KEY_FETCH_TIME + UserHelper.getAccountId(), DateUtil.getNowMills());
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(NetException e) {
            }
        });
    }
}
