/*
 * Opens each list page of a signed-in user in a routed host, with canned answers keyed by request
 * path and, after a double underscore, a parameter. Rows are checked by laying out the page's
 * RecyclerView and reading the bound views. The tests then drive interactions: follow status
 * updates, a talk follow, deleting a chapter comment, and closing an update notice. Several tests
 * check what a page filters out, such as a null reply or a topic without an id, and what it keeps,
 * such as the newest reply time saved per account.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.FansFragment;
import com.dralaro.reader.user.ui.fragment.FollowFragment;
import com.dralaro.reader.user.ui.fragment.MineChapterTopicFragment;
import com.dralaro.reader.user.ui.fragment.MinePublishFragment;
import com.dralaro.reader.user.ui.fragment.NotifyReplyFragment;
import com.dralaro.reader.user.ui.fragment.RewardFansListFragment;
import com.dralaro.reader.user.ui.fragment.UpdateNotifyFragment;
import com.dralaro.reader.user.ui.fragment.UserHomeFragment;
import com.dralaro.reader.user.ui.holder.TalkItemView;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.UserInfo;
import app.book.UpdateNotifyBean;
import app.prefs.PrefKeys;
import stubs.server.ApiServer;
import testsupport.StandInServer;

/**
 * The user pages with lists (fans, follows, my publish, replies, update notices, reward fans),
 * signed in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();
    private NotFullscreenActivity host;

    /**
     * Signs in as user 7 with nick 我, so pages that compare against the current user, such as the
     * home head and the fans rank, can find it.
     */
    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\",\"nick\":\"我\"}"));
        api.start();
    }

    /**
     * Puts one string extra beside the route so each page gets its argument, such as a user name
     * or book id. It then builds the host, settles requests and returns the top fragment as the
     * page type.
     */
    private <T> T open(Class<T> page, String key, String value) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page)).putExtra(key, value);
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        return page.cast(host.getFragmentManagerWrapper().getTopFragment());
    }

    /**
     * Lays out the list's inner RecyclerView at 1080 by 1920 so its rows are bound; without
     * layout, findViewHolderForAdapterPosition returns null.
     */
    private static View row(BasePageRecyclerView list, int position) {
        RecyclerView view = list.getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fansListShowsTheUsersFansAndTakesTheFollowStatusTheirHomeReturns() throws Exception {
        api.ok("user/fans__toUserName=u9.json", "{\"users\":[{\"username\":\"u1\",\"nick\":\"甲\",\"followStatus\":3}],\"hasNext\":false}");
        FansFragment page = open(FansFragment.class, "userName", "u9");

        // The user name handed to the page is what the fans request carries as toUserName.
        assertEquals("u9", api.server.requests.get(0).params.get("toUserName"));
        assertEquals("甲", text(row(page.recyclerView, 0), R.id.user_row_name));
        // followStatus 3 is expected to show the plain follow label.
        assertEquals(Util.app.getString(R.string.follow), text(row(page.recyclerView, 0), R.id.user_row_status));

        // Result code -1 is Activity.RESULT_OK; a result for u1 with follow_status 1, of the kind
        // a user's home returns, switches that row to the followed label.
        page.onPageResult(10, -1, new Intent().putExtra("user_name", "u1").putExtra("follow_status", 1));
        assertEquals(Util.app.getString(R.string.followed), text(row(page.recyclerView, 0), R.id.user_row_status));
    }

    @Test
    public void myHomeShowsMyNameAndItsFansEntryOpensMyFans() throws Exception {
        api.ok("user/fans__toUserName=7.json", "{\"users\":[]}");
        // toUserName 7 is the signed-in user, so the head shows the login nick 我.
        UserHomeFragment home = open(UserHomeFragment.class, "toUserName", "7");
        assertEquals("我", home.headView.fixHeadView.nameText.getText().toString());

        home.headView.fixHeadView.fansView.performClick();
        api.settle();
        assertTrue(host.getFragmentManagerWrapper().getTopFragment() instanceof FansFragment);
        // The fans page opened from the head asks for the same user, 7.
        assertEquals("7", api.last().params.get("toUserName"));
    }

    @Test
    public void aTalkFollowedFromTheFollowListIsSentAndShownFollowed() throws Exception {
        api.ok("user/followTalks.json", "{\"talks\":[{\"talkId\":\"t1\",\"talkName\":\"科幻\",\"followCount\":5,\"followStatus\":3}]}");
        FollowFragment page = open(FollowFragment.class, FollowFragment.BUNDLE_KEY_USER_NAME, "7");
        // Tab 1 holds followed talks; switching to it and settling loads that list.
        page.tabPageView.getViewPager().setCurrentItem(1);
        api.settle();

        TalkItemView talk = (TalkItemView) row(page.tabPageView.getRecyclerView(1), 0);
        assertEquals("科幻", talk.titleView.getText().toString());
        api.ok("talk/like.json", "{}");
        talk.followView.performClick();
        api.settle();
        assertEquals("t1", api.last().params.get("toTalk"));
        // The row is fetched again rather than reusing the earlier view, so the check reads the
        // holder now bound at position 0.
        talk = (TalkItemView) row(page.tabPageView.getRecyclerView(1), 0);
        assertEquals(Util.app.getString(R.string.followed), talk.followView.getText().toString());
    }

    @Test
    public void myPublishListsBooksOfMyChapterCommentsAndADeletionThereCountsDown() throws Exception {
        // myChapterArg maps book 12 to a count of 2 and bookInfo gives its name; the row shows
        // that count as its content.
        api.ok("mine/chapterComments.json", "{\"myChapterArg\":{\"12\":2},\"bookInfo\":{\"12\":{\"showName\":\"山海经\"}}}");
        api.ok("mine/chapterComments__bookId=12.json", "{\"topicList\":[{\"topicID\":\"p1\",\"content\":\"好看\"},{\"topicID\":\"p2\",\"content\":\"再看\"}]}");
        api.ok("delete/topic.json", "{}");
        MinePublishFragment page = open(MinePublishFragment.class, "x", null);
        View book = row(page.tabPageView.getRecyclerView(0), 0);
        assertEquals("山海经", text(book, R.id.mine_publish_title));
        assertEquals("2", text(book, R.id.mine_publish_content));

        book.performClick();
        api.settle();
        MineChapterTopicFragment topics = (MineChapterTopicFragment) host.getFragmentManagerWrapper().getTopFragment();
        assertEquals(2, topics.recyclerView.getData().size());
        // Deleting the first topic sends its id p1 and leaves one of the two topics in the list.
        row(topics.recyclerView, 0).findViewById(R.id.mine_publish_delete).performClick();
        api.settle();
        assertEquals("p1", api.last().params.get("topicId"));
        assertEquals(1, topics.recyclerView.getData().size());

        // The page handles back itself (true), and the book row it returns to then shows the count
        // lowered from 2 to 1.
        assertTrue(topics.onBackPress());
        api.settle();
        assertEquals("1", text(row(page.tabPageView.getRecyclerView(0), 0), R.id.mine_publish_content));
    }

    @Test
    public void myTopicsTabSkipsATopicWithoutAnIdAndShowsTheRest() throws Exception {
        api.ok("mine/chapterComments.json", "{}");
        // The first topic has no topicID and is expected to be dropped, leaving only p2.
        api.ok("mine/topics.json", "{\"topicList\":[{\"content\":\"无编号\"},{\"topicID\":\"p2\",\"content\":\"再看\"}],\"page\":{\"hasNext\":false}}");
        MinePublishFragment page = open(MinePublishFragment.class, "x", null);
        page.tabPageView.getViewPager().setCurrentItem(1);
        api.settle();

        assertEquals(1, page.tabPageView.getRecyclerView(1).getData().size());
        assertEquals("p2", ((TopicBean) page.tabPageView.getRecyclerView(1).getData().get(0)).topicId);
    }

    @Test
    public void aNullReplyNotificationIsSkippedAndTheNewestTimeIsKept() throws Exception {
        // The list starts with a null entry; only the second entry, with createTimeTs 99, should
        // become a row.
        api.ok("notify/replies.json", "{\"replyNotifyList\":[null,{\"reply\":{\"replyID\":\"r1\",\"topicID\":\"p1\",\"content\":\"同意\",\"level\":1,\"createTimeTs\":99},"
                + "\"topicDTO\":{\"topicID\":\"p1\",\"title\":\"书评\"}}]}");
        NotifyReplyFragment page = open(NotifyReplyFragment.class, "x", null);

        assertEquals(1, page.recyclerView.getData().size());
        assertEquals("同意", text(row(page.recyclerView, 0), R.id.mine_publish_content));
        // The newest time, 99, is stored under a key that begins with the user id 7, so each
        // account keeps its own value.
        assertEquals(99, PrefKeys.userPrefs.getLong("7_nofity_create_time", 0));
    }

    @Test
    public void replyNotificationsShowAndKeepTheNewestTimeForTheAccount() throws Exception {
        api.ok("notify/replies.json", "{\"replyNotifyList\":[{\"reply\":{\"replyID\":\"r1\",\"topicID\":\"p1\",\"content\":\"同意\",\"level\":1,\"createTimeTs\":99},"
                + "\"topicDTO\":{\"topicID\":\"p1\",\"title\":\"书评\"}}]}");
        NotifyReplyFragment page = open(NotifyReplyFragment.class, "x", null);

        View reply = row(page.recyclerView, 0);
        assertEquals("同意", text(reply, R.id.mine_publish_content));
        // Reply rows reuse the publish row's view ids, but their delete control is expected to be
        // hidden.
        assertEquals(View.GONE, reply.findViewById(R.id.mine_publish_delete).getVisibility());
        assertEquals(99, PrefKeys.userPrefs.getLong("7_nofity_create_time", 0));
    }

    @Test
    public void aBooksUpdateNoticeIsClosedAfterConfirmAndShownClosed() throws Exception {
        api.ok("book/updateNotify.json", "{\"books\":[{\"bookId\":3,\"bookName\":\"三体\"}]}");
        api.ok("book/updateNotify/set.json", "{}");
        UpdateNotifyFragment page = open(UpdateNotifyFragment.class, "x", null);
        View book = row(page.recyclerView, 0);

        // The cancel control opens a confirm dialog, and its positive button leads to the set
        // request with op 0.
        book.findViewById(R.id.auto_buy_item_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        api.settle();
        ApiServer.Request sent = api.last();
        assertEquals("/book/updateNotify/set", sent.path);
        assertEquals("0", sent.params.get("op"));
        assertTrue(((UpdateNotifyBean) page.recyclerView.getData().get(0)).isDisabled);
    }

    @Test
    public void rewardFansListShowsTheRankAndWhereIStand() throws Exception {
        // My entry, user 7, comes second with fansValue 10, after 甲 at 50.
        api.ok("fans/rank.json", "{\"amount\":10,\"rankList\":[{\"username\":\"a\",\"nick\":\"甲\",\"fansValue\":50,\"fansGrade\":13},"
                + "{\"username\":\"7\",\"nick\":\"我\",\"fansValue\":10,\"fansGrade\":5}]}");
        RewardFansListFragment page = open(RewardFansListFragment.class, "book_id", "5");

        assertEquals("5", api.server.requests.get(0).params.get("bookId"));
        assertFalse(page.tabPageView.getRecyclerView(0).getData().isEmpty());
        // Rank 2 is my position in the list, and the gap 40 is the first entry's 50 less my 10.
        assertEquals(Util.app.getString(R.string.reward_rank_mine, 2), page.leftBottomView.rankView.getText().toString());
        assertEquals(Util.app.getString(R.string.reward_rank_gap, 40), page.leftBottomView.gapView.getText().toString());
    }
}
