/*
 * Drives the month ticket page inside real host activities, with a signed-in account and canned
 * server answers set up for each test. The first test checks the shown balance and that the change
 * control asks for another book batch. It then checks that voting for a book routes to the reward
 * page with that book's id and a month-ticket flag, and opens that route to see it lay out as a
 * partial panel. The second test lays the page out full screen, taps its controls, and walks
 * through the vote and gain record pages to the month picker.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.MonthTicketFragment;
import com.dralaro.reader.user.ui.fragment.MonthTicketRecordFragment;
import com.dralaro.reader.user.ui.widget.MonthTicketChangeBookView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserInfo;
import testsupport.Screen;
import testsupport.StandInServer;

/**
 * The month ticket page: my tickets, the books to vote for, a new batch, and voting through the
 * reward page.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthTicketTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();

    /**
     * Each test runs as signed-in user 7, so the pages opened later find an account in place.
     */
    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        api.start();
    }

    @Test
    public void ticketsAndBooksShowAndABooksVoteOpensTheRewardPageInTicketMode() throws Exception {
        api.ok("month/ticketInfo.json", "{\"monthTotal\":2,\"balance\":5,\"amount\":150,\"gearList\":[{\"amount\":100,\"num\":1},{\"amount\":200,\"num\":2}]}");
        api.ok("month/ticketBooks.json", "[{\"bid\":8,\"showName\":\"山海经\"},{\"bid\":9,\"showName\":\"西游记\"}]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MonthTicketFragment.class));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        MonthTicketFragment page = (MonthTicketFragment) host.getFragmentManagerWrapper().getTopFragment();

        // The label shows the balance field (5), not monthTotal (2) or amount (150).
        assertEquals("5", page.ticketCountText.getText().toString());
        assertEquals(2, page.changeContainer.getChildCount());
        // Counting requests before the tap lets the check below demand exactly one new call, made
        // to the books list path.
        int requests = api.server.requests.size();
        page.rootView.findViewById(R.id.ll_change_a_change).performClick();
        api.settle();
        assertEquals(requests + 1, api.server.requests.size());
        assertEquals("/month/ticketBooks", api.server.requests.get(requests).path);

        ((MonthTicketChangeBookView) page.changeContainer.getChildAt(1)).rewardView.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        Bundle args = started.getExtras();
        assertTrue(started.getStringExtra(RouterHelper.BUNDLE_KEY_URL).contains("RewardFragment"));
        assertEquals(9, args.getInt("bookId"));
        assertTrue(args.getBoolean("BUNDLE_TYPE_MONTH_TICKET"));

        // the reward page is a panel at the bottom of its host, over the dimmed page below
        NotFullscreenActivity rewardHost = Robolectric.buildActivity(NotFullscreenActivity.class, started).setup().get();
        api.settle();
        Screen.layOut(rewardHost);
        View panel = rewardHost.getFragmentManagerWrapper().getTopFragment().getView();
        Screen.assertOpaque(panel);
        // A height above zero but below the host's slide layout shows that the panel covers only
        // part of the screen.
        assertTrue(panel.getHeight() > 0 && panel.getHeight() < rewardHost.slideLayout.getHeight());
    }

    @Test
    public void thePageCoversThePageBelowAndTheRecordsAndTheMonthPickerOpenByATap() throws Exception {
        api.ok("month/ticketInfo.json", "{\"monthTotal\":2,\"balance\":5,\"amount\":150,\"gearList\":[{\"amount\":100,\"num\":1}]}");
        api.ok("month/ticketBooks.json", "[{\"bid\":8,\"showName\":\"山海经\"}]");
        api.ok("month/ticketRecord.json", "[]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MonthTicketFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        MonthTicketFragment page = (MonthTicketFragment) activity.getFragmentManagerWrapper().getTopFragment();
        Screen.layOut(activity);
        Screen.assertOpaque(page.getView());
        // These taps only have to run without failing; the change tap asks for a new batch, which
        // settle lets finish.
        Screen.tap(page.rootView.findViewById(R.id.tv_month_ticket_question));
        Screen.tap(page.rootView.findViewById(R.id.ll_change_a_change));
        api.settle();

        Screen.tap(page.rootView.findViewById(R.id.fl_month_ticket_vote_record));
        MonthTicketRecordFragment votes = (MonthTicketRecordFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The vote record entry opens the record page with TYPE_VOTE, while the gain entry below
        // opens it with type 0.
        assertEquals(MonthTicketRecordFragment.TYPE_VOTE, votes.mPresenter.type);
        // Finishing the vote records returns to the month ticket page, which is laid out again
        // before the next tap.
        votes.finish();
        api.settle();
        Screen.layOut(activity);
        Screen.tap(page.rootView.findViewById(R.id.fl_month_ticket_gain_record));
        api.settle();
        MonthTicketRecordFragment gains = (MonthTicketRecordFragment) activity.getFragmentManagerWrapper().getTopFragment();
        assertEquals(0, gains.mPresenter.type);
        Screen.layOut(activity);
        Screen.assertOpaque(gains.getView());
        Screen.tap(gains.rootView.findViewById(R.id.ll_recode));
        // The records' date control is expected to route to the month picker, as the started
        // intent's url shows.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(RouterHelper.BUNDLE_KEY_URL).contains("RecordSelectDateFragment"));
    }
}
