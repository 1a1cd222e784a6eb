/*
 * Holds the signed-in account as one lazily created instance whose fields mirror a JSON object
 * stored in user prefs, beside the session token. Every change goes through updateUserInfo, which
 * merges the new keys into a copy of the current JSON, saves it, re-reads the fields via apply,
 * then tells registered listeners the login status and any VIP change. The single-key setters all
 * go through put, so each one saves and notifies on its own. Sign-out clears both stored values
 * and calls each listener's onLogout.
 */
package app.account;

import android.text.TextUtils;

import com.dralaro.libs.net.NetException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.prefs.PrefKeys;
import app.user.UserHelper;

/**
 * The signed-in account, kept in user prefs as the server's user JSON (key ACCOUNT_INFO_SELF) plus
 * the session token. Field names follow what UserHelper's callers read from them.
 */
public class UserInfo {
    public static final String KEY_TOKEN = "ACCOUNT_TOKEN";
    public static UserInfo instance;

    public String token;
    public String secretKey;
    public String accountId;
    public String nickName;
    /** Avatar URL. */
    public String bindInfo;
    /** Introduction. */
    public String userId;
    /** Whether the nickname may still be changed. */
    public boolean newUser;
    /** The bound phone. */
    public String avatarUrl;
    /** WeChat bind name. */
    public String phoneNumber;
    /** QQ bind name. */
    public String email;
    public String userName;
    public String accountType;
    public String channelList;
    public String vipProducts;
    public int coins;
    public int coupons;
    /** Month tickets. */
    public int registerDays;
    /** Read coupons. */
    public int levelPoints;
    public int memberLevel;
    public boolean subscribed;
    public JSONObject json = new JSONObject();
    public final ArrayList<UserHelper.UserCallback> listeners = new ArrayList<>();

