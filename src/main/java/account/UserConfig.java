package account;

import app.user.UserHelper;

/** The signed-in user's id and reading preference (platform: "1" / "2"). */
public class UserConfig {

    public static String getUserId() {
        return UserHelper.getAccountId();
    }

    public static String getGenderType() {
        return UserHelper.getPlatform();
    }
}
