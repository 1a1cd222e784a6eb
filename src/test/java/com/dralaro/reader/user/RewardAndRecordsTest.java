/*
 * Covers two signed-in flows against canned answers: sending a reward at a chosen gear and
 * reporting its amount back, and picking a month so the month ticket records reload. The host
 * activity is kept in a field so each test can read what it started and what result it set. In the
 * picker flow, the started page gets its own host, and its result is fed back to the first host by
 * hand.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.MonthTicketRecordFragment;
import com.dralaro.reader.user.ui.fragment.RecordSelectDateFragment;
import com.dralaro.reader.user.ui.fragment.RewardFragment;
import com.dralaro.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserInfo;
import testsupport.StandInServer;

/**
 * Reward at a gear, and the month ticket records with their month picker, signed in, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAndRecordsTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();
    private NotFullscreenActivity host;

    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        api.start();
    }

    @Test
    public void aRewardAtAGearIsSentAndItsAmountGoesBackToTheCaller() throws Exception {
        api.ok("reward/gear.json", "{\"accountAmount\":100,\"gearList\":[{\"name\":\"小\",\"amount\":10},{\"name\":\"大\",\"amount\":50}]}");
        api.ok("reward.json", "{}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RewardFragment.class)).putExtra("bookId", 5);
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        RewardFragment page = (RewardFragment) host.getFragmentManagerWrapper().getTopFragment();
        // The gear list is measured at full width and at most screen height, then laid out, so its
        // holders exist for the tap below.
        page.gearList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        page.gearList.layout(0, 0, 1080, 1920);

        // Position 1 is the second gear, amount 50, so the reward request must carry amount "50"
        // along with the page's bookId 5.
        page.gearList.findViewHolderForAdapterPosition(1).itemView.performClick();
        api.settle();
        page.rewardButton.performClick();
        api.settle();

        assertEquals("/reward", api.last().path);
        assertEquals("50", api.last().params.get("amount"));
        assertEquals("5", api.last().params.get("bookId"));
        // With accountAmount 100, the expected balance text is formatted with 50, which is 100
        // less the 50 sent.
        assertEquals(Util.app.getString(R.string.reward_balance, 50), page.balanceText.getText().toString());
        page.finish();
        // The sent amount comes back as a one-element string array.
        assertArrayEquals(new String[]{"50"}, shadowOf(host).getResultIntent().getStringArrayExtra("RESULT_REWARD_AMOUNT"));
    }

    @Test
    public void theMonthPickedForTheRecordsReloadsThem() throws Exception {
        api.ok("month/ticketRecord.json", "[]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MonthTicketRecordFragment.class));
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        MonthTicketRecordFragment page = (MonthTicketRecordFragment) host.getFragmentManagerWrapper().getTopFragment();

        page.recordContainer.performClick();
        api.settle();
        Intent started = shadowOf(host).getNextStartedActivity();
        NotFullscreenActivity pickerHost = Robolectric.buildActivity(NotFullscreenActivity.class, started).setup().get();
        RecordSelectDateFragment picker = (RecordSelectDateFragment) pickerHost.getFragmentManagerWrapper().getTopFragment();
        ViewGroup months = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        // The last child of the picker's first view group is the month picked; it must reach the
        // records both as the month parameter and as the date label.
        months.getChildAt(months.getChildCount() - 1).performClick();
        // Hands the picker's result code and intent to the records host as if the picker had
        // returned, which is what the reload assertions below depend on.
        shadowOf(host).receiveResult(started, shadowOf(pickerHost).getResultCode(), shadowOf(pickerHost).getResultIntent());
        api.settle();

        assertEquals("/month/ticketRecord", api.last().path);
        assertEquals("202211", api.last().params.get("month"));
        assertEquals("2022年11月", page.dateText.getText().toString());
    }
}
