/*
 * Static facade over the UserInfo singleton: the getters read its fields at call time, the setters
 * and refresh calls pass straight through, and the VIP helpers parse the vipProducts JSON array
 * string again on each call. Some checks combine fields, such as ensureBindPhone and
 * isChannelAllowed, and a few settings are stored in userPrefs under keys tied to the current
 * accountId.
 */
package app.user;

import android.text.TextUtils;

import app.prefs.PrefKeys;

import app.drawable.ChannelUtil;
import app.drawable.StringUtil2;
import app.drawable.TimeFormatter;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import fee.ActionItem;

import com.dralaro.reader.R;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.account.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import login.LoginState;

import app.startup.AppInitializer;

import dialog.ConfirmCallback;

/**
 * 用户信息对外引用层
 */

public class UserHelper {


    /**
     * Listener for user events, added with addUserListener and dropped with removeUserListener. It
     * receives logout, VIP-change and status-change notifications.
     */
    public interface UserCallback{
        void onLogout();

        void onVipChanged(boolean isVip);

        void onStatusChanged(int status);
    }

    /**
     * Single-bit masks from 0x1 to 0x20000, so several can be OR-ed into one int and tested with
     * &; the set skips the 0x40 and 0x80 bits.
     */
    public static final int FLAG_1 = 0x1;

    public static final int FLAG_2 = 0x2;

    public static final int FLAG_4 = 0x4;

    public static final int FLAG_8 = 0x8;

    public static final int FLAG_16 = 0x10;

    public static final int FLAG_32 = 0x20;

    public static final int FLAG_256 = 0x100;

    public static final int FLAG_512 = 0x200;

    public static final int FLAG_1024 = 0x400;

    public static final int FLAG_2048 = 0x800;

    public static final int FLAG_4096 = 0x1000;

    public static final int FLAG_8192 = 0x2000;

    public static final int FLAG_16384 = 0x4000;

    public static final int FLAG_32768 = 0x8000;

    public static final int FLAG_65536 = 0x10000;

    public static final int FLAG_131072 = 0x20000;


    public static boolean isLoggedIn() {
        return UserInfo.getInstance().isLoggedIn();
    }

    public static UserInfo getUserInfo() {
        return UserInfo.getInstance();
    }

    public static boolean isGuest() {
        return UserInfo.getInstance().isGuest();
    }

    public static boolean isRegistered() {
        return UserInfo.getInstance().isRegistered();
    }

    public static void refreshUserInfo() {
        UserInfo.getInstance().refreshUserInfo();
    }

    public static void syncUserInfo() {
        UserInfo.getInstance().syncUserInfo();
    }

    /** The app has started (agreed): the account is fetched again. */
    public static void onAppLaunched() {
        syncUserInfo();
    }

    public static void removeUserListener(UserCallback callback) {
        UserInfo.getInstance().removeUserListener(callback);
    }

    public static void refreshVipInfo() {
        UserInfo.getInstance().refreshVipInfo();
    }

    public static void flushStats() {
        LoginState.flush();
    }

    public static void initApp() {
        AppInitializer.init(ToastUtil.getApplication());
    }

    /**
     * The key includes the account id, so each account has its own setting, and the default is
     * true. A null accountId gives the key suffix "null", which every account without an id
     * shares.
     */
    public static boolean isPersonalAdEnabled() {
        return PrefKeys.userPrefs.getBoolean("USER_PERSONAL_AD_" + getAccountId(), true);
    }

    public static void setPersonalAdEnabled(boolean enabled) {
        PrefKeys.userPrefs.putBoolean("USER_PERSONAL_AD_" + getAccountId(), enabled);
    }

    /**
     * Otherwise the parameter is encrypted with the current user's secretKey; callers must treat
     * "" as meaning no signed value is available.
     */
    public static String buildSignedParam(String param) {
        // 无密钥时直接返回空
        if (TextUtils.isEmpty(UserInfo.getInstance().secretKey)) {
            return "";
        }
        return StringUtil2.encrypt(param, UserInfo.getInstance().secretKey);
    }

    public static void updateUserProfile(String uid, String user_id, Boolean islogin, String session_id, String coins) {
        UserInfo.getInstance().updateUserProfile(uid, user_id, islogin, session_id, coins);
    }

    public static void setTrialState(int expiry) {
        UserInfo.getInstance().setTrialState(expiry);
    }

    public static void updateUserDetail(String userName, String nickname, String mobile, String signdate,
                                        String totalcoin, String giftcoin) {
        UserInfo.getInstance().updateUserDetail(userName, nickname, mobile, signdate, totalcoin, giftcoin);
    }

    public static void updateCounter(int credits, int vip_expiry) {
        UserInfo.getInstance().updateCounter(credits, vip_expiry );
    }

    public static void updateUserInfo(JSONObject userInfo){
        UserInfo.getInstance().updateUserInfo(userInfo, null);
    }


    public static void setUserType(int flag) {
        UserInfo.getInstance().setUserType(flag);
    }

