/*
 * Robolectric tests of the start path: splash from the launcher intent, the agreement dialog, the
 * login screen, then home. openLoginFromSplash accepts the agreement, lets the server settle and
 * builds LoginActivity from the intent the splash started, and three tests begin from it. Other
 * tests cover leaving the splash while it waits, sign-in with and without the agreement tick, the
 * forgot-password pages, tab widths after the window changes size, and the tab-position extra. A
 * StandInServer rule answers requests with stubs registered in startServer before the server
 * starts.
 */
package com.dralaro.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.homeframe.ui.widget.MainTabFrameLayout;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.reader.login.ui.activity.LoginActivity;
import com.dralaro.reader.login.ui.fragment.SetPwdFragment;
import com.dralaro.reader.login.ui.fragment.VerifyPhoneFragment;
import com.dralaro.reader.splash.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.user.UserHelper;
import stubs.server.ApiServer;
import testsupport.Screen;
import testsupport.StandInServer;

/** The start path through the app's own screens (the application as the manifest names it). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Rule
    public final StandInServer api = new StandInServer().settling(100, 10, 0);

    @Before
    public void startServer() throws Exception {
        // A fresh process: the launch switches are statics that earlier tests in this JVM may have set.
        config.AppSwitches.firstLaunch = false;
        config.AppSwitches.enabled = false;
        api.ok("login/sendCode.json", "{}");
        // The login stub returns token t1 and user 10001, which the sign-in test checks; its name
        // carries the phone and code that the tests type.
        api.ok("login__code=123456__phone=13800000000.json", "{\"token\":\"t1\",\"user\":{\"id\":\"10001\",\"nick\":\"Reader\"}}");
        api.start();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private LoginActivity openLoginFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // The agreement dialog must be showing right after setup; its positive button is what lets
        // the splash go on.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agreement.isShowing());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the splash to finish its work and start the next screen before that intent is
        // read.
        api.settle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void splashLeftWhileTheAdIsAskedForMovesOnWhenBack() throws Exception {
        org.robolectric.android.controller.ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pausing before the wait lets the splash's pending work finish while it is off screen;
        // after resume it must still start the login screen.
        controller.pause();
        api.settle(100);
        controller.resume();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherAgreementSignInHome() throws Exception {
        LoginActivity login = openLoginFromSplash();
        login.binding.netPhone.getEditText().setText("13800000000");
        login.binding.netCodePassword.getEditText().setText("123456");
        // Ticking the agreement box is the one step the refused sign-in test leaves out.
        login.binding.ivAgree.performClick();
        login.binding.tvLogin.performClick();
        api.settle(200);
        assertTrue(UserHelper.isRegistered());
        assertEquals("10001", UserHelper.getAccountId());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Home after sign-in has four tabs with the bookshelf tab current and selected.
        assertEquals(4, home.frameLayout.getTabCount());
        assertEquals(MainTabConfig.TAB_BOOKSHELF, MainTabConfig.currentPosition);
        assertTrue(home.frameLayout.getTab(MainTabConfig.TAB_BOOKSHELF).isSelected());
    }

    @Test
    public void signInRefusedWithoutAgreementTick() throws Exception {
        LoginActivity login = openLoginFromSplash();
        login.binding.netPhone.getEditText().setText("13800000000");
        login.binding.netCodePassword.getEditText().setText("123456");
        login.binding.tvLogin.performClick();
        api.settle(50);
        assertFalse(UserHelper.isLoggedIn());
        assertEquals(login.getString(com.dralaro.reader.R.string.login_agree_first), ShadowToast.getTextOfLatestToast());
        // Refusal must happen before any network call: no recorded request may have the path
        // "/login".
        for (ApiServer.Request request : api.server.requests) {
            assertFalse(request.path.equals("/login"));
        }
    }

    @Test
    public void forgotPasswordPagesCloseBackToSignInInPasswordMode() throws Exception {
        api.ok("user/setPassword.json", "{}");
        LoginActivity login = openLoginFromSplash();
        FragmentManagerWrapper pages = login.getFragmentManagerWrapper();
        // Switching to password mode first lets the final check prove the forgot-password flow
        // returns in that mode.
        login.binding.loginMethodPwd.performClick();
        login.binding.tvForgetPwd.performClick();
        assertTrue(pages.getTopFragment() instanceof VerifyPhoneFragment);
        // Back from the verify page must empty the page container while leaving the login screen
        // open.
        login.onBackPressed();
        assertTrue(pages.isContainerNull());
        assertFalse(login.isFinishing());

        login.binding.tvForgetPwd.performClick();
        VerifyPhoneFragment verify = (VerifyPhoneFragment) pages.getTopFragment();
        verify.binding.netPhone.getEditText().setText("13800000000");
        verify.binding.netCode.getEditText().setText("123456");
        verify.binding.tvConfirm.performClick();
        // Confirming the verify page must push the set-password page on top.
        SetPwdFragment setPwd = (SetPwdFragment) pages.getTopFragment();
        setPwd.binding.netPwd.getEditText().setText("654321");
        setPwd.binding.tvConfirm.performClick();
        api.settle(100);
        // The set-password request must send the newly typed password.
        assertEquals("654321", api.request("/user/setPassword").params.get("password"));
        // Finishing the flow closes both pages at once, back to the sign-in form.
        assertTrue(pages.isContainerNull());
        assertFalse(login.isFinishing());
        assertTrue(login.pwdMode);
    }

    @Test
    public void tabsShownAgainAfterTheWindowChangedSizeTakeTheirShareOfTheNewWidth() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        api.settle(5);
        MainTabFrameLayout frame = home.frameLayout;
        // laid out first at the stand-in device's 320 px, the window is laid out at 1080 px while the tabs are hidden
        frame.setTabsVisible(false);
        Screen.layOut(home);
        frame.setTabsVisible(true);
        Screen.layOut(home);

        // Integer division of the width left after both side paddings; a 1080 px frame with 20 px
        // padding gives (1080 - 40) / 4 = 260 px per tab.
        int share = (frame.getWidth() - 2 * frame.sidePadding) / 4;
        View mine = frame.getTab(MainTabConfig.TAB_MINE);
        assertEquals(share, mine.getWidth());
        // The last tab's right edge lands at sidePadding plus four shares, 20 + 1040 = 1060 px in
        // the example above.
        assertEquals(frame.sidePadding + 4 * share, mine.getRight());
    }

    @Test
    public void tabPositionExtraSwitchesTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_TAB_POSITION, MainTabConfig.TAB_MINE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        api.settle(5);
        assertEquals(MainTabConfig.TAB_MINE, MainTabConfig.currentPosition);
        assertTrue(home.frameLayout.getTab(MainTabConfig.TAB_MINE).isSelected());
        // Selecting the requested tab must also deselect the default bookshelf tab.
        assertFalse(home.frameLayout.getTab(MainTabConfig.TAB_BOOKSHELF).isSelected());
    }
}
