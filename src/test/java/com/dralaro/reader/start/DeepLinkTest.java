/*
 * Robolectric tests that drive the app's link router from a running home screen and check the page
 * on top of its fragment stack, the activity it starts, or the selected tab. openHome builds
 * HomeActivity and keeps it in the home field, which top() then reads, so each test opens home
 * before asking for the top page. top() idles the main looper first, so any page change posted
 * there has run before the stack is read. One test instead sends a view intent to the activity the
 * manifest resolves for it, polls until that screen starts its next activity, and builds home from
 * that intent.
 */
package com.dralaro.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.app.ui.fragment.WebFragment;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.card.ui.fragment.CardSquareFragment;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.utils.Util;
import com.dralaro.reader.user.ui.fragment.UserHomeFragment;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.RoleListFragment;
import com.dralaro.reader.world.ui.fragment.TalkDetailFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agreement.AgreementChecker;
import app.account.UserInfo;
import app.router.RouteLauncher;
import config.AppSwitches;

/** Links opened as the app opens them: from the home screen, and as the data of a launch intent. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Set by openHome and read by top(), so top() can only be called after openHome in the same
     * test.
     */
    private HomeActivity home;

    /** A new process: no first-install session left by another test (it makes the splash close itself). */
    @Before
    @After
    public void newProcess() {
        // Running as both @Before and @After keeps these statics from leaking in either direction
        // between this class and others sharing the JVM.
        AppSwitches.firstLaunch = false;
        AppSwitches.enabled = false;
    }

    private HomeActivity openHome(Intent intent) {
        // setup() takes the activity through create, start and resume, and the idle then runs
        // whatever startup posted, so the first page is in place on return.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private AbsBaseFragment top() {
        // Idling before the read lets a page change queued on the main looper land first; without
        // it the previous page could still be reported as top.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void nativeLinkOfEachFamilyOpensItsPage() {
        openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Each row pairs a link with the fragment class expected on top. All rows run over one
        // home screen, so each check relies on the new page being pushed above the ones opened
        // before it.
        Object[][] links = {
                {"dralaro://native/book/detail?bookId=12", BookDetailFragment.class},
                {"dralaro://native/world/role/list?worldId=w1&bookId=12", RoleListFragment.class},
                {"dralaro://native/ugc/topic/detail?topicId=7", TalkDetailFragment.class},
                {"dralaro://native/user/detail?userName=u9", UserHomeFragment.class},
                {"dralaro://native/card/square", CardSquareFragment.class},
                {"dralaro://native/audio/play?bookId=5", AudioPlayFragment.class},
        };
        for (Object[] link : links) {
            RouteLauncher.openUrl((String) link[0]);
            // The link itself is the failure message, so a failing assertion names its row.
            assertEquals(link[0].toString(), link[1], top().getClass());
        }
        // A jump link selects a tab rather than pushing a page, so the check reads the static
        // current tab position, after an idle so the switch has been applied.
        RouteLauncher.openUrl("dralaro://native/home/jump?tab=" + MainTabConfig.TAB_MINE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabConfig.TAB_MINE, MainTabConfig.currentPosition);
    }

    @Test
    public void linkFromOutsideOpensBookDetailWithItsId() throws Exception {
        // The agreement is accepted and a user logged in before the splash is built; the test then
        // only waits for the splash to start its next screen.
        Util.app = RuntimeEnvironment.getApplication();
        AgreementChecker.setAgreed(true);
        UserInfo.getInstance().login("t1", new JSONObject().put("id", "10001"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dralaro://native/book/detail?bookId=34&tabIndex=2"))
                .setPackage("com.dralaro.reader");
        // resolveActivity finds the activity registered for this view intent; copying the intent
        // and setting that component keeps the data URI and package while addressing the resolved
        // screen.
        Intent splashIntent = new Intent(view).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.getComponentName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent next = null;
        // Polls at most 200 times with a 10 ms sleep and a main-looper idle each pass, about two
        // seconds of wall time, and stops as soon as the splash has started an activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        openHome(next);
        AbsBaseFragment page = top();
        assertTrue(page instanceof BookDetailFragment);
        // The page must get the link's bookId as the int 34 under KEY_BOOK_ID; the tabIndex
        // parameter is not checked here.
        assertEquals(34, page.getArguments().getInt(RouteLauncher.KEY_BOOK_ID));
    }

    @Test
    public void httpLinkOpensWebPage() {
        openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RouteLauncher.openUrl("https://example.com/help");
        AbsBaseFragment page = top();
        assertTrue(page instanceof WebFragment);
        // The web page must load the link unchanged; getLastLoadedUrl comes from Robolectric's
        // WebView shadow.
        assertEquals("https://example.com/help", shadowOf(((WebFragment) page).webView).getLastLoadedUrl());
    }

    @Test
    public void linkBranches() {
        openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The first page is kept so later steps can prove the stack did not change.
        AbsBaseFragment main = top();
        assertFalse(RouteLauncher.openUrl(""));
        // a signed or non-digit book id opens nothing
        RouteLauncher.openUrl("dralaro://native/book/detail?bookId=12a");
        RouteLauncher.openUrl("dralaro://native/book/detail?bookId=-3");
        assertEquals(main, top());

        // the reading link starts the reader; a chapter makes a stored position, defaultPosition drops it
        assertTrue(RouteLauncher.openUrl("dralaro://native/book/reading?bookId=5&chapterId=9"));
        // getNextStartedActivity consumes the recorded intent, so the following call sees only the
        // second reading launch.
        Intent reading = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(5, reading.getIntExtra(RouteLauncher.KEY_BOOK_ID, 0));
        assertTrue(reading.hasExtra("BUNDLE_READ_POSITION"));
        RouteLauncher.openUrl("dralaro://native/book/reading?bookId=5&chapterId=9&defaultPosition=true");
        // The same link with defaultPosition=true must start the reader without the stored
        // position extra.
        assertFalse(shadowOf(home).getNextStartedActivity().hasExtra("BUNDLE_READ_POSITION"));

        // outsideBKN=true goes to the browser, other schemes to the system
        RouteLauncher.openUrl("https://example.com/a?outsideBKN=true");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a?outsideBKN=true", browser.getDataString());
        // A tel link is handed to the system with its data string unchanged, and openUrl still
        // reports true.
        assertTrue(RouteLauncher.openUrl("tel:10086"));
        assertEquals("tel:10086", shadowOf(home).getNextStartedActivity().getDataString());
        // None of the outside links pushed a page, and the null check proves every started intent
        // has been consumed, so no extra activity was launched.
        assertEquals(main, top());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
