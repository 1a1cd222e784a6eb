package shelf;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The role kept on the bookshelf (RoleConfigHelper stores it as JSON in user prefs).
 */
public class RoleShelfInfo {
    public int bookId;
    public String roleId;
    public String roleName;
    public String clothingId;
    public String roleImgUrl;
    public String roleAvatarUrl;
    public String roleBgUrl;
    public int dayBalance;
    public int dayTotal;
    public int totalImpression;
    public String bookShelfTextsJson;
    public String roleActionKey;
    public int status;
    public int version;
    public String pageKey;

    /**
     * The role's shelf lines (bookShelfTextsJson, a JSON array of strings), or null.
     */
    public String[] getTips() {
        if (TextUtils.isEmpty(bookShelfTextsJson)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(bookShelfTextsJson);
            String[] tips = new String[array.length()];
            for (int i = 0; i < tips.length; i++) {
                tips[i] = array.optString(i);
            }
            return tips;
        } catch (Exception e) {
            return null;
        }
    }
}
