/*
 * Submits the reading preference to the edit-profile endpoint and reports back through
 * SyncCallback. On success it refreshes the account, then passes a saved-preference toast text
 * from resources. On failure it only calls onFail.
 */
package login;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.user.UserHelper;
import http.RequestParams;

/**
 * Sends the account's changed settings (the reading preference) to the server.
 */
public class LoginHelper {

    public interface SyncCallback {
        void onSuccess(String toastText);

        void onFail();
    }

    /**
     * preference: "1" female channel, "2" male; the account is reloaded after the change.
     */
    public static void syncUserInfo(SyncCallback callback, String preference) {
        // The callback must not be null, because both outcomes call it without a check.
        NetManager.getInstance().submit(ApiUrls.EDIT_PROFILE, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                UserHelper.refreshUserInfo();
                callback.onSuccess(ResourceUtil.getString(R.string.read_preference_saved));
            }

            @Override
            public void onFailure(NetException e) {
                callback.onFail();
            }
        }, RequestParams.of("preference", preference));
    }
}
