/*
 * Builds the new-user welfare page inside a full-screen activity under Robolectric and checks two
 * outcomes. Before each test a user with id 10001 is logged in and the server answers every claim
 * with an empty JSON object. The first test passes one selected book in the page's arguments, taps
 * confirm, and then polls until the shelf repository holds that book. The second test turns
 * notifications off and taps the push switch. It expects the app notification settings screen to
 * start and no loading dialog to remain.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.reader.world.ui.fragment.ReceiveSuccessFragment;

import org.json.JSONObject;
import app.account.UserInfo;
import com.dralaro.utils.ClickUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.router.ToastUtil;
import bookshelf.BookShelfRepository;
import testsupport.StandInServer;

/** Claiming the new-user welfare puts the chosen books on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    @Rule
    public final StandInServer api = new StandInServer().app();

    @Before
    public void startServer() throws Exception {
        // Login runs before any page is built, so every page in this class is created with a
        // logged-in user.
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
        // The claim's response body is never inspected. The first test judges success only by what
        // ends up on the shelf.
        api.ok("receive/books.json", "{}");
    }

    @Test
    public void claimedBooksGoOnTheShelf() throws Exception {
        ArrayList<ReceiveBooksBean> books = new ArrayList<>();
        ReceiveBooksBean book = new ReceiveBooksBean();
        // Id 31 is the same id the loop below polls the shelf for.
        book.mId = 31;
        book.mName = "Welfare";
        book.isSelect = true;
        books.add(book);
        Bundle args = new Bundle();
        // These keys are the argument names the page reads. A chosen count of 1 matches the single
        // book in the list.
        args.putInt("BUNDLE_NEW_USER_WELFARE_TYPE", 1);
        args.putParcelableArrayList("BUNDLE_WELFARE_CHOSE_BOOKS", books);
        args.putInt("BUNDLE_WELFARE_CHOSE_COUNT", 1);
        // The router URL extra names the fragment class, so the activity opens
        // ReceiveSuccessFragment as its top fragment, which the cast below relies on.
        Intent intent = new Intent().putExtras(args)
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReceiveSuccessFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        ReceiveSuccessFragment page = (ReceiveSuccessFragment) activity.getFragmentManagerWrapper().getTopFragment();
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        page.confirmView.performClick();
        // The click does not put the book on the shelf by itself. The loop waits up to 200 rounds
        // of 10 ms, about two seconds, and idles the main looper each round so that posted
        // callbacks can run. It stops as soon as book 31 shows up.
        for (int i = 0; i < 200 && !BookShelfRepository.isInShelf(31); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the two-second budget ran out, this assertion fails.
        assertTrue(BookShelfRepository.isInShelf(31));
    }

    @Test
    public void turningPushOnWhileTheSystemBlocksItOpensTheSettingsWithoutALoadingLeftBehind() {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_NEW_USER_WELFARE_TYPE", 1);
        // An empty book list is enough here, because this test only needs the page and its push
        // switch.
        args.putParcelableArrayList("BUNDLE_WELFARE_CHOSE_BOOKS", new ArrayList<ReceiveBooksBean>());
        Intent intent = new Intent().putExtras(args)
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReceiveSuccessFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        ReceiveSuccessFragment page = (ReceiveSuccessFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Notifications are blocked on the shadow manager just before the tap, so the switch's
        // click meets the blocked state.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        page.pushSwitch.performClick();
        // Idling runs whatever the click posted, before the started activity and the
        // loading-dialog field are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A null loadingDialog means no loading dialog shown during the redirect was left open.
        assertNull(ToastUtil.loadingDialog);
    }
}
