package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.login.ui.fragment.VerifyPhoneFragment;
import com.dralaro.reader.matisse.ui.MatisseActivity;
import com.dralaro.reader.user.ui.fragment.EditProfileFragment;
import com.dralaro.reader.user.ui.fragment.MyAccountFragment;
import com.dralaro.reader.user.ui.fragment.UnRegisterFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.account.UserInfo;
import app.user.UserHelper;
import stubs.server.ApiServer;

/**
 * The account pages of a signed-in user: profile, balances, unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;
    private NotFullscreenActivity host;

    @Before
    public void setUp() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        ClickUtil.lastClickTime = 0;
        UserInfo.getInstance().login("token-7", new JSONObject(
                "{\"id\":\"7\",\"nick\":\"读者\",\"amountMain\":120,\"amountVoucher\":30,\"phone\":\"138****0000\"}"));
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void data(String path) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8));
    }

    private <T> T open(Class<T> page) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        settle();
        return page.cast(host.getFragmentManagerWrapper().getTopFragment());
    }

    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private ApiServer.Request last() {
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void aNewIntroductionIsSavedToTheServerAndTheAccount() throws Exception {
        data("edit/profile.json");
        EditProfileFragment page = open(EditProfileFragment.class);

        page.descEdit.setText("爱读书");
        assertTrue(page.saveButton.isEnabled());
        page.saveButton.performClick();
        settle();

        assertEquals("/edit/profile", last().path);
        assertEquals("爱读书", last().params.get("introduction"));
        assertEquals("读者", last().params.get("nick"));
        assertEquals("爱读书", UserHelper.getUserId());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAsTheAvatar() throws Exception {
        File answer = new File(tmp.getRoot(), "upload/avatar.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"code\":0,\"data\":\"http://img/a.png\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfileFragment page = open(EditProfileFragment.class);

        page.headLayout.performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        File cropped = tmp.newFile("crop.png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cropped));
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MatisseActivity.EXTRA_RESULT_CROP_URI, Uri.fromFile(cropped)));
        settle();

        assertEquals("/upload/avatar", last().path);
        assertEquals("http://img/a.png", UserHelper.getBindInfo());
    }

    @Test
    public void myAccountShowsTheBalancesAndThePhone() {
        MyAccountFragment page = open(MyAccountFragment.class);

        assertEquals("120", page.mainMoneyText.getText().toString());
        assertEquals("30", page.voucherMoneyText.getText().toString());
        assertEquals(View.VISIBLE, page.phoneText.getVisibility());
        assertTrue(page.phoneText.getText().toString().contains("138****0000"));
    }

    @Test
    public void unregisteringAfterThePhoneIsVerifiedSignsOutAndOpensSignIn() throws Exception {
        data("unregister.json");
        UnRegisterFragment page = open(UnRegisterFragment.class);
        page.unregisterButton.performClick();
        settle();
        AbsBaseFragment verify = host.getFragmentManagerWrapper().getTopFragment();
        assertTrue(verify instanceof VerifyPhoneFragment);

        verify.setResult(Activity.RESULT_OK, new Intent().putExtra("phone", "13800000000").putExtra("code", "1234"));
        verify.finish();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("/unregister", last().path);
        assertEquals("1234", last().params.get("pCode"));
        assertTrue(UserHelper.isGuest());
        assertEquals("com.dralaro.reader.login.ui.activity.LoginActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
