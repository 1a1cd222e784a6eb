/*
 * Handles the actor-info response by reading the actor's display fields, stats and costume from
 * the JSON. When the costume supplies both an id and an action file, it starts the role resource
 * download. A RoleSaveCallback then stores everything as the bookshelf config once the download
 * ends and reports the save result. A network error, or a costume without an id or action file,
 * reports false straight away.
 */
package app.role.shelf;

import android.text.TextUtils;

import com.dralaro.libs.net.NetException;

import app.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActorInfoRequest extends JsonCallback<JSONObject> {
    /**
     * May be null; every path that reports a result checks it first.
     */
    public final RoleConfigHelper.ResultCallback callback;
    /**
     * Used both as the download directory segment and, later, as the stored role id.
     */
    public final String actorId;

    public ActorInfoRequest(String tag, RoleConfigHelper.ResultCallback callback, String actorId) {
        super(tag);
        this.callback = callback;
        this.actorId = actorId;
    }

    @Override
    public void onError(NetException e) {
        super.onError(e);
        if (this.callback != null) {
            this.callback.onResult(false);
        }
    }

    @Override
    public void onResponse(JSONObject data, boolean loadMore) {
        super.onResponse(data, loadMore);
        String bgUrl = data.optString("actorBgUrl");
        String imgUrl = data.optString("actorUrl");
        String showName = data.optString("showName");
        String avatarUrl = data.optString("avatarUrl");
        int bookId = data.optInt("bookId");
        int dayTotal = data.optInt("dayTotal");
        int dayBalance = data.optInt("dayBalance");
        int totalScore = data.optInt("totalScore", 0);
        String normalAction = data.optString("normalAction");
        JSONArray bookshelfTexts = data.optJSONArray("bookshelfTexts");
        JSONObject actorCostume = data.optJSONObject("actorCostume");
        // These stay null when there is no actorCostume object; when the object lacks a key,
        // optString gives "". Both cases fail the isEmpty check below.
        String actionFile = null;
        String id = null;
        if (actorCostume != null) {
            id = actorCostume.optString("id");
            actionFile = actorCostume.optString("actionFile");
        }
        // A missing or empty array becomes "", otherwise the array's JSON text, for example
        // ["hi","bye"], which is stored as-is for later display.
        String textsJson = (bookshelfTexts == null || bookshelfTexts.length() <= 0) ? "" : bookshelfTexts.toString();
        // Without both a costume id and an action file, nothing is downloaded or saved, and the
        // callback reports false.
        if (!TextUtils.isEmpty(actionFile) && !TextUtils.isEmpty(id)) {
            // The callback result is not known here: RoleSaveCallback.onFinish saves the config
            // and reports to the callback once the download ends, whether the download succeeded
            // or not.
            RoleConfigHelper.downloadRoleResource(this.actorId, id, actionFile, new RoleSaveCallback(this, bookId, showName, id, textsJson, dayBalance, dayTotal, totalScore, avatarUrl, normalAction, imgUrl, bgUrl));
        } else if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
