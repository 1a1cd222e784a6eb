package init;

import app.user.UserHelper;
import reader.ad.SplashAdManager;

/**
 * What home starts once it is shown: the account is fetched again, and the daily ad balance.
 */
public class HomeInitTasks {
    public static void prepare() {
        UserHelper.syncUserInfo();
    }

    public static void start() {
        if (UserHelper.isLoggedIn()) {
            SplashAdManager.fetchAdBalance();
        }
    }
}
