/*
 * Keeps a per-account record for the thanks letter in user prefs as five underscore-joined fields:
 * book name, author pen name, topic id, date, and the day's show count. checkThanksPopup resets a
 * malformed record to the default and fetches the three content fields from the server when any is
 * empty. checkThanksOnceDaily runs at most once per process. It resets the count date on a new day
 * and opens the thanks page on a new day or when fewer than 3 showings are recorded, as long as
 * all content fields are present.
 */
package app.session;

import android.text.TextUtils;

import app.drawable.AmountParser;
import app.drawable.NumberFormatUtil;
import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import app.user.UserHelper;

import com.dralaro.utils.DateUtil;

import app.net.JsonCallback;
import app.net.NetManager;

import org.json.JSONObject;

import app.api.ApiUrls;
import stat.StatUtil;

public class ThanksInfoStore {
    /**
     * Static, so the daily check runs once per process lifetime.
     */
    public static boolean thanksChecked;

    public static void storeThanksInfo(String value) {
        saveThanksInfo(value);
    }

    public static void checkThanksPopup() {
        if (UserHelper.isGuest()) {
            return;
        }
        // The default splits into four empty strings and "0", which still counts as five parts and
        // passes the length check.
        String lastSaveValueDefault = "____0";
        String lastSaveValue = PrefKeys.userPrefs.getString(UserHelper.getAccountId() + "_USER_THANKS_INFO", lastSaveValueDefault);
        if (TextUtils.isEmpty(lastSaveValue) || !lastSaveValue.contains("_")) {
            saveThanksInfo(lastSaveValueDefault);
            return;
        }
        String[] tempStringList = lastSaveValue.split("_");
        // A value with any other part count, such as a book name containing an underscore, is
        // replaced by the default.
        if (tempStringList.length != 5) {
            saveThanksInfo(lastSaveValueDefault);
        } else {
            String book = tempStringList[0];
            String author = tempStringList[1];
            String postId = tempStringList[2];
            String lastGetThanksDate = tempStringList[3];
            int lastShowThanksNum = AmountParser.parseInt(tempStringList[4]);
            String nowDate = NumberFormatUtil.formatDate(DateUtil.getNowMills());
            int tempShowThanksNum = 0;
            // The show count carries over only when the stored date is today; otherwise it
            // restarts at 0.
            if (TextUtils.equals(nowDate, lastGetThanksDate)) { // 一天的次数
                tempShowThanksNum = lastShowThanksNum;
            }
            if (TextUtils.isEmpty(book) || TextUtils.isEmpty(author) || TextUtils.isEmpty(postId)) {
                // Copied into a final local so the callback can use it.
                int finalTempShowThanksNum = tempShowThanksNum;
                NetManager.getInstance().request(ApiUrls.THANKS_INFO, new JsonCallback<JSONObject>("") {
                    @Override
                    public void onResult(JSONObject object, boolean hasNewFlag) {
                        // The stored date is the date at response time, not the date the request
                        // was made.
                        storeThanksInfo(object.optString("bookName") + "_" + object.optString("authorPenName") + "_" + object.optString("topicId") + "_" + NumberFormatUtil.formatDate(DateUtil.getNowMills()) + "_" + finalTempShowThanksNum);
                    }
                });
            }
        }
    }

    public static void checkThanksOnceDaily() {

        if (thanksChecked) {
            return;
        }
        thanksChecked = true;
        if (UserHelper.isGuest()) {
            return;
        }
        String lastSaveValueDefault = "____0";
        String lastSaveValue = PrefKeys.userPrefs.getString(UserHelper.getAccountId() + "_USER_THANKS_INFO", lastSaveValueDefault);
        if (TextUtils.isEmpty(lastSaveValue) || !lastSaveValue.contains("_")) {
            return;
        }
        String[] tempStringList = lastSaveValue.split("_");

        if (tempStringList.length != 5) {
            return;
        }
        String book = tempStringList[0];
        String author = tempStringList[1];
        String postId = tempStringList[2];
        String lastGetThanksDate = tempStringList[3];
        int lastShowThanksNum = AmountParser.parseInt(tempStringList[4]);
        String nowDate = NumberFormatUtil.formatDate(DateUtil.getNowMills());
        int tempShowThanksNum = 0;
        // On a new day the record is saved again with today's date and a count of 0.
        if (!TextUtils.equals(nowDate, lastGetThanksDate)) { // 又过了一天
            saveThanksInfo(book + "_" + author + "_" + postId + "_" + nowDate + "_" + tempShowThanksNum);
        } else {
            tempShowThanksNum = lastShowThanksNum;
        }
        // 新的一天或当天展示不足3次
        if ((!TextUtils.equals(nowDate, lastGetThanksDate) || tempShowThanksNum < 3)
                && !TextUtils.isEmpty(book)
                && !TextUtils.isEmpty(author)
                && !TextUtils.isEmpty(postId)) {
            // Reached on a new day or with fewer than 3 showings today, and only when book, author
            // and topic are all present.
            RouteLauncher.openThanks();
        }
    }

    public static void trackThanksClick(String itemId, String elementName) {
        // Logs a popup click event tagged with the thanks-letter popup type, the item id and the
        // clicked element.
        StatUtil.trackEvent("popup_Click", "popupType", "感谢信", "itemId", itemId, "elementName", elementName);
    }

    public static void saveThanksInfo(String value) {
        // The key is prefixed with the account id, so each account keeps its own record.
        PrefKeys.userPrefs.putString(UserHelper.getAccountId() + "_USER_THANKS_INFO", value);
    }
}
