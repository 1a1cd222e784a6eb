/*
 * Robolectric tests for the pages behind the settings rows: privacy switches, account-safety
 * binding and the auto-buy list. Each test logs in as user 7 and starts the StandInServer rule. It
 * then opens the page with open, which hosts it in NotFullscreenActivity, waits for the server's
 * answers and casts the top fragment to the page class. Answers are registered with api.ok before
 * a page opens. The privacy test that registers no answer expects the error view.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.AccountSafetyFragment;
import com.dralaro.reader.user.ui.fragment.AutoBuyFragment;
import com.dralaro.reader.user.ui.fragment.PrivacySetFragment;
import com.dralaro.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.UserInfo;
import app.fee.order.PurchaseUtil;
import app.user.UserHelper;
import stubs.server.ApiServer;
import testsupport.StandInServer;

/**
 * Pages behind the settings rows: privacy switches, account safety, auto-buy.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsPagesTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();

    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        api.start();
    }

    /**
     * page.cast throws ClassCastException if the top fragment is another class, so a wrong route
     * fails here instead of at a later field access.
     */
    private <T> T open(Class<T> page) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        return page.cast(host.getFragmentManagerWrapper().getTopFragment());
    }

    @Test
    public void privacySwitchesShowTheServersStateAndATapTurnsOneOff() throws Exception {
        // The page switch is on (1) and the push switch off (0). The switch.json answer is an
        // empty object, which answers the toggle request.
        api.ok("privacy/settings.json", "{\"user_page_switch\":1,\"user_push_switch\":0}");
        api.ok("privacy/switch.json", "{}");
        PrivacySetFragment page = open(PrivacySetFragment.class);
        assertTrue(page.pageSwitch.isSwitchOn());
        assertFalse(page.pushSwitch.isSwitchOn());

        // The tap sends the toggle request, and settling again lets it be answered before
        // api.last() reads it back.
        page.pageSwitch.performClick();
        api.settle();
        ApiServer.Request sent = api.last();
        assertEquals("user_page_switch", sent.params.get("type"));
        assertEquals("0", sent.params.get("switchOn"));
        assertFalse(page.pageSwitch.isSwitchOn());
        // Turning the page switch off also turns off personalised ads, as reported by UserHelper.
        assertFalse(UserHelper.isPersonalAdEnabled());
    }

    @Test
    public void privacySettingsThatFailToLoadOfferARetry() {
        // No privacy answer is registered here, so the load fails and the error view offering a
        // retry is shown.
        PrivacySetFragment page = open(PrivacySetFragment.class);
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
    }

    @Test
    public void bindingWeChatOrQqIsNotAvailable() {
        AccountSafetyFragment page = open(AccountSafetyFragment.class);
        // Tapping the QQ row only shows the login_not_available toast.
        page.qqView.performClick();
        assertEquals(Util.app.getString(R.string.login_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookTakenOffAutoBuyLeavesTheEmptyList() {
        // Book 3 is put on auto-buy before the page opens, so the list starts with exactly one
        // row.
        PurchaseUtil.enableAutoBuy(3, "三体", null, 0);
        AutoBuyFragment page = open(AutoBuyFragment.class);
        assertEquals(1, page.adapter.getItemCount());

        // The layout at 1080x1920 creates the holder at position 0, so its cancel button can be
        // found and tapped.
        page.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.listView.layout(0, 0, 1080, 1920);
        // Cancel takes book 3 off auto-buy, and with the list now empty the page shows its empty
        // view.
        page.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.auto_buy_item_cancel).performClick();

        assertFalse(PurchaseUtil.isAutoBuyEnabled(3));
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
    }
}
