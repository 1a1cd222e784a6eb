/*
 * Checks the Mine tab and the settings page for a signed-in account that has set balances. Each
 * test opens its page on a fresh FullscreenActivity through the page's route. Taps idle the main
 * looper before and after, so navigation and posted updates finish. Pages pushed by a tap are read
 * as the top fragment and finished again, so a loop over menu rows starts each tap from the same
 * page.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.user.ui.fragment.AboutFragment;
import com.dralaro.reader.user.ui.fragment.MineFragment;
import com.dralaro.reader.user.ui.fragment.SetFragment;
import com.dralaro.reader.user.ui.view.MenuAbstractView;
import com.dralaro.reader.user.ui.view.MenuWithIcon;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.account.UserInfo;
import app.audio.AudioHelper;
import app.prefs.PrefKeys;
import app.user.UserHelper;

/**
 * The Mine tab and the settings page, for a signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAndSettingsTest {
    /**
     * Replaced on every open, so it always hosts the page opened last.
     */
    private FullscreenActivity activity;

    @Before
    public void signIn() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        // Resets the static last-click time, so a value left by an earlier test does not carry
        // over.
        ClickUtil.lastClickTime = 0;
        // The main balance 120, voucher 30 and month tickets 4 are the figures the Mine page must
        // show.
        UserInfo.getInstance().login("token-1001", new JSONObject(
                "{\"id\":\"1001\",\"nick\":\"读者甲\",\"amountMain\":120,\"amountVoucher\":30,\"monthTicket\":4}"));
    }

    private <T> T open(Class<T> page) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        idle();
        return page.cast(activity.getFragmentManagerWrapper().getTopFragment());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    @Test
    public void mineShowsTheAccountNameAndBalancesAndItsSettingsEntryOpensSettings() {
        MineFragment mine = open(MineFragment.class);

        assertEquals("读者甲", mine.headerLayout.nameView.getText().toString());
        assertEquals("120", mine.accountMoneyMenu.amountView.getText().toString());
        assertEquals("30", mine.voucherMenu.amountView.getText().toString());
        assertEquals("4", mine.monthTicketMenu.amountView.getText().toString());

        // The settings entry is expected to be the last menu item.
        MenuAbstractView settings = mine.menuItems.get(mine.menuItems.size() - 1);
        assertEquals(activity.getString(R.string.read_menu_setting), settings.titleView.getText().toString());
        click(settings);
        assertTrue(activity.getFragmentManagerWrapper().getTopFragment() instanceof SetFragment);
    }

    @Test
    public void everyMineEntryOpensItsPage() {
        MineFragment mine = open(MineFragment.class);
        // Each entry must either push a page or start an activity; the entry's title is the
        // failure message.
        for (MenuAbstractView entry : mine.menuItems) {
            click(entry);
            Object top = activity.getFragmentManagerWrapper().getTopFragment();
            // getNextStartedActivity also consumes the intent, so an activity started for one
            // entry is not credited to the next.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertTrue(entry.titleView.getText().toString(), top != mine || started != null);
            if (top != mine) {
                // Finishes the pushed page, so the next entry is tapped from Mine again.
                activity.getFragmentManagerWrapper().getTopFragment().finish();
                idle();
            }
        }
    }

    @Test
    public void clearingTheCacheDeletesTheCachedAudioAndShowsTheNewSize() throws Exception {
        // Puts a 4096-byte file in a subfolder of the audio cache, so clearing has something to
        // delete and the shown size must change.
        File audio = new File(AudioHelper.getCacheDir(), "1/2.mp3");
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[4096]);
        SetFragment set = open(SetFragment.class);
        String before = set.clearCacheMenu.valueView.getText().toString();

        click(set.clearCacheMenu);
        // Polls up to 200 times, 20 ms apart (about four seconds), until the shown size differs
        // from the one before.
        for (int i = 0; i < 200 && before.equals(set.clearCacheMenu.valueView.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(audio.exists());
        assertFalse(before.equals(set.clearCacheMenu.valueView.getText().toString()));
    }

    @Test
    public void everySettingsRowWithAnArrowOpensItsPage() {
        SetFragment set = open(SetFragment.class);
        ViewGroup rows = (ViewGroup) set.logoutView.getParent();
        int opened = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only MenuWithIcon rows count as rows with an arrow.
            if (!(rows.getChildAt(i) instanceof MenuWithIcon)) {
                continue;
            }
            click(rows.getChildAt(i));
            assertTrue(activity.getFragmentManagerWrapper().getTopFragment() != set);
            activity.getFragmentManagerWrapper().getTopFragment().finish();
            idle();
            opened++;
        }
        // Six such rows are expected, and each must have pushed a page.
        assertEquals(6, opened);
    }

    @Test
    public void aboutFromSettingsShowsTheAppVersion() {
        SetFragment set = open(SetFragment.class);
        ViewGroup rows = (ViewGroup) set.logoutView.getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Finds the row titled with the about text and taps it.
            if (row instanceof MenuWithIcon && activity.getString(R.string.about_app).equals(((MenuWithIcon) row).titleView.getText().toString())) {
                click(row);
            }
        }
        AboutFragment about = (AboutFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // the page's text under its title bar
        TextView text = (TextView) ((ViewGroup) about.getView()).getChildAt(1);
        assertEquals(activity.getString(R.string.app_name) + " 1.0.0", text.getText().toString());
    }

    @Test
    public void audioSwitchIsKeptInTheAccountsPrefs() {
        SetFragment set = open(SetFragment.class);
        assertFalse(set.audioWifiMenu.isChecked());

        click(set.audioWifiMenu);
        assertTrue(set.audioWifiMenu.isChecked());
        // The switch is stored under a key that ends in the signed-in id, 1001.
        assertTrue(PrefKeys.userPrefs.getBoolean("USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_1001", false));
        // A newly opened settings page must read the stored value back.
        assertTrue(open(SetFragment.class).audioWifiMenu.isChecked());
    }

    @Test
    public void logoutAsksFirstThenSignsOutAndOpensSignIn() {
        SetFragment set = open(SetFragment.class);
        assertEquals(View.VISIBLE, set.logoutView.getVisibility());

        // The first tap only shows a confirmation dialog; the account is still signed in.
        click(set.logoutView);
        assertFalse(UserHelper.isGuest());
        // Confirming signs out and starts the login activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(UserHelper.isGuest());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dralaro.reader.login.ui.activity.LoginActivity", started.getComponent().getClassName());
    }
}
