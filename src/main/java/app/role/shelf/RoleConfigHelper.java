/*
 * Keeps the bookshelf role config for each account as one JSON string in user prefs, keyed by
 * account id, with save, load and clear; also stores the current costume id per account and actor.
 * It places downloaded role resources in a directory per actor and costume, finds images there by
 * base file name, and measures or deletes the whole role cache. A static string records which
 * accounts have had role stats fetched in this process, so fetchRoleDataIfNeeded skips repeat
 * requests. Both stat updaters mark the account once their save attempt reports back. Guest
 * accounts never get a config stored.
 */
package app.role.shelf;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.prefs.PrefKeys;

import com.dralaro.utils.FileUtil;

import http.RequestParams;
import app.net.JsonCallback;

import java.io.File;
import java.util.HashMap;

import app.reward.PagDownloader;
import app.reward.RewardViewContract;

import app.net.NetManager;

import app.user.UserHelper;

import app.drawable.FileOps;

import org.json.JSONException;
import org.json.JSONObject;

import app.router.ToastUtil;

import app.api.ApiUrls;
import app.audio.AudioHelper;

import shelf.RoleShelfInfo;

public class RoleConfigHelper {

    public static final String SOURCE_PAGE_KEY = "SOURCE_PAGE";
    public static final String BOOK_ID_KEY = "BOOK_ID";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;


    /**
     * Comma-terminated list of account ids, e.g. "12,34,"; null until the first record and kept
     * for the life of the process.
     */
    public static String loadedRoleKeys;

    public static  void markCurrentRoleLoaded() {
        recordLoadedRole();
    }

    /**
     * 修改服装成功
     *
     * @param actorId   角色id
     * @param clothesId 服装id
     */
    public static void updateClothingId(String actorId, String clothesId) {

        // Empty ids leave the stored config untouched.
        if (TextUtils.isEmpty(actorId) || TextUtils.isEmpty(clothesId)) {
            return;
        }

        // With no saved config there is nothing to update; the change is not stored anywhere else.
        RoleShelfInfo info = loadBookShelfConfig();
        if (info == null) {
            return;
        }

        if (TextUtils.equals(actorId, info.roleId)) {
            //  如果是当前使用的角色，只修改服装id
            saveBookShelfConfig(info.bookId, info.roleId, info.roleName, clothesId, info.bookShelfTextsJson, info.dayBalance, info.dayTotal, info.totalImpression, info.roleAvatarUrl, info.roleActionKey, info.roleImgUrl, info.roleBgUrl, true, null);
        }
    }

