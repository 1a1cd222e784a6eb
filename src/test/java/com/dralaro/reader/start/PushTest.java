/*
 * Robolectric tests for push handling. message() builds a message shaped like the push SDK's, with
 * its payload encrypted under PushManager's key, and the tests deliver it either as the "body"
 * extra of a home intent or through the notification click handler. Other tests cover the device
 * report rate limit and the notification-settings route. A StandInServer rule answers requests:
 * startServer registers an empty answer for push/report before starting it, each test calls settle
 * before asserting, and reports() filters the server's recorded requests down to that report.
 */
package com.dralaro.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.utils.Util;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import agreement.AgreementChecker;
import app.account.UserInfo;
import app.drawable.StringUtil2;
import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import app.prefs.PrefKeys;
import app.sdk.ThirdSdkManager;
import config.AppSwitches;
import stubs.server.ApiServer;
import testsupport.StandInServer;

/** Push: registration at SDK start, a message's payload, a notification click, the 12-hour report. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The link carried by every message; bookId 12 is what assertBookDetail expects on the opened
     * page.
     */
    private static final String BOOK_URL = "dralaro://native/book/detail?bookId=12";
    @Rule
    public final StandInServer api = new StandInServer().settling(50, 10, 0);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Util.app = app;
        // The answer is registered before start() so the first report already has a response.
        api.ok("push/report.json", "{}");
        api.start();
    }

    @After
    public void stopServer() {
        // Resets the static switch so a test that turned it on does not carry it into the next
        // test in this JVM.
        AppSwitches.enabled = false;
    }

    private static JSONObject message(String url) throws Exception {
        // The payload holds url, title, msg and a data object whose type is PUSH_TYPE_101.
        String payload = new JSONObject().put("url", url).put("title", "New chapter").put("msg", "Read on")
                .put("data", new JSONObject().put("type", PushManager.PUSH_TYPE_101)).toString();
        // Only the payload is encrypted, with StringUtil2.encrypt under UMENG_CUSTOM_KEY; it sits
        // under "custom" in the outer object the tests deliver.
        return new JSONObject().put("custom", StringUtil2.encrypt(payload, PushManager.UMENG_CUSTOM_KEY));
    }

    private List<ApiServer.Request> reports() {
        List<ApiServer.Request> reports = new ArrayList<>();
        // Matches the exact path "/push/report"; requests to any other path are left out.
        for (ApiServer.Request request : api.server.requests) {
            if (request.path.equals("/push/report")) {
                reports.add(request);
            }
        }
        return reports;
    }

    private static void assertBookDetail(HomeActivity home) {
        AbsBaseFragment top = home.getFragmentManagerWrapper().getTopFragment();
        assertTrue(top instanceof BookDetailFragment);
        // The page's arguments must hold the link's book id as the int 12 under "bookId".
        assertEquals(12, top.getArguments().getInt("bookId"));
    }

    @Test
    public void notificationClickOpensBookDetail() throws Exception {
        // The whole message, serialized, goes in the "body" extra of a plain home intent.
        Intent click = new Intent(app, HomeActivity.class).putExtra("body", message(BOOK_URL).toString());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, click).setup().get();
        api.settle();
        assertBookDetail(home);
    }

    @Test
    public void messageInBackgroundRelaunchesWithItsUrl() throws Exception {
        // With no current activity the handler must treat the app as being in the background, and
        // the test expects it to start the splash carrying the link.
        AbsAppHelper.setCurActivity(null);
        PushManager.notificationClickHandler.dealWithCustomAction(app, new UMessage(message(BOOK_URL)));
        api.settle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(BOOK_URL, launch.getStringExtra(PushManager.EXTRA_PUSH_NATIVE_URL));
        // putExtras copies the splash launch's extras, including EXTRA_PUSH_NATIVE_URL, into a
        // home intent, so home must open the same book page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtras(launch)).setup().get();
        api.settle();
        assertBookDetail(home);
    }

    @Test
    public void sdkStartRegistersPushAndReportsAtMostEvery12Hours() throws Exception {
        UserInfo.getInstance().login("t1", new JSONObject().put("id", "10001").put("nick", "Reader"));
        // A last report one hour ago is inside the 12-hour window, so the first check expects a
        // device token but no report.
        PrefKeys.systemNormalPrefs.putLong(BookUpdateNotify.KEY_REPORT_TIME, System.currentTimeMillis() - 3600_000L);
        AgreementChecker.setAgreed(true);
        api.settle();
        assertFalse(PushManager.getDeviceToken().isEmpty());
        assertEquals(0, reports().size());

        // Moving the last report to 13 hours ago puts it outside the window; the next initAll must
        // send exactly one report carrying the current token.
        PrefKeys.systemNormalPrefs.putLong(BookUpdateNotify.KEY_REPORT_TIME, System.currentTimeMillis() - 13 * 3600_000L);
        ThirdSdkManager.initAll();
        api.settle();
        assertEquals(1, reports().size());
        assertEquals(PushManager.getDeviceToken(), reports().get(0).params.get("deviceToken"));
        // The stored report time must have been rewritten within the last minute, which starts a
        // new 12-hour window.
        assertTrue(PrefKeys.systemNormalPrefs.getLong(BookUpdateNotify.KEY_REPORT_TIME, 0L) > System.currentTimeMillis() - 60_000L);
    }

    @Test
    public void notificationSettingsRouteOpensTheAppsSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        PushManager.openNotificationSettings(home);
        Intent settings = shadowOf(home).getNextStartedActivity();
        // The route must start the system's app notification settings with this app's package name
        // as the package extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.dralaro.reader", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
