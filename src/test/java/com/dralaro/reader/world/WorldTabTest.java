/*
 * Tests the world tab, the single-channel page and the home screen's world tab under Robolectric,
 * all fed with canned JSON responses. Before each test a user is logged in, the server starts, and
 * it registers a list of two channels plus a one-board, one-page feed for each channel. A test may
 * override any of these answers before building its activity. After each action the test calls
 * api.settle(), so that requests and main-looper work finish before the asserts run. Together the
 * tests cover channel order, feed loading, refresh, paging, navigation from cards, the comment
 * filter, sub-channel selection, the empty view for privileged-only channels and the sign card.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.holder.BookHorizontalItemView;
import com.dralaro.reader.world.holder.FeedCardView;
import com.dralaro.reader.world.holder.LongTailPostsTopItemView;
import com.dralaro.reader.world.holder.NUserSignTaskItemView;
import com.dralaro.reader.world.holder.SonChannelItemView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.reader.homeframe.model.MainTabConfig;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.reader.world.ui.view.ChannelView;

import org.json.JSONObject;
import app.account.UserInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.prefs.PrefKeys;
import app.session.LeavingReadPageStore;
import bookshelf.BookShelfRepository;
import testsupport.StandInServer;

/** The world tab from stand-in data of two channels (needs a registered user). */
@RunWith(RobolectricTestRunner.class)
public class WorldTabTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(100, 10, 0);

    @Before
    public void startServer() throws Exception {
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
        // The sort values run opposite to the array order. The first test checks that Boys, listed
        // first with sort 2, ends up at index 0.
        api.ok("channel/list.json", "[{\"frequencyId\":\"1\",\"frequencyShowName\":\"Boys\",\"sort\":2},"
                + "{\"frequencyId\":\"2\",\"frequencyShowName\":\"Girls\",\"sort\":1}]");
        // Channel f gets a board named "Hot f" whose one book has bid f*10; for example, channel 2
        // gives "Hot 2" and bid 20. With totalPage 1 there is no next page to fetch.
        for (int f = 1; f <= 2; f++) {
            api.ok("frequency/feed__frequencyId=" + f + ".json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,"
                    + "\"showName\":\"Hot " + f + "\",\"item\":[{\"bid\":" + (f * 10) + ",\"showName\":\"Book " + f + "\"}]}],"
                    + "\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        }
    }

    @Test
    public void channelsShowTheirFeedsAndABookOpensItsDetail() throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Settling lets both the channel list and the first channel's feed arrive before the
        // adapter and its views are read.
        api.settle();
        assertEquals(2, world.channelAdapter.getViews().size());
        assertEquals("Boys", world.channels.get(0).name);
        ChannelView boys = world.channelAdapter.getViews().get(0);
        // The first board's showName tells which channel's feed filled this view.
        assertEquals("Hot 1", ((app.channel.item.CommentItem) boys.pageRecyclerView.getData().get(0)).showName);

        // Selecting the second page of the pager should produce a request for channel 2's feed,
        // which the log check confirms.
        world.binding.viewPage.setCurrentItem(1);
        api.settle();
        assertTrue(api.log().contains("frequencyId=2"));

        // The holder is created and bound through the adapter directly instead of being taken from
        // laid-out children. This way the click below lands on a card bound to the first board.
        com.dralaro.reader.base.recyclerview.BaseHolder holder = boys.pageRecyclerView.getAdapter()
                .onCreateViewHolder(boys.pageRecyclerView.getRecyclerView(), app.channel.item.ViewTypes.BOOK_VERTICAL);
        boys.pageRecyclerView.getAdapter().onBindViewHolder(holder, 0);
        ((FeedCardView) holder.itemView).rowsLayout.getChildAt(0).performClick();
        api.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The detail page may come up either as a new activity or as a fragment in the same
        // activity. So the check reads the started intent's URL extra if there is one, and
        // otherwise the top fragment's class name.
        String opened = next != null ? next.getStringExtra(RouterHelper.BUNDLE_KEY_URL)
                : activity.getFragmentManagerWrapper().getTopFragment().getClass().getName();
        assertTrue(opened, opened.contains("BookDetailFragment"));
    }

    @Test
    public void pullingAChannelWithoutSubChannelsDownReloadsItsFeed() throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        // The answer is swapped only after the first load. The view can therefore show "New 1"
        // only if the refresh sends a new request.
        api.ok("frequency/feed__frequencyId=1.json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,"
                + "\"showName\":\"New 1\",\"item\":[{\"bid\":11}]}],\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        ChannelView boys = world.channelAdapter.getViews().get(0);
        // autoRefresh drives the pull-to-refresh from code; the settle after it lets the new
        // request finish.
        boys.pageRecyclerView.refreshLayout.autoRefresh();
        api.settle();
        assertEquals("New 1", ((app.channel.item.CommentItem) boys.pageRecyclerView.getData().get(0)).showName);
    }

    @Test
    public void aSingleChannelPageShowsItsFeed() throws Exception {
        // The channel_id and channel_name extras pick channel 2 directly, so no channel list is
        // needed for this page.
        Intent intent = new Intent().putExtra("channel_id", "2").putExtra("channel_name", "Girls")
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(SingleFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        SingleFragment single = (SingleFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        assertEquals("Hot 2", ((app.channel.item.CommentItem) single.channelView.pageRecyclerView.getData().get(0)).showName);
    }

    @Test
    public void aChannelsNextPageIsAppended() throws Exception {
        // Page one reports totalPage 2, and a second file answers the page=2 request. Reaching the
        // end of the list must therefore fetch page 2 and append it.
        api.ok("frequency/feed__frequencyId=2.json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,\"showName\":\"Hot 2\","
                + "\"item\":[{\"bid\":20}]}],\"page\":{\"currentPage\":1,\"totalPage\":2}}");
        api.ok("frequency/feed__frequencyId=2__page=2.json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,\"showName\":\"More 2\","
                + "\"item\":[{\"bid\":21}]}],\"page\":{\"currentPage\":2,\"totalPage\":2}}");
        Intent intent = new Intent().putExtra("channel_id", "2").putExtra("channel_name", "Girls")
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(SingleFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        SingleFragment single = (SingleFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        // With only one item in the list, position 0 is also the last position. This scroll is
        // what the test relies on to start the next-page load.
        single.channelView.pageRecyclerView.getRecyclerView().scrollToPosition(0);
        api.settle();
        assertTrue(api.log().contains("frequencyId=2&page=2"));
        // After the append the list holds two boards: the first page's board at index 0 and "More
        // 2" at index 1.
        assertEquals(2, single.channelView.pageRecyclerView.getData().size());
        assertEquals("More 2", ((app.channel.item.CommentItem) single.channelView.pageRecyclerView.getData().get(1)).showName);
    }

    @Test
    public void aBoardsMoreHeaderShowsAndOpensItsChannel() throws Exception {
        // The horizontal board sets isMore 1 with the label "All" and a jumpUrl whose key is 2 and
        // whose name is Girls. The card's header should show this label and follow the URL.
        api.ok("frequency/feed__frequencyId=1.json", "{\"object\":[{\"boardType\":\"bk-Hori\",\"isShow\":1,\"showName\":\"Hot 1\","
                + "\"isMore\":1,\"moreName\":\"All\",\"jumpUrl\":\"dralaro://native/world/channel?key=2&name=Girls\","
                + "\"item\":[{\"bid\":10,\"showName\":\"Book 1\"}]}],\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        ChannelView boys = world.channelAdapter.getViews().get(0);
        com.dralaro.reader.base.recyclerview.BaseHolder holder = boys.pageRecyclerView.getAdapter()
                .onCreateViewHolder(boys.pageRecyclerView.getRecyclerView(), app.channel.item.ViewTypes.BOOK_HORIZONTAL);
        boys.pageRecyclerView.getAdapter().onBindViewHolder(holder, 0);
        BookHorizontalItemView card = (BookHorizontalItemView) holder.itemView;
        // On the header, the first view must be visible, the second shows the board title and the
        // fourth the more label. The third view is the one clicked below.
        assertEquals(android.view.View.VISIBLE, card.contentAdapter.first.getVisibility());
        assertEquals("Hot 1", card.contentAdapter.second.getText().toString());
        assertEquals("All", card.contentAdapter.fourth.getText().toString());

        card.contentAdapter.third.performClick();
        api.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The result string joins where the page opened with its channel_id, read from the intent
        // or from the top fragment's arguments. The test requires SingleFragment and a trailing "
        // 2".
        String opened = next != null ? next.getStringExtra(RouterHelper.BUNDLE_KEY_URL) + " " + next.getStringExtra("channel_id")
                : activity.getFragmentManagerWrapper().getTopFragment().getClass().getName()
                + " " + activity.getFragmentManagerWrapper().getTopFragment().getArguments().getString("channel_id");
        assertTrue(opened, opened.contains("SingleFragment") && opened.endsWith(" 2"));
    }

    @Test
    public void theHomeWorldTabShowsTheChannelsAndOffersTheBookLeftOffAWhileAgo() throws Exception {
        // Book 5 is put on the shelf, and the prefs record it as the book last left. Its timestamp
        // is set one millisecond past readTimeoutMs, so it counts as left a while ago.
        BookShelfRepository.addBook(5, "Five", null, false, 1);
        PrefKeys.appPrefs.putInt("READING_BOOK_ID_LEAVING_READ_PAGE", 5);
        PrefKeys.appPrefs.putLong("TIMESTAMP_LEAVING_READ_PAGE", System.currentTimeMillis() - LeavingReadPageStore.readTimeoutMs - 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Here the world tab comes from the home screen's tab bar instead of being opened by URL.
        home.frameLayout.getTab(MainTabConfig.TAB_WORLD).performClick();
        api.settle();
        WorldFragment world = (WorldFragment) home.mainTabFragment.getCurrentPage();
        assertEquals(2, world.channelAdapter.getViews().size());
        // Idling the looper for two seconds lets delayed callbacks run. The continue-reading
        // layout must be attached by then and carry book 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(world.continueReadLayout.getParent());
        assertEquals(5, world.continueReadLayout.bookId);
    }

    @Test
    public void theFeedsTailListFollowsTheCommentFilter() throws Exception {
        // This long-tail board has no items of its own. Its posts are fetched from driver/topics
        // using its driveId d1.
        api.ok("frequency/feed__frequencyId=1.json", "{\"object\":[{\"boardType\":\"long-tail-list\","
                + "\"driveId\":\"d1\",\"resType\":\"5\",\"isShow\":1,\"showName\":\"Posts\"}],\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        api.ok("driver/topics.json", "{\"topicList\":[{\"topicID\":\"p1\",\"title\":\"T\"}],\"page\":{\"hasNext\":false}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        // Each log entry holds the path and then the query. The first topics load asks with
        // channel=all for page 1.
        assertTrue(api.log().contains("/driver/topics driverId=d1&channel=all&page=1"));

        ChannelView boys = world.channelAdapter.getViews().get(0);
        com.dralaro.reader.base.recyclerview.BaseHolder holder = boys.pageRecyclerView.getAdapter()
                .onCreateViewHolder(boys.pageRecyclerView.getRecyclerView(), app.channel.item.ViewTypes.LONG_TAIL_POSTS_TOP);
        // The header item is bound from the channel view's own tabHeaderItem, not from the feed
        // data.
        holder.bindHolder(boys.tabHeaderItem, 0);
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        ((LongTailPostsTopItemView) holder.itemView).commentLayout.performClick();
        api.settle();
        assertTrue(api.log().contains("/driver/topics driverId=d1&channel=comment&page=1"));
    }

    @Test
    public void theSecondSubChannelStaysSelectedAndTheFirstCanBeChosenAgain() throws Exception {
        // This list has a single channel with two children, 11 "All" and 12 "Talk", and each child
        // gets its own feed below.
        api.ok("channel/list.json", "[{\"frequencyId\":\"1\",\"frequencyShowName\":\"Boys\",\"children\":["
                + "{\"frequencyId\":\"11\",\"frequencyShowName\":\"All\"},{\"frequencyId\":\"12\",\"frequencyShowName\":\"Talk\"}]}]");
        for (int f = 11; f <= 12; f++) {
            api.ok("frequency/feed__frequencyId=" + f + ".json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,"
                    + "\"showName\":\"Hot " + f + "\",\"item\":[{\"bid\":" + f + "}]}],\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        }
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        ChannelView boys = world.channelAdapter.getViews().get(0);

        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        // The row is looked up again each time from the laid-out children. Tapping the second tab
        // must move both the channel's currentTabIndex and the row's selection to 1.
        subChannelRow(boys).tabContainer.getChildAt(1).performClick();
        api.settle();
        assertEquals(1, boys.currentTabIndex);
        assertEquals(1, subChannelRow(boys).getSelectedIndex());

        // The timer is reset again because this tap comes right after the first one. Without the
        // reset, the first tap would still count as recent when this one is made.
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL;
        subChannelRow(boys).tabContainer.getChildAt(0).performClick();
        api.settle();
        // Choosing the first tab after the second one must move the index back to 0.
        assertEquals(0, boys.currentTabIndex);
    }

    @Test
    public void onlyChannelsForPrivilegedUsersShowTheEmptyView() throws Exception {
        // The only channel carries userTimeType 1. For this user it is left out, which leaves no
        // channel views and shows the common view.
        api.ok("channel/list.json", "[{\"frequencyId\":\"1\",\"frequencyShowName\":\"New\",\"userTimeType\":1}]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        WorldFragment world = (WorldFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        assertEquals(0, world.channelAdapter.getViews().size());
        assertEquals(android.view.View.VISIBLE, world.binding.commonView.getVisibility());
    }

    @Test
    public void aSignCardWithoutDaysTakesTheSignInfo() throws Exception {
        // The sign info reports three check-in days, already checked in, for the card to pick up.
        api.ok("sign/info.json", "{\"checkInDays\":3,\"checkIn\":true}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(WorldFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        // The card is built on its own with the activity as its context. It is bound to a section
        // item whose last two fields are null, so its sign data has to come from the sign/info
        // request.
        NUserSignTaskItemView card = new NUserSignTaskItemView(activity);
        card.bindData(new app.channel.item.CommentSectionItem(1, "Sign", null, null));
        api.settle();
        assertEquals(2, card.signData.pageIndex);
    }

    /**
     * Scans only the RecyclerView's currently laid-out children and returns the first sub-channel
     * row it finds. If none is laid out it returns null, and the callers then fail on their next
     * call.
     */
    private static SonChannelItemView subChannelRow(ChannelView channel) {
        androidx.recyclerview.widget.RecyclerView list = channel.pageRecyclerView.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SonChannelItemView) {
                return (SonChannelItemView) list.getChildAt(i);
            }
        }
        return null;
    }
}
