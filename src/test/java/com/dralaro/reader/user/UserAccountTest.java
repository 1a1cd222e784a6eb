/*
 * Exercises the account pages of a user signed in with a nick, both balances and a masked phone,
 * opening each page through a routed host activity. The profile tests edit the introduction and
 * upload a cropped avatar, and the account page test reads the balances and the phone.
 * Unregistering passes through phone verification and a confirm dialog before the request is sent
 * and the user is signed out. The last test lays the pages out full screen and taps the account
 * entries to check that each opens its page.
 */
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
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.fee.ui.fragment.RechargeFragment;
import com.dralaro.reader.login.ui.fragment.VerifyPhoneFragment;
import com.dralaro.reader.matisse.ui.MatisseActivity;
import com.dralaro.reader.user.ui.fragment.EditProfileFragment;
import com.dralaro.reader.user.ui.fragment.MyAccountFragment;
import com.dralaro.reader.user.ui.fragment.OrderRecordFragment;
import com.dralaro.reader.user.ui.fragment.RechargeRecordFragment;
import com.dralaro.reader.user.ui.fragment.UnRegisterFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.account.UserInfo;
import app.user.UserHelper;
import testsupport.Screen;
import testsupport.StandInServer;

/**
 * The account pages of a signed-in user: profile, balances, unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();
    private NotFullscreenActivity host;

    @Before
    public void setUp() throws Exception {
        // The login JSON supplies what later assertions read back: nick 读者 as the nick parameter,
        // 120 and 30 as the two balances, and the masked phone.
        UserInfo.getInstance().login("token-7", new JSONObject(
                "{\"id\":\"7\",\"nick\":\"读者\",\"amountMain\":120,\"amountVoucher\":30,\"phone\":\"138****0000\"}"));
        api.start();
    }

    /**
     * Builds a host for the page's route, lets pending requests finish, and returns the top
     * fragment cast to the page type. The host stays in the field so tests can read started
     * activities and the fragment stack.
     */
    private <T> T open(Class<T> page) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        return page.cast(host.getFragmentManagerWrapper().getTopFragment());
    }

    @Test
    public void aNewIntroductionIsSavedToTheServerAndTheAccount() throws Exception {
        api.ok("edit/profile.json", "{}");
        EditProfileFragment page = open(EditProfileFragment.class);

        page.descEdit.setText("爱读书");
        // Typing a new introduction is expected to enable save.
        assertTrue(page.saveButton.isEnabled());
        page.saveButton.performClick();
        api.settle();

        assertEquals("/edit/profile", api.last().path);
        assertEquals("爱读书", api.last().params.get("introduction"));
        // The unchanged nick from the login is still sent alongside the new introduction.
        assertEquals("读者", api.last().params.get("nick"));
        assertEquals("爱读书", UserHelper.getUserId());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAsTheAvatar() throws Exception {
        api.ok("upload/avatar.json", "\"http://img/a.png\"");
        // Storage permissions are granted before the page opens, so the head tap is expected to
        // start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfileFragment page = open(EditProfileFragment.class);

        page.headLayout.performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // A real 4 by 4 PNG is written to the rule's temp folder, so the crop URI handed back
        // points at a readable image.
        File cropped = api.tmp.newFile("crop.png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cropped));
        // Delivers the picker's result by hand with the crop URI, because Robolectric never runs
        // the started activity.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MatisseActivity.EXTRA_RESULT_CROP_URI, Uri.fromFile(cropped)));
        api.settle();

        assertEquals("/upload/avatar", api.last().path);
        assertEquals("http://img/a.png", UserHelper.getBindInfo());
    }

    @Test
    public void myAccountShowsTheBalancesAndThePhone() {
        MyAccountFragment page = open(MyAccountFragment.class);

        // Both balances come straight from the login JSON: amountMain 120 and amountVoucher 30.
        assertEquals("120", page.mainMoneyText.getText().toString());
        assertEquals("30", page.voucherMoneyText.getText().toString());
        assertEquals(View.VISIBLE, page.phoneText.getVisibility());
        assertTrue(page.phoneText.getText().toString().contains("138****0000"));
    }

    @Test
    public void unregisteringAfterThePhoneIsVerifiedSignsOutAndOpensSignIn() throws Exception {
        api.ok("unregister.json", "{}");
        UnRegisterFragment page = open(UnRegisterFragment.class);
        // The unregister tap first puts phone verification on top of the stack; the request
        // follows only in later steps.
        page.unregisterButton.performClick();
        api.settle();
        AbsBaseFragment verify = host.getFragmentManagerWrapper().getTopFragment();
        assertTrue(verify instanceof VerifyPhoneFragment);

        // The verify page's result carries the code 1234, which must reach the unregister request
        // as pCode.
        verify.setResult(Activity.RESULT_OK, new Intent().putExtra("phone", "13800000000").putExtra("code", "1234"));
        verify.finish();
        api.settle();
        // Confirms the dialog shown after verification returns; the request and sign-out are
        // checked after this.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        api.settle();

        assertEquals("/unregister", api.last().path);
        assertEquals("1234", api.last().params.get("pCode"));
        assertTrue(UserHelper.isGuest());
        assertEquals("com.dralaro.reader.login.ui.activity.LoginActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileAndAccountPagesCoverThePageBelowAndTheAccountsEntriesOpenTheirPages() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(EditProfileFragment.class))).setup().get();
        api.settle();
        EditProfileFragment profile = (EditProfileFragment) activity.getFragmentManagerWrapper().getTopFragment();
        Screen.layOut(activity);
        Screen.assertOpaque(profile.getView());
        // Each profile field must actually be seen on screen, not merely be present in the view
        // tree.
        for (View entry : new View[]{profile.headImage, profile.nickEdit, profile.descEdit}) {
            Screen.assertSeen(entry);
        }

        activity = Robolectric.buildActivity(FullscreenActivity.class, new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MyAccountFragment.class))).setup().get();
        api.settle();
        MyAccountFragment account = (MyAccountFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The two arrays pair by index: each entry id must open the page class at the same
        // position.
        int[] entries = {R.id.account_recharge, R.id.account_order_record_layout, R.id.account_recharge_record_layout};
        Class<?>[] pages = {RechargeFragment.class, OrderRecordFragment.class, RechargeRecordFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // The account page is laid out again on each pass because the page opened over it was
            // just finished.
            Screen.layOut(activity);
            Screen.assertOpaque(account.getView());
            Screen.tap(account.getView().findViewById(entries[i]));
            api.settle();
            AbsBaseFragment opened = activity.getFragmentManagerWrapper().getTopFragment();
            // The simple class name serves as the failure message, naming the page that actually
            // opened.
            assertTrue(opened.getClass().getSimpleName(), pages[i].isInstance(opened));
            opened.finish();
            api.settle();
        }
    }
}
