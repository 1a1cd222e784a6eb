/*
 * Tests the jobs the app runs when the home screen starts or is left. These are reading a redeem
 * code from the clipboard, reopening the last book, remembering the main tab, applying test-config
 * choices, limiting the thanks letter and showing tip dialogs. Each test has two local servers,
 * formal and gray, whose addresses go into system properties before the app first reaches the
 * network. Background work is awaited by sleeping and draining the main looper in rounds. Results
 * are read from started intents, dialogs, stored preferences and the paths each server recorded.
 */
package com.dralaro.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.fragment.ThanksFragment;
import com.dralaro.reader.ugc.ui.fragment.TopicDetailFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.DateUtil;
import com.dralaro.reader.app.ui.fragment.TestConfigFragment;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.user.ui.fragment.RedeemCodeFragment;
import com.dralaro.utils.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import agreement.AgreementChecker;
import app.account.UserInfo;
import app.drawable.NumberFormatUtil;
import app.session.AppLeaveStore;
import app.session.ThanksInfoStore;
import app.prefs.PrefKeys;
import app.sdk.AppInfo;
import app.router.RouteLauncher;
import app.startup.AppInitializer;
import app.startup.ForegroundTracker;
import bookshelf.BookShelfRepository;
import config.EnvironmentSetup;
import reading.ReadingState;
import config.AppSwitches;
import stubs.server.ApiServer;

