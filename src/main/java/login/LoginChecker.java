package login;

import android.text.TextUtils;

import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

/** Login gate for actions that need an account: a guest is sent to the login page. */
public class LoginChecker {

    public static boolean isLoggedIn() {
        return UserHelper.isLoggedIn();
    }

    public static boolean check() {
        return isLoggedIn();
    }

    /** true when logged in; otherwise opens the login page and answers false. */
    public static boolean checkLogin() {
        return checkLogin(null);
    }

    /** As checkLogin(), showing tip (when given) as the reason. */
    public static boolean checkLogin(String tip) {
        if (isLoggedIn()) {
            return true;
        }
        showLoginTip(tip);
        return false;
    }

    public static void showLoginTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
        }
        RouteLauncher.openLogin();
    }
}
