/*
 * Robolectric tests that open book pages inside FullscreenActivity by their page route, answer
 * each page's requests with canned JSON from the api rule's server, and check one row or card:
 * what it shows and where a tap on it leads. Each test registers answers with api.ok before
 * opening, calls open to build the activity and let the first load settle, and reads views through
 * the fragments' public fields. It then pushes the click throttle back, taps, settles again, and
 * checks either the top fragment's arguments or the intent that was started.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.user.ui.fragment.RewardFansListFragment;
import com.dralaro.reader.user.ui.fragment.RewardFragment;
import com.dralaro.reader.world.holder.BookRecommendItemView;
import com.dralaro.reader.world.holder.Reward1st2nd3rdView;
import com.dralaro.reader.world.holder.TicketFansItemView;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.PastTicketsRankFragment;
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.utils.ClickUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserInfo;
import db.NotificationManager;
import testsupport.StandInServer;

/**
 * The book pages' rows and cards: a past monthly-ticket rank row, the fans and month-ticket card of
 * the read tail, the reward list's top three and a feed's editor's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class BookHoldersTest {
    /**
     * A fresh server per test instance, started in setUp after the routing and notification setup.
     */
    @Rule
    public final StandInServer api = new StandInServer().app().settling(100, 10, 0);

    /**
     * RouterHelper is given FullscreenActivity as the container before any page route is launched,
     * and the server is started before the first page can ask for data.
     */
    @Before
    public void setUp() throws Exception {
        NotificationManager.init();
        RouterHelper.setContainerActivityClass(FullscreenActivity.class);
        api.start();
    }

    /**
     * Puts the page arguments and the route URL of the page class into one intent, lets
     * Robolectric create, start and resume FullscreenActivity with it, then settles so the page's
     * first answers are bound before the caller reads views.
     */
    private FullscreenActivity open(Class<?> page, Bundle args) throws InterruptedException {
        Intent intent = new Intent().putExtras(args).putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        return activity;
    }

    @Test
    public void aPastTicketsRankRowShowsTheBookAndItsTicketsAndOpensTheDetail() throws Exception {
        // Registered before open so that the first ticketsRank request finds it: one page holding
        // one entry, book 9 with a count of 1234.
        api.ok("past/ticketsRank.json", "{\"page\":{\"totalPage\":1},\"content\":[{\"num\":1234,"
                + "\"book\":{\"bid\":9,\"showName\":\"Jade\",\"picUrl\":\"\",\"isFinish\":1}}]}");
        Bundle args = new Bundle();
        args.putString("BUNDLE_TIME", "202403");
        FullscreenActivity activity = open(PastTicketsRankFragment.class, args);
        // The page asks for the month before the one passed in BUNDLE_TIME, so the month param is
        // not the argument itself.
        assertEquals("202402", api.server.requests.get(0).params.get("month"));

        PastTicketsRankFragment page = (PastTicketsRankFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The rows live in the first tab's list, and child 0 is its only entry, already laid out
        // by setup.
        RecyclerView list = page.tabPageView.tabs.get(0).list.recyclerView;
        TextView name = list.getChildAt(0).findViewById(com.dralaro.reader.R.id.tv_book_name);
        TextView tickets = list.getChildAt(0).findViewById(com.dralaro.reader.R.id.tv_num);
        assertEquals("Jade", name.getText().toString());
        // The count is shown with the 票 suffix appended, so 1234 is rendered as 1234票.
        assertEquals("1234票", tickets.getText().toString());

        // Moves the recorded last tap back by one full MIN_CLICK_INTERVAL so the performClick
        // below is not dropped as a repeated tap.
        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        list.getChildAt(0).performClick();
        api.settle();
        BookDetailFragment detail = (BookDetailFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Tapping the row pushes BookDetailFragment, carrying the row's bid 9 as its bookId
        // argument.
        assertEquals(9, detail.getArguments().getInt("bookId"));
    }

    @Test
    public void theReadTailFansCardShowsTheTopsOpensTheRewardPageAndAddsItsResult() throws Exception {
        // A reward total of 500 with one fan and a month-ticket total of 40 with one voter; these
        // totals, not the individual amounts, are what the card adds the result to later.
        api.ok("read/tail.json", "{\"isFinish\":0,\"book\":{\"showName\":\"Seven\"},"
                + "\"rewardRank\":{\"amount\":500,\"rankList\":[{\"nick\":\"Fan A\",\"username\":\"fa\",\"amount\":300}]},"
                + "\"monthTicket\":{\"userTotal\":40,\"topRank\":[{\"nick\":\"Voter B\",\"username\":\"vb\",\"num\":9}]}}");
        // Logs a user in before the page opens, so the page loads as a signed-in reader.
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"1\",\"nick\":\"n\"}"));
        Bundle args = new Bundle();
        args.putInt(ReadTailFragment.BOOK_ID_KEY, 7);
        FullscreenActivity activity = open(ReadTailFragment.class, args);
        ReadTailFragment page = (ReadTailFragment) activity.getFragmentManagerWrapper().getTopFragment();
        TicketFansItemView card = page.binding.ticketFansView;
        assertEquals("Fan A", card.fansNickView.getText().toString());
        // The fans amount shows the reward total 500, not the top fan's 300.
        assertEquals("500", card.fansAmountView.getText().toString());
        assertEquals("Voter B", card.ticketNickView.getText().toString());
        assertEquals("40", card.ticketAmountView.getText().toString());

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        ((View) card.ticketNickView.getParent()).performClick();
        // Tapping the row that holds the voter's nick starts the reward page for a result. The
        // intent carries the RewardFragment route, book id 7 and the month-ticket flag.
        Intent reward = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RouterHelper.makePageUrl(RewardFragment.class), reward.getStringExtra(RouterHelper.BUNDLE_KEY_URL));
        assertEquals(7, reward.getIntExtra("bookId", 0));
        assertTrue(reward.getBooleanExtra("BUNDLE_TYPE_MONTH_TICKET", false));

        // Delivers the reward page's result directly. 100 is added to the fans total (500 + 100 =
        // 600) and 2 to the ticket total (40 + 2 = 42). The reward amount travels as a String
        // array and the ticket amount as an int.
        page.onFragmentResult(16, Activity.RESULT_OK, new Intent().putExtra("RESULT_REWARD_AMOUNT", new String[]{"100"})
                .putExtra("RESULT_TICKET_AMOUNT", 2));
        assertEquals("600", card.fansAmountView.getText().toString());
        assertEquals("42", card.ticketAmountView.getText().toString());
    }

    @Test
    public void theRewardTopThreeShowTheFansInPlaceAndOpenTheirHome() throws Exception {
        // Only two fans are returned, so the third place in the top-three row has no one to show.
        api.ok("amount/rank.json", "{\"amount\":0,\"rankList\":[{\"username\":\"a\",\"nick\":\"First\",\"amount\":90},"
                + "{\"username\":\"b\",\"nick\":\"Second\",\"amount\":50}]}");
        Bundle args = new Bundle();
        args.putString("book_id", "5");
        FullscreenActivity activity = open(RewardFansListFragment.class, args);
        RewardFansListFragment page = (RewardFansListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The reward list sits in tab 1; selecting that tab starts its load, and settle waits for
        // it.
        page.tabPageView.selectTab(1);
        api.settle();
        // The first child of that tab's list is the top-three row, which has one column per place.
        Reward1st2nd3rdView top = (Reward1st2nd3rdView) page.tabPageView.tabs.get(1).list.recyclerView.getChildAt(0);
        // As read here, child 1 of a column is the nick and child 2 is the amount: First's nick is
        // in column 0, Second's 50 in column 1, and column 2's amount is hidden because no third
        // fan came back.
        assertEquals("First", ((TextView) top.columns[0].getChildAt(1)).getText().toString());
        assertEquals("50", ((TextView) top.columns[1].getChildAt(2)).getText().toString());
        assertEquals(View.GONE, top.columns[2].getChildAt(2).getVisibility());

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        // Tapping the first place opens a page whose toUserName argument is that fan's username,
        // a.
        top.columns[0].performClick();
        api.settle();
        assertEquals("a", activity.getFragmentManagerWrapper().getTopFragment().getArguments().getString("toUserName"));
    }

    @Test
    public void anEditorsPickShowsItsNoteAndOpensTheBook() throws Exception {
        // Logs in with only an id before the world page loads its channel list.
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"1\"}"));
        api.ok("channel/list.json", "[{\"frequencyId\":\"1\",\"frequencyShowName\":\"Boys\"}]");
        // A single feed board of type bk-Rcmd with isShow 1, holding one book, bid 21, with an
        // editorRecommendation note, on one total page.
        api.ok("frequency/feed.json", "{\"object\":[{\"boardType\":\"bk-Rcmd\",\"isShow\":1,\"item\":"
                + "[{\"bid\":21,\"showName\":\"Pick\",\"editorRecommendation\":\"Read it twice\"}]}],\"page\":{\"totalPage\":1}}");
        FullscreenActivity activity = open(WorldFragment.class, new Bundle());
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The first channel view's list; its first child is the pick row built from that board.
        BookRecommendItemView pick = (BookRecommendItemView) world.channelAdapter.getViews().get(0).pageRecyclerView
                .getRecyclerView().getChildAt(0);
        // Only the start of the note is matched against the recommendation text.
        assertTrue(pick.noteView.getText().toString().startsWith("Read it twice"));
        assertEquals("Pick", pick.titleView.getText().toString());

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        pick.performClick();
        api.settle();
        // The book may open either as a new activity or as a fragment in the same container, so
        // bookId is read from whichever happened. Either way it must be 21.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Bundle opened = next != null ? next.getExtras() : activity.getFragmentManagerWrapper().getTopFragment().getArguments();
        assertEquals(21, opened.getInt("bookId"));
    }
}