/** Clipboard redeem code, restore of the last book, and the test config, run from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Gives each server its own data folder and log file, which are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer formal;
    private ApiServer gray;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Points the app helpers and environment at this test's application before any home screen
        // is built.
        Util.app = app;
        EnvironmentSetup.init();
        // Puts the last click a full interval before time zero, so a first click made right at the
        // start does not fall within the interval.
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL;
        // Cleared before registering, so a callback object set by an earlier test does not carry
        // over into this one.
        ForegroundTracker.sActivityLifecycleCallbacks = null;
        ForegroundTracker.registerLifecycle(app);
        // Both servers start on port 0, and their real ports are read back through `getPort` when
        // the URLs are built.
        formal = new ApiServer(tmp.newFolder(), 0, new File(tmp.getRoot(), "formal.log"));
        gray = new ApiServer(tmp.newFolder(), 0, new File(tmp.getRoot(), "gray.log"));
        formal.start();
        gray.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + formal.getPort() + "/");
        System.setProperty("dralaro.server.gray", "http://127.0.0.1:" + gray.getPort() + "/");
        AgreementChecker.setAgreed(true);
        UserInfo.getInstance().login("t1", new JSONObject().put("id", "10001").put("nick", "Reader"));
    }

    @After
    public void stop() {
        formal.stop();
        gray.stop();
        System.clearProperty("dralaro.server");
        // Reset so a switch turned on during a test is off again for the next one.
        AppSwitches.enabled = false;
        System.clearProperty("dralaro.server.gray");
    }

    /**
     * Each round sleeps 10 ms to give background threads time, then runs everything posted to the
     * main looper. For example, 40 rounds wait at least 400 ms.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Joins the recorded request paths with spaces, so a test can check with `contains` whether
     * one server was ever asked for a path.
     */
    private static String paths(ApiServer server) {
        StringBuilder sb = new StringBuilder();
        for (ApiServer.Request request : server.requests) {
            sb.append(request.path).append(' ');
        }
        return sb.toString();
    }

    /**
     * Builds and sets up a fresh home activity, then waits 5 rounds so its start-up jobs can post
     * their results.
     */
    private ActivityController<HomeActivity> home() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup();
        idle(5);
        return home;
    }

    @Test
    public void redeemCodeOnClipboardOpensRedeemPage() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code sits between "bkn#" and "#" inside the surrounding text. Only "GIFT7" must
        // reach the redeem page, and the clipboard must then be emptied.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "送你 bkn#GIFT7# 快来"));
        HomeActivity home = home().get();
        idle(40);
        Intent redeem = shadowOf(home).getNextStartedActivity();
        assertEquals(RouterHelper.makePageUrl(RedeemCodeFragment.class), redeem.getStringExtra(RouterHelper.BUNDLE_KEY_URL));
        assertEquals("GIFT7", redeem.getStringExtra("BUNDLE_KEY_REDEEM_CODE"));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // too long a code is left alone
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // An 11-letter code, against the 5 letters of GIFT7, must open nothing.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "bkn#ABCDEFGHIJK#"));
        home().get();
        idle(40);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void lastBookReopensAfterLeavingAndRestartingInTime() throws Exception {
        BookShelfRepository.addBook(21, "书", null, false, 1);
        // Marks book 21 as the open book, so that leaving home and starting again is expected to
        // reopen it in the reader.
        ReadingState.open(21);
        home().pause().stop();
        HomeActivity restarted = home().get();
        Intent reading = shadowOf(restarted).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(21, reading.getIntExtra(RouteLauncher.KEY_BOOK_ID, 0));

        // past the time limit the next start forgets the book
        PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_APP", System.currentTimeMillis() - 21 * 60000L);
        AppInitializer.initDeferred();
        assertNull(shadowOf(home().get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheAppRemembersTheMainTabTheUserIsOn() throws Exception {
        ActivityController<HomeActivity> home = home();
        // The tab is clicked before pausing, so the tab stored on leaving is the one the user
        // chose.
        home.get().frameLayout.getTab(MainTabConfig.TAB_MINE).performClick();
        idle(5);
        home.pause().stop();
        assertEquals(MainTabConfig.TAB_MINE, AppLeaveStore.getMainTabPosition());
    }

    @Test
    public void aBookClosedInTheReaderIsNotReopenedOnTheNextStart() throws Exception {
        BookShelfRepository.addBook(21, "书", null, false, 1);
        ActivityController<HomeActivity> home = home();
        assertTrue(RouteLauncher.openReadingBook(21));
        ActivityController<ReadingActivity> reader = Robolectric.buildActivity(ReadingActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        idle(5);
        // The reader is finished and destroyed before home is left. A book closed this way must
        // not count as open on the next start.
        reader.get().finish();
        reader.pause().stop().destroy();
        home.pause().stop();
        assertNull(shadowOf(home().get()).getNextStartedActivity());
    }

    @Test
    public void testConfigChoicesTakeEffectAtNextStart() throws Exception {
        HomeActivity home = home().get();
        RouteLauncher.openTestConfig();
        idle(2);
        View page = home.getFragmentManagerWrapper().getTopFragment().getView();
        assertTrue(home.getFragmentManagerWrapper().getTopFragment() instanceof TestConfigFragment);
        // The choices are only staged by the submit click: the gray server must see no request
        // yet.
        page.findViewById(R.id.test_config_url_huidu).performClick();
        ((TextView) page.findViewById(R.id.test_config_channel_et)).setText("qa_channel");
        ((TextView) page.findViewById(R.id.test_config_app_version_et)).setText("9.9.9");
        page.findViewById(R.id.test_config_submit).performClick();
        idle(5);
        assertTrue(gray.requests.isEmpty());

        // Init and deferred init run again, as at the next start, and only then do the channel,
        // version and server choice apply.
        AppInitializer.init(app);
        AppInitializer.initDeferred();
        assertEquals("qa_channel", AppInfo.getChannel());
        assertEquals("9.9.9", AppInfo.getAppVersion());
        home();
        RouteLauncher.openUrl("dralaro://native/book/detail?bookId=12");
        idle(50);
        // The book-detail page must now fetch from the gray server, and the formal server must
        // never see that path.
        assertTrue(paths(gray).contains("/book/detail"));
        assertFalse(paths(formal).contains("/book/detail"));
    }

    @Test
    public void thanksLetterShowsAtMostThreeTimesADay() throws Exception {
        String today = NumberFormatUtil.formatDate(DateUtil.getNowMills());
        // Saves thanks info dated today with a trailing 2; the comment below marks this showing as
        // the third and last of the day. The 77 in it reaches the topic page as `topicId`.
        ThanksInfoStore.saveThanksInfo("星河_墨白_77_" + today + "_2");
        // Cleared so the home screen checks the thanks info again, and cleared a second time
        // before the final start.
        ThanksInfoStore.thanksChecked = false;
        HomeActivity home = home().get();
        Intent letter = shadowOf(home).getNextStartedActivity();
        assertEquals(RouterHelper.makePageUrl(ThanksFragment.class), letter.getStringExtra(RouterHelper.BUNDLE_KEY_URL));
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class, letter).setup().get();
        ThanksFragment page = (ThanksFragment) host.getFragmentManagerWrapper().getTopFragment();
        assertTrue(page.summaryView.getText().toString().startsWith("《星河》"));
        page.readView.performClick();
        idle(2);
        AbsBaseFragment post = host.getFragmentManagerWrapper().getTopFragment();
        assertTrue(post instanceof TopicDetailFragment);
        assertEquals("77", post.getArguments().getString("topicId"));

        // the third showing today was the last
        ThanksInfoStore.thanksChecked = false;
        assertNull(shadowOf(home().get()).getNextStartedActivity());
    }

    @Test
    public void tipDialogShowsTheTipsOfItsType() throws Exception {
        // The server answers from files in its data folder. The file name carries the request path
        // and its type parameter.
        File tip = new File(formal.dataDir, "tip/content__type=my_voucher.json");
        tip.getParentFile().mkdirs();
        Files.write(tip.toPath(), ("{\"code\":0,\"data\":{\"title\":\"券说明\",\"content\":"
                + "[{\"title\":\"赠券\",\"desc\":\"七天有效\"}]}}").getBytes(StandardCharsets.UTF_8));
        HomeActivity home = home().get();
        RouteLauncher.openMyAccount();
        idle(2);
        home.getFragmentManagerWrapper().getTopFragment().getView().findViewById(R.id.iv_info).performClick();
        // Polls one round at a time, for at most 300 rounds (about 3 s of sleep), until the tip
        // request returns and a dialog exists.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(1);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.tv_tip);
        assertEquals("券说明", title.getText().toString());
        LinearLayout items = dialog.findViewById(R.id.ll_item_parent);
        // One item in the answer's content list gives exactly one child row in the dialog.
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void exitFromHomeFinishesAndEndsTheProcess() throws Exception {
        HomeActivity home = home().get();
        AppInitializer.exitApp(false);
        // Advances the main looper's clock by 200 ms, so the delayed steps of the exit run: home
        // finishes, launch is no longer complete and the process kill is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(home.isFinishing());
        assertFalse(AppInitializer.isLaunchCompleted());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