    public static void addUserListener(UserCallback callback) {
        UserInfo.getInstance().addUserListener(callback);
    }

    public static void setUserToken(String token) {
        UserInfo.getInstance().setUserToken(token);
    }

    /**
     * Returns true only when an avatar URL is set. Otherwise it returns false after showing a
     * dialog, if a phone number or email is stored, or after opening login, if neither is.
     */
    public static boolean ensureBindPhone() {
        if (hasAvatarUrl()) {
            return true;
        }
        if (hasPhoneNumber() || hasEmail()) {
            ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.bind_phone_first), ResourceUtil.getString(R.string.bind_phone_before_ugc),
                    ResourceUtil.getString(R.string.btn_cancel), ResourceUtil.getString(R.string.to_bind),
                    new ConfirmCallback() {
                        @Override
                        public void onResult(int type, Object data) {
                            // 11 为点击“去绑定”
                            if (type == 11) {
                                RouteLauncher.openVerifyPhone(4);
                            }
                        }
                    });
        } else {
            RouteLauncher.openLogin();
        }
        return false;
    }

    public static boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(UserInfo.getInstance().phoneNumber);
    }

    public static void setLoginType(int type) {
        UserInfo.getInstance().setLoginType(type);
    }

    /**
     * An empty or null accountType reads as "2"; any other value is returned as it is.
     */
    public static String getPlatform() {
        return TextUtils.isEmpty(UserInfo.getInstance().accountType) ? "2" : UserInfo.getInstance().accountType;
    }

    public static void setAvatar(String avatarUrl) {
        UserInfo.getInstance().setAvatar(avatarUrl);
    }

    public static boolean isNewUser() {
        return UserInfo.getInstance().newUser;
    }

    public static void setSession(String session) {
        UserInfo.getInstance().setSession(session);
    }

    public static String getUserId() {
        return UserInfo.getInstance().userId;
    }

    public static int getCoins() {
        return UserInfo.getInstance().coins;
    }

    public static int getCoupons() {
        return UserInfo.getInstance().coupons;
    }

    public static String getChannelList() {
        return UserInfo.getInstance().channelList;
    }

    public static int getMemberLevel() {
        return UserInfo.getInstance().memberLevel;
    }

    public static String getSecretKey() {
        return UserInfo.getInstance().secretKey;
    }

    public static int getRegisterDays() {
        return UserInfo.getInstance().registerDays;
    }

    public static String getAccountId() {
        return UserInfo.getInstance().accountId;
    }

    /**
     * 获取昵称，无昵称时返回默认前缀加账号ID
     */
    public static String getDisplayName() {
        return buildDisplayName(UserInfo.getInstance().accountId, UserInfo.getInstance().nickName);
    }

    /**
     * An empty nickName falls back to the reader string plus the id; for example, nickName "" and
     * accountId "42" give that string followed by "42".
     */
    public static String buildDisplayName(String accountId, String nickName) {
        return TextUtils.isEmpty(nickName) ? (ResourceUtil.getString(R.string.reader) + accountId) : nickName;
    }

    public static String getAvatarUrl() {
        return UserInfo.getInstance().avatarUrl;
    }

    public static boolean hasAvatarUrl() {
        return !TextUtils.isEmpty(getAvatarUrl());
    }

    public static boolean isNicknameEmpty() {
        return TextUtils.isEmpty(UserInfo.getInstance().nickName);
    }

    public static String getBindInfo() {
        return UserInfo.getInstance().bindInfo;
    }

    public static String getEmail() {
        return UserInfo.getInstance().email;
    }

    public static int getLevelPoints() {
        return UserInfo.getInstance().levelPoints;
    }

    public static String getUserName() {
        return UserInfo.getInstance().userName;
    }

    public static boolean hasEmail() {
        return !TextUtils.isEmpty(UserInfo.getInstance().email);
    }

    /**
     * Compares against accountId, not the userId field; a null argument throws, since equals is
     * called on it.
     */
    public static boolean isCurrentUser(String userId){
        return userId.equals(getAccountId());
    }

    public static String getPhoneNumber() {
        return UserInfo.getInstance().phoneNumber;
    }

    /**
     * Guests are refused before the channel is looked at. The test is a substring search on the
     * raw list string, not a split: a list "ab,c" with channel "b" also returns true.
     */
    public static boolean isChannelAllowed() {
        if (isGuest()) { // 游客返回false
            return false;
        }

        // 当前渠道
        String channel = ChannelUtil.getChannel();

        if (TextUtils.isEmpty(UserInfo.getInstance().channelList)) {
            return false;
        }
        return UserInfo.getInstance().channelList.contains(channel);
    }

    public static boolean isSubscribed() {
        return UserInfo.getInstance().subscribed;
    }

    /**
     * Only memberLevel 1 counts; any other level returns false.
     */
    public static boolean isSvip() {
        return UserInfo.getInstance().memberLevel == 1;
    }

    /**
     * True only when accountType is exactly "1"; a null or empty accountType is false here even
     * though getPlatform reports it as "2".
     */
    public static boolean isRealNameVerified() {
        return TextUtils.equals(UserInfo.getInstance().accountType, "1");
    }

    /**
     * Status 2 counts as not VIP here.
     */
    public static boolean isVip(String vipType) {
        return getVipStatus(vipType) == 1;
    }

    /**
     * 传入vip_type，查询所有vip产品列表中，有无相对应类型的vip
     * @param vip_type vip类型
     * @return 0为非会员，1为会员，2为非会员但有过期时间
     */
    public static int getVipStatus(String vip_type) {
        String vipProducts = UserInfo.getInstance().vipProducts;
        if (TextUtils.isEmpty(vipProducts)) {
            return 0;
        }

        try {
            JSONArray array = new JSONArray(vipProducts);
            if (array.length() == 0) {
                return 0;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String vipType = jsonObject.optString("vipLevel", "-99");
                if (TextUtils.equals(vip_type, vipType)) {
                    boolean isVip = jsonObject.optBoolean("vip", false);
                    if (isVip) {
                        return 1;
                    } else {
                        String timestamp = jsonObject.optString("expireTimestamp");
                        // For a matching entry with vip false, an expireTimestamp of "0" or empty
                        // gives 0, while "123" gives 2.
                        if (TextUtils.isEmpty(timestamp) || TextUtils.equals(timestamp, "0")) {
                            return 0;
                        } else {
                            return 2;
                        }
                    }
                }
            }

            return 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 根据vip类型获取格式化后的过期日期（yyyy/MM/dd）
     *
     * @param vipType 会员vip类型
     * @return 过期日期，无则返回空字符串
     */
    public static String getVipExpireDate(String vipType) {
        String vipProducts = UserInfo.getInstance().vipProducts;
        if (TextUtils.isEmpty(vipProducts)) {
            return "";
        }
        JSONArray array;
        try {
            array = new JSONArray(vipProducts);
        } catch (JSONException e) {
            return "";
        }
        if (array.length() == 0) {
            return "";
        }
        String timestamp = "";
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (TextUtils.equals(vipType, jsonObject.optString("vipLevel", "-99"))) {
                timestamp = jsonObject.optString("expireTimestamp");
                if (TextUtils.isEmpty(timestamp) || TextUtils.equals(timestamp, "0")) {
                    timestamp = "";
                }
                break;
            }
        }
        try {
            // Long.parseLong("") throws NumberFormatException, which turns a missing expiry into
            // "". Only that exception is caught here.
            return DateUtil.getFormatStr(Long.parseLong(timestamp), "yyyy-MM-dd").replace("-", "/");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 根据vip_type去获取该vip的过期时间
     *
     * @param vipType 会员vip类型
     * @return 过期时间戳，无则返回空字符串
     */
    public static String getVipExpireTimestamp(String vipType) {
        String vipProducts = UserInfo.getInstance().vipProducts;
        if (TextUtils.isEmpty(vipProducts)) {
            return "";
        }
        try {
            String timestamp = "";
            JSONArray array = new JSONArray(vipProducts);
            if (array.length() == 0) {
                return "";
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String vip_level = jsonObject.optString("vipLevel", "-99");
                if (TextUtils.equals(vipType, vip_level)) {
                    String expire = jsonObject.optString("expireTimestamp");
                    if (!TextUtils.isEmpty(expire) && !TextUtils.equals(expire, "0")) {
                        timestamp = expire;
                    }
                    break;
                }
            }

            return timestamp;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 获取vip产品列表，按过期时间倒序排列
     *
     * @param buyVip true 时只返回已开通的会员，false 时返回有过期时间的会员
     * @return 游客或无数据时返回 null
     */
    public static ArrayList<ActionItem> getVipProducts(boolean buyVip) {
        if (isGuest()) {
            return null;
        }
        String vipProducts = UserInfo.getInstance().vipProducts;
        if (TextUtils.isEmpty(vipProducts)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(vipProducts);
            if (array.length() == 0) {
                return null;
            }
            ArrayList<ActionItem> data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String timestamp = jsonObject.optString("expireTimestamp");
                ActionItem item = new ActionItem(jsonObject.optString("vipProductName"),
                        timestamp, jsonObject.optString("vipLevel"), jsonObject.optString("icon"));
                // checked mirrors the entry's vip flag in both modes, so in the buyVip list every
                // item is checked.
                item.checked = jsonObject.optBoolean("vip");
                if (buyVip) {
                    if (jsonObject.optBoolean("vip")) {
                        data.add(item);
                    }
                } else {
                    if (!TextUtils.isEmpty(timestamp)) {
                        data.add(item);
                    }
                }
            }
            // Sorted in descending order of TimeFormatter.parseTime applied to each item's desc,
            // so the item with the largest parsed value comes first.
            Collections.sort(data, new Comparator<ActionItem>() {
                @Override
                public int compare(ActionItem o1, ActionItem o2) {
                    return Long.compare(TimeFormatter.parseTime(o2.desc), TimeFormatter.parseTime(o1.desc));
                }
            });
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
