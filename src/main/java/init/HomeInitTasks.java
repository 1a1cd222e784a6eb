package init;

import app.session.ThanksInfoStore;
import app.user.UserHelper;
import reader.ad.SplashAdManager;

/**
 * What home starts once it is shown: the account is fetched again, the daily ad balance, and the
 * author's thanks letter (once a day).
 */
public class HomeInitTasks {
    public static void prepare() {
        UserHelper.syncUserInfo();
    }

    public static void start() {
        if (UserHelper.isLoggedIn()) {
            SplashAdManager.fetchAdBalance();
        }
        ThanksInfoStore.checkThanksOnceDaily();
    }
}
