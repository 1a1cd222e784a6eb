package login;

import android.graphics.drawable.Drawable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;
import app.user.UserHelper;
import stat.StatUtil;

/**
 * The signed-in session: when it started (reported as a use-time event on background, exit and
 * flush).
 */
public class LoginState {
    public static long sessionStart = System.currentTimeMillis();

    public static boolean isLoggedIn() {
        return UserHelper.isLoggedIn();
    }

    /** Clipboard and other account prompts run only for a signed-in user. */
    public static boolean isEnabled() {
        return UserHelper.isLoggedIn();
    }

    /** The account is gone (unregistered): the session ends. */
    public static void setLoggedOut(boolean loggedOut) {
        if (loggedOut && UserHelper.isLoggedIn()) {
            UserHelper.refreshVipInfo();
        }
    }

    /** Reports the time used since the last report. */
    public static void flush() {
        long now = System.currentTimeMillis();
        if (isLoggedIn()) {
            StatUtil.event("use_time", "duration", (now - sessionStart) / 1000, "userId", UserHelper.getAccountId());
        }
        sessionStart = now;
    }

    public static void onAppBackground() {
        flush();
    }

    public static void onAppExit() {
        flush();
    }

    /** The home screen is up (a page opened on its own, e.g. by a link, has none under it). */
    public static boolean isActive() {
        return RouteLauncher.sHomeActivityRef != null && RouteLauncher.sHomeActivityRef.get() != null;
    }

    /** Icon of the way back to the home screen. */
    public static Drawable getIcon() {
        return ResourceUtil.getDrawable(R.drawable.ic_home_maintab_shujia).mutate();
    }

    public static void onIconClick() {
        RouteLauncher.openHome(0, null);
    }
}
