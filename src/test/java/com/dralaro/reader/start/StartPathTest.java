package com.dralaro.reader.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.login.ui.activity.LoginActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.user.UserHelper;
import stubs.server.ApiServer;

/** The start path through the app's own screens (the application as the manifest names it). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh process: the launch switches are statics that earlier tests in this JVM may have set.
        config.AppSwitches.firstLaunch = false;
        config.AppSwitches.enabled = false;
        data("login/sendCode.json", "{\"code\":0,\"data\":{}}");
        data("login__code=123456__phone=13800000000.json",
                "{\"code\":0,\"data\":{\"token\":\"t1\",\"user\":{\"id\":\"10001\",\"nick\":\"Reader\"}}}");
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void data(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private LoginActivity openLoginFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(agreement.isShowing());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void launcherAgreementSignInHome() throws Exception {
        LoginActivity login = openLoginFromSplash();
        login.binding.netPhone.getEditText().setText("13800000000");
        login.binding.netCodePassword.getEditText().setText("123456");
        login.binding.ivAgree.performClick();
        login.binding.tvLogin.performClick();
        idle(200);
        assertTrue(UserHelper.isRegistered());
        assertEquals("10001", UserHelper.getAccountId());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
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
        idle(50);
        assertFalse(UserHelper.isLoggedIn());
        assertEquals(login.getString(com.dralaro.reader.R.string.login_agree_first), ShadowToast.getTextOfLatestToast());
        for (ApiServer.Request request : server.requests) {
            assertFalse(request.path.equals("/login"));
        }
    }

    @Test
    public void tabPositionExtraSwitchesTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_TAB_POSITION, MainTabConfig.TAB_MINE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle(5);
        assertEquals(MainTabConfig.TAB_MINE, MainTabConfig.currentPosition);
        assertTrue(home.frameLayout.getTab(MainTabConfig.TAB_MINE).isSelected());
        assertFalse(home.frameLayout.getTab(MainTabConfig.TAB_BOOKSHELF).isSelected());
    }
}