    /**
     * Synchronized so two first callers cannot build two instances; the new instance loads the
     * stored token and account before it is returned.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
            instance.refreshUserInfo();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Both the token and the stored JSON's "id" must be non-empty, so a token alone, as after
        // setUserToken before any user JSON, still counts as signed out.
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(accountId);
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    public boolean isRegistered() {
        return isLoggedIn();
    }

    /** Reads the stored account. */
    public void refreshUserInfo() {
        token = PrefKeys.userPrefs.getString(KEY_TOKEN, null);
        JSONObject stored;
        try {
            // A missing entry falls back to "{}" and unreadable text to an empty object, so the
            // fields are reset rather than left stale.
            stored = new JSONObject(PrefKeys.userPrefs.getString(PrefKeys.accountInfoSelf, "{}"));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        apply(stored);
    }

    /** Fetches the account from the server (signed in only). */
    public void syncUserInfo() {
        if (!isLoggedIn()) {
            return;
        }
        NetManager.getInstance().request(ApiUrls.USER_INFO, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                updateUserInfo(data, null);
            }

            @Override
            public void onFail(NetException e) {
            }
        });
    }

    /** Signs in: the session token and the user JSON. */
    public void login(String token, JSONObject user) {
        // The token is set before the merge, so the status listeners hear already reports a login
        // once the user JSON supplies an id.
        this.token = token;
        PrefKeys.userPrefs.putString(KEY_TOKEN, token);
        updateUserInfo(user, null);
    }

    /** Drops a listener that addUserListener registered. */
    public void removeUserListener(UserHelper.UserCallback callback) {
        listeners.remove(callback);
    }

    public void addUserListener(UserHelper.UserCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /** Signs out (SetFragment, UnRegisterFragment): the stored account is dropped. */
    public void refreshVipInfo() {
        token = null;
        PrefKeys.userPrefs.remove(KEY_TOKEN);
        PrefKeys.userPrefs.remove(PrefKeys.accountInfoSelf);
        apply(new JSONObject());
        // Listeners are walked over a copy, so a callback may remove itself during onLogout
        // without disturbing the loop.
        for (UserHelper.UserCallback callback : new ArrayList<>(listeners)) {
            callback.onLogout();
        }
    }

    /** Merges the server's user JSON into the stored one; callback (may be null) hears the status. */
    public void updateUserInfo(JSONObject user, UserHelper.UserCallback callback) {
        if (user == null) {
            return;
        }
        // VIP state is sampled before and after the merge; listeners hear onVipChanged only when
        // the two differ, but onStatusChanged on every call.
        boolean wasVip = UserHelper.isVip("1");
        try {
            // The merge runs on a copy made through toString, so json is untouched until save
            // replaces it; keys from user overwrite equal keys. On a JSONException nothing is
            // saved, yet listeners are still notified.
            JSONObject merged = new JSONObject(json.toString());
            for (java.util.Iterator<String> it = user.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, user.get(key));
            }
            save(merged);
        } catch (JSONException ignore) {
        }
        boolean isVip = UserHelper.isVip("1");
        for (UserHelper.UserCallback listener : new ArrayList<>(listeners)) {
            if (wasVip != isVip) {
                listener.onVipChanged(isVip);
            }
            listener.onStatusChanged(isLoggedIn() ? 1 : 0);
        }
        if (callback != null) {
            callback.onStatusChanged(isLoggedIn() ? 1 : 0);
        }
    }

    /** Null values stay as they are. */
    public void updateUserProfile(String accountId, String nickName, Boolean nickEditable, String avatar, String introduction) {
        JSONObject user = new JSONObject();
        try {
            user.putOpt("id", accountId);
            user.putOpt("nick", nickName);
            user.putOpt("canUpdateNick", nickEditable);
            user.putOpt("avatar", avatar);
            user.putOpt("introduction", introduction);
        } catch (JSONException ignore) {
        }
        updateUserInfo(user, null);
    }

    public void updateUserDetail(String userName, String nickname, String mobile, String signdate, String totalcoin, String giftcoin) {
        JSONObject user = new JSONObject();
        try {
            user.putOpt("userName", userName);
            user.putOpt("nick", nickname);
            user.putOpt("phone", mobile);
            // A bad number such as "1.5" throws NumberFormatException and ends the block, so
            // amountVoucher is skipped after a bad totalcoin while the keys put earlier are still
            // merged.
            if (!TextUtils.isEmpty(totalcoin)) {
                user.put("amountMain", Integer.parseInt(totalcoin));
            }
            if (!TextUtils.isEmpty(giftcoin)) {
                user.put("amountVoucher", Integer.parseInt(giftcoin));
            }
        } catch (JSONException | NumberFormatException ignore) {
        }
        updateUserInfo(user, null);
    }

    /**
     * Each put is its own merge, so this saves twice and notifies listeners twice.
     */
    public void updateCounter(int amountMain, int amountVoucher) {
        put("amountMain", amountMain);
        put("amountVoucher", amountVoucher);
    }

    /** The coin balance. */
    public void setTrialState(int amount) {
        put("amountMain", amount);
    }

    /** The month ticket count. */
    public void setUserType(int count) {
        put("monthTicket", count);
    }

    /** The read coupon count (-1 keeps it). */
    public void setLoginType(int count) {
        // Any negative count, not only -1, leaves the stored count unchanged.
        if (count >= 0) {
            put("readCoupon", count);
        }
    }

    public void setUserToken(String token) {
        // Only the token changes; the stored user JSON is untouched and no listener is told.
        this.token = token;
        PrefKeys.userPrefs.putString(KEY_TOKEN, token);
    }

    /** WeChat bind name. */
    public void setSession(String name) {
        put("bindWechat", name);
    }

    /** QQ bind name. */
    public void setAvatar(String name) {
        put("bindQq", name);
    }

    /**
     * If put throws, the object stays empty, so nothing changes but listeners are still notified.
     */
    public void put(String key, Object value) {
        JSONObject user = new JSONObject();
        try {
            user.put(key, value);
        } catch (JSONException ignore) {
        }
        updateUserInfo(user, null);
    }

    public void save(JSONObject user) {
        PrefKeys.userPrefs.putString(PrefKeys.accountInfoSelf, user.toString());
        apply(user);
    }

    /**
     * Missing keys give null for the strings read with a null default, "" for introduction, 0 for
     * the counts and false for the flags.
     */
    public void apply(JSONObject user) {
        json = user;
        accountId = user.optString("id", null);
        nickName = user.optString("nick", null);
        bindInfo = user.optString("avatar", null);
        userId = user.optString("introduction");
        newUser = user.optBoolean("canUpdateNick");
        avatarUrl = user.optString("phone", null);
        phoneNumber = user.optString("bindWechat", null);
        email = user.optString("bindQq", null);
        userName = user.optString("userName", null);
        accountType = user.optString("identity", null);
        channelList = user.optString("channelList", null);
        secretKey = user.optString("secretKey", null);
        vipProducts = user.has("vipArrayInfo") ? String.valueOf(user.opt("vipArrayInfo")) : null;
        coins = user.optInt("amountMain");
        coupons = user.optInt("amountVoucher");
        registerDays = user.optInt("monthTicket");
        levelPoints = user.optInt("readCoupon");
        memberLevel = user.optInt("memberLevel");
        subscribed = user.optBoolean("subscribed");
    }
}