    /**
     * The whole config is rebuilt from the arguments and overwrites the previous one for the
     * current account. The callback gets true after the write, and false for a guest or when
     * building the JSON fails.
     */
    public static void saveBookShelfConfig(int bookId, String roleId, String roleName, String clothingId, String bookShelfTextsJson, int dayBalance, int dayTotal,
                                           int totalImpression, String roleAvatarUrl, String roleActionKey, String roleImgUrl, String roleBgUrl,
                                           boolean synchronously, ResultCallback callback) {
        // Guests never get a config written, so loadBookShelfConfig keeps returning whatever was
        // stored before (normally nothing).
        if (UserHelper.isGuest()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.putOpt skips a null value, so a null string field is left out and comes
            // back as "" from optString when loaded.
            jsonObject.putOpt("bookId", bookId);
            jsonObject.putOpt("roleId", roleId);
            jsonObject.putOpt("roleName", roleName);
            jsonObject.putOpt("clothingId", clothingId);
            jsonObject.putOpt("dayBalance", dayBalance);
            jsonObject.putOpt("dayTotal", dayTotal);
            jsonObject.putOpt("totalImpression", totalImpression);
            jsonObject.putOpt("roleBgUrl", roleBgUrl);
            jsonObject.putOpt("roleAvatarUrl", roleAvatarUrl);
            jsonObject.putOpt("roleImgUrl", roleImgUrl);
            jsonObject.putOpt("bookShelfTextsJson", bookShelfTextsJson);
            jsonObject.putOpt("roleActionKey", roleActionKey);
            String jsonText = jsonObject.toString();
            // The key suffix is the account id, so each account on the device keeps its own
            // config.
            PrefKeys.userPrefs.putString("ROLE_BOOK_SHELF_CONFIG_INFO_" + UserHelper.getAccountId(), jsonText);

            if (callback != null) {
                callback.onResult(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 清除角色资源缓存
     */
    public static long clearRoleCache() {
        // Returns 1 when the role directory existed and was deleted, not a byte count, and 0 when
        // there was nothing to delete.
        return clearOrMeasureRoleCache(true);
    }

    public static void clearBookShelfConfig() {
        // Storing "" makes loadBookShelfConfig return null for this account afterwards.
        PrefKeys.userPrefs.putString("ROLE_BOOK_SHELF_CONFIG_INFO_" + UserHelper.getAccountId(), "");
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static void requestActorInfo(String actorId, String actorCostumeId, ResultCallback callback) {
        // ActorInfoRequest parses the reply, downloads resources and reports to the callback; both
        // ids go along as request parameters.
        NetManager.getInstance().request(ApiUrls.ACTOR_INFO, new ActorInfoRequest("", callback, actorId),
                RequestParams.of("actorId", actorId), RequestParams.of("costumeId", actorCostumeId));
    }

    public static RoleShelfInfo loadBookShelfConfig() {
        String json = PrefKeys.userPrefs.getString("ROLE_BOOK_SHELF_CONFIG_INFO_" + UserHelper.getAccountId(), "");
        // No config saved yet (or cleared) gives null rather than an empty info object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            RoleShelfInfo info = new RoleShelfInfo();
            // Missing fields fall back to 0 for numbers and "" for strings.
            info.bookId = jsonObject.optInt("bookId");
            info.roleId = jsonObject.optString("roleId");
            info.roleName = jsonObject.optString("roleName");
            info.clothingId = jsonObject.optString("clothingId");
            info.roleImgUrl = jsonObject.optString("roleImgUrl");
            info.roleAvatarUrl = jsonObject.optString("roleAvatarUrl");
            info.roleBgUrl = jsonObject.optString("roleBgUrl");
            info.dayBalance = jsonObject.optInt("dayBalance");
            info.dayTotal = jsonObject.optInt("dayTotal");
            info.bookShelfTextsJson = jsonObject.optString("bookShelfTextsJson");
            info.roleActionKey = jsonObject.optString("roleActionKey");
            info.totalImpression = jsonObject.optInt("totalImpression");
            return info;
        } catch (JSONException e) {
            // A stored string that is not valid JSON also gives null.
            e.printStackTrace();
        }

        return null;
    }

    public static String getCurrentClothingId(String actorId) {
        // Returns "" when nothing was saved; the key combines account and actor, so account 7 and
        // actor 3 read "ROLE_CURRENT_ROLE_CLOTHING_ID_7_3".
        return PrefKeys.userPrefs.getString("ROLE_CURRENT_ROLE_CLOTHING_ID_" + UserHelper.getAccountId() + "_" + actorId, "");
    }

    public static long getRoleCacheSize() {
        return clearOrMeasureRoleCache(false);
    }

    /**
     * 获取角色资源目录里资源名对应文件的映射.
     */
    public static HashMap<String, String> listRoleImages(String actorId, String costumeId) {
        String dirPath = getRoleDirPath(actorId, costumeId);
        File file = FileUtil.getFile(dirPath);
        HashMap<String, String> fileMap = new HashMap<>();
        // listFiles returns null when the path is not a directory, which the next check handles.
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File fileOne : files) {
                    String absolutePath = fileOne.getAbsolutePath();
                    //  取出文件路径中的文件名
                    int lastIndex = absolutePath.lastIndexOf("/");
                    // The map key is the name between the last slash and the last dot, e.g.
                    // ".../3/5/smile.png" gives "smile". Files without a dot in their own name are
                    // skipped, and a later file with the same base name replaces an earlier one.
                    int imgTypeIndex = absolutePath.lastIndexOf(".");
                    if (lastIndex != -1 && imgTypeIndex != -1) {
                        if (imgTypeIndex > lastIndex) {
                            String expression = absolutePath.substring(lastIndex + 1, imgTypeIndex);
                            fileMap.put(expression, absolutePath);
                        }
                    }
                }
            }
        }
        return fileMap;
    }

    @NonNull
    public static Pair<String, String> findRoleImagePaths(String actorId, String costumeId, String roleActionKey) {
        String dirPath = getRoleDirPath(actorId, costumeId);
        File file = FileUtil.getFile(dirPath);
        String actionImagePath = null;
        String bgImagePath = null;
        // Unlike listRoleImages, this checks that the path is a directory before listing it.
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();

            if (files != null && files.length > 0) {
                for (File fileOne : files) {
                    String absolutePath = fileOne.getAbsolutePath();
                    //  取出文件路径中的文件名
                    int lastIndex = absolutePath.lastIndexOf("/");
                    int imgTypeIndex = absolutePath.lastIndexOf(".");
                    if (lastIndex != -1 && imgTypeIndex != -1) {
                        if (imgTypeIndex > lastIndex) {
                            String expression = absolutePath.substring(lastIndex + 1, imgTypeIndex);
                            // The first file matching each name wins; a file matching the action
                            // key is not also tested against the background name.
                            if (actionImagePath == null && TextUtils.equals(expression, roleActionKey)) {
                                actionImagePath = absolutePath;
                            } else if (bgImagePath == null && TextUtils.equals(expression, RoleConfigHelper.BACKGROUND_NAME)) {
                                bgImagePath = absolutePath;
                            }

                            // Stops scanning once both images are found.
                            if (actionImagePath != null && bgImagePath != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The Pair itself is never null, but either path inside it is null when no matching file
        // was found.
        return Pair.create(actionImagePath, bgImagePath);
    }

    public static String getRoleDirPath(String actorId, String costumeId) {
        // Produces the role root plus actorId/costumeId/, e.g. actor "3" and costume "5" give root
        // + "3/5/", the prefix the downloader writes into.
        return AudioHelper.getRoleDir() + actorId + File.separator + costumeId + File.separator;
    }

    /**
     * Works on the whole role root, covering every actor and costume. Clearing returns 1 as a
     * marker, measuring returns FileOps.getSize, and both return 0 when the directory does not
     * exist.
     */
    public static long clearOrMeasureRoleCache(boolean clear) {
        long cacheSize = 0;
        File roleFileDir = new File(AudioHelper.getRoleDir());
        if (FileUtil.isExists(roleFileDir)) {
            if (clear) {
                FileUtil.deleteDir(roleFileDir);
                cacheSize = 1;
            } else {
                cacheSize = FileOps.getSize(roleFileDir);
            }
        }
        return cacheSize;

    }

    /**
     * Base file name (without extension) that findRoleImagePaths treats as the background image.
     */
    public static final String BACKGROUND_NAME = "background";

    /**
     * The callback's onFinish runs whether or not the download succeeded, because the success flag
     * and JSON are ignored; callers cannot tell the two apart.
     */
    public static void downloadRoleResource(String actorId, String costumeId, String actionFile, RewardViewContract callback) {

        String pathPrefix = getRoleDirPath(actorId, costumeId);

        PagDownloader downloadHelper = new PagDownloader();
        downloadHelper.download(actionFile, pathPrefix, new PagDownloader.Callback() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 记录本次登录用户已拉取过角色数据.
     */
   public static void recordLoadedRole() {
        String userId = UserHelper.getAccountId();

        // Prefixing "," lets the first entry match too, and the surrounding commas prevent partial
        // matches. For example, with "12,34," the id "12" finds ",12," but the id "2" looks for
        // ",2," and finds nothing.
        if (loadedRoleKeys != null && ("," + loadedRoleKeys).contains("," + userId + ",")) {
            return;
        }

        if (loadedRoleKeys == null) {
            loadedRoleKeys = "";
        }
        // Each id is appended once, followed by a comma, keeping the format the check above relies
        // on.
        loadedRoleKeys += userId + ",";
    }

    public static void saveCurrentClothingId(String actorId, String clothingId) {

        // Overwrites the costume id for this account and actor; getCurrentClothingId reads the
        // same key.
        PrefKeys.userPrefs.putString("ROLE_CURRENT_ROLE_CLOTHING_ID_" + UserHelper.getAccountId() + "_" + actorId, clothingId);

    }

    public static void fetchRoleDataIfNeeded(String actorId) {


        /********************************************************************************
         * 判断当前用户是否获取过角色数据
         ********************************************************************************/
        String userId = UserHelper.getAccountId();

        // Only accounts not yet recorded trigger the request. The account is recorded only after a
        // response has been applied, so calls made before that, or after a failed request, request
        // again.
        if (loadedRoleKeys != null && ("," + loadedRoleKeys).contains("," + userId + ",")) {
            return;
        }

        NetManager.getInstance().request(ApiUrls.ACTOR_SCORE, new JsonCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject data, boolean loadMore) {
                int dayBalance = data.optInt("dayBalance");
                int totalImpression = data.optInt("totalScore");

                // Passing null texts keeps the stored bookshelf texts unchanged.
                applyRoleStats(actorId, dayBalance, totalImpression, null, new ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The account is marked as loaded whether or not the stored config
                        // changed.
                        markCurrentRoleLoaded();
                        if (result) {
                            // The toast only appears when the stored config actually changed and
                            // was saved.
                            ToastUtil.show(1011);
                        }
                    }
                });
            }
        }, RequestParams.of("actorId", actorId));
    }

    public static void updateRoleStats(String actorId, int dayBalance, int totalImpression) {
        // Null texts means only the stats are compared and updated.
        updateRoleStatsAndText(actorId, dayBalance, totalImpression, null);
    }



    public static void updateRoleStatsAndText(String actorId, int dayBalance, int totalImpression, String bookShelfTextsJson) {
        applyRoleStats(actorId, dayBalance, totalImpression, bookShelfTextsJson, new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                markCurrentRoleLoaded();
            }
        });
    }

    public static void applyRoleStats(String actorId, int dayBalance, int totalImpression,
                                      String bookShelfTextsJson, ResultCallback callback) {
        RoleShelfInfo info = loadBookShelfConfig();

        // Saves only if a config exists and the day balance, the impression, or non-null texts
        // differ from the stored values; otherwise the callback gets false.
        if (info != null && (info.dayBalance != dayBalance
                || info.totalImpression != totalImpression
                || (bookShelfTextsJson != null && !TextUtils.equals(bookShelfTextsJson, info.bookShelfTextsJson)))) {
            // dayBalance is always replaced, but totalImpression only when actorId is the stored
            // role. With stored role "3" and actorId "4", a new balance of 10 is saved while the
            // impression stays unchanged; dayTotal is never changed here.
            saveBookShelfConfig(info.bookId, info.roleId, info.roleName, info.clothingId,
                    bookShelfTextsJson == null ? info.bookShelfTextsJson : bookShelfTextsJson,
                    dayBalance,
                    info.dayTotal,
                    TextUtils.equals(actorId, info.roleId) ? totalImpression : info.totalImpression,
                    info.roleAvatarUrl, info.roleActionKey, info.roleImgUrl, info.roleBgUrl, false, callback);
        } else if (callback != null) {
            callback.onResult(false);
        }
    }
}
