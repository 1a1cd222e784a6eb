/*
 * Robolectric tests for BookCommentFragment, a book's topic list with channel tabs, a sort switch,
 * refresh and paging, hosted in FullscreenActivity. page registers one canned book/comment answer
 * per page and tab suffix. open launches the fragment with the route's arguments and waits until a
 * request has gone out and either rows or the state layout appear. The tests then tap and scroll,
 * and they check the params of the newest request through api.last(). ClickUtil.lastClickTime is
 * pushed back before each guarded tap so that the quick-tap guard lets the tap through.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInServer.await;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.ui.fragment.PublishFragment;
import com.dralaro.reader.world.holder.BookTopicItemView;
import com.dralaro.reader.world.ui.fragment.BookCommentFragment;
import com.dralaro.utils.ClickUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.account.UserInfo;
import app.api.ApiUrls;
import db.NotificationManager;
import stubs.server.ApiServer;
import testsupport.StandInServer;

/**
 * The book circle (openBookComment / openBookCommentTab) on the stand-in server: tabs, sort,
 * refresh, load more, and the failures of a first and a later page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentPageTest {
    /**
     * Both %d take the topic number, so topic 3 gets topicID "3" and title "T3", which the row and
     * like tests match against.
     */
    private static final String TOPIC = "{\"topicID\":\"%d\",\"channel\":\"comment\",\"title\":\"T%d\",\"content\":\"c\",\"star\":4,\"nick\":\"n\",\"userName\":\"u\"}";

    @Rule
    public final StandInServer api = new StandInServer().app();

    @Before
    public void setUp() throws Exception {
        // Setting FullscreenActivity as the container means the pages opened from this one, such
        // as a topic or the publish page, also start in that activity.
        NotificationManager.init();
        RouterHelper.setContainerActivityClass(FullscreenActivity.class);
        api.start();
    }

    /** Answers book/comment for one page (and tab) with topics first..last of total. */
    private void page(String suffix, int first, int last, int total) throws Exception {
        // Joins topics first..last with a comma before every topic except the first; for example,
        // first 1 and last 3 give the T1, T2 and T3 objects.
        StringBuilder topics = new StringBuilder();
        for (int i = first; i <= last; i++) {
            topics.append(i > first ? "," : "").append(String.format(TOPIC, i, i));
        }
        // The answered path is book/comment plus the suffix, so "__page=2" answers the second
        // page. hasNext is true while last < total: page("",1,10,12) says more remain, and
        // page("__page=2",11,12,12) says none remain.
        api.ok("book/comment" + suffix + ".json", "{\"talkInfo\":{\"bookName\":\"Jade\",\"talkId\":\"t1\","
                + "\"talkName\":\"Jade circle\"},\"page\":{\"hasNext\":" + (last < total) + ",\"totalCount\":" + total
                + "},\"topicList\":[" + topics + "]}");
    }

    /** Opens the page with the arguments RouteLauncher.openBookCommentTab gives it. */
    private BookCommentFragment open(int tab) throws InterruptedException {
        // These arguments come from the route. In the tests, tab 0 asks channels
        // comment,discussion, tab 1 asks comment and tab 2 asks discussion.
        Bundle args = new Bundle();
        args.putInt("bookId", 7);
        args.putString("BUNDLE_WORLD_ID", "w1");
        args.putInt("BUNDLE_TAB_DEFAULT_INDEX", tab);
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(BookCommentFragment.class))
                .putExtras(args);
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        BookCommentFragment page = (BookCommentFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Returns once a request has been sent and either rows arrived or the state layout is
        // showing, so successful and failed first loads both return.
        await(() -> !api.server.requests.isEmpty() && (page.pagingLayout.pageView.getData().size() > 0
                || page.pagingLayout.pageView.stateLayout.getVisibility() == View.VISIBLE));
        return page;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares the characters of any CharSequence, styled text included, and the method returns
     * null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition checks for ViewGroup on every pass, so a leaf view skips the loop and
        // ends with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bookCommentTabShowsTheTabsPostsAndTheBook() throws Exception {
        page("", 1, 2, 2);
        BookCommentFragment page = open(1);
        ApiServer.Request request = api.last();
        assertEquals("7", request.params.get("bookId"));
        assertEquals("w1", request.params.get("worldId"));
        assertEquals("comment", request.params.get("channels"));
        assertEquals("last_reply_time", request.params.get("sortType"));
        assertEquals("1", request.params.get("page"));
        assertEquals(2, page.pagingLayout.pageView.getData().size());
        assertEquals("Jade", page.titleView.getText().toString());
        // The check uses endsWith, so any text the row puts before the title does not affect it.
        BookTopicItemView row = (BookTopicItemView) page.pagingLayout.pageView.recyclerView.getChildAt(0);
        assertTrue(row.titleView.getText().toString().endsWith("T1"));
    }

    @Test
    public void aTopicRowLikesItsTopicAndOpensIt() throws Exception {
        page("", 1, 2, 2);
        api.ok(ApiUrls.LIKE_INSERT + ".json", "{}");
        BookCommentFragment page = open(1);
        BookTopicItemView row = (BookTopicItemView) page.pagingLayout.pageView.recyclerView.getChildAt(0);

        // Moving lastClickTime one interval into the past makes the next tap count as outside
        // ClickUtil's minimum interval.
        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        row.likeLayout.performClick();
        // The like is the second request, sent for topicId 1 with value 1; the row then shows a
        // like count of 1.
        await(() -> api.server.requests.size() == 2);
        assertEquals("1", api.last().params.get("topicId"));
        assertEquals("1", api.last().params.get("value"));
        assertEquals("1", row.likeNumView.getText().toString());

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        row.performClick();
        // Tapping the row opens the topic page on top, with topicId 1 in its arguments.
        assertEquals("1", page.getFragmentManagerWrapper().getTopFragment().getArguments().getString("topicId"));
    }

    @Test
    public void tabsAndSortReloadFromTheFirstPage() throws Exception {
        page("", 1, 2, 2);
        BookCommentFragment page = open(0);
        assertEquals("comment,discussion", api.last().params.get("channels"));

        // Tab 2 reloads the list with only the discussion channel.
        page.pagingLayout.tabViews.get(2).performClick();
        await(() -> api.server.requests.size() == 2);
        assertEquals("discussion", api.last().params.get("channels"));

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        // The sort option is found by its visible string. Choosing it reloads with sortType
        // create_time, keeps the discussion tab and starts again at page 1.
        find(page.pagingLayout, page.getString(R.string.comment_last_topic)).performClick();
        await(() -> api.server.requests.size() == 3);
        assertEquals("create_time", api.last().params.get("sortType"));
        assertEquals("discussion", api.last().params.get("channels"));
        assertEquals("1", api.last().params.get("page"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshAsksPageOneAgain() throws Exception {
        // Page 1 holds topics 1–10 of 12 with hasNext true; page 2 holds topics 11–12 and ends the
        // list.
        page("", 1, 10, 12);
        page("__page=2", 11, 12, 12);
        BookCommentFragment page = open(1);

        // Scrolling to index 9, the last loaded row, triggers load more, which appends page 2 to
        // reach 12 rows.
        page.pagingLayout.pageView.recyclerView.scrollToPosition(9);
        await(() -> page.pagingLayout.pageView.getData().size() == 12);
        assertEquals("2", api.last().params.get("page"));

        // The request count is taken first so that the wait below catches exactly the one new
        // request made by reload.
        int asked = api.server.requests.size();
        page.pagingLayout.reload();
        await(() -> api.server.requests.size() == asked + 1);
        assertEquals("1", api.last().params.get("page"));
        // The page-1 answer replaces the data instead of appending to it, so the size drops back
        // from 12 to 10.
        await(() -> page.pagingLayout.pageView.getData().size() == 10);
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndAFailedNextPageKeepsTheList() throws Exception {
        // api.data serves a body carrying code 500, so the first page fails and the state layout
        // shows the page view's errorTip text.
        api.data("book/comment.json", "{\"code\":500,\"msg\":\"busy\"}");
        BookCommentFragment failed = open(1);
        await(() -> failed.pagingLayout.pageView.stateLayout.getVisibility() == View.VISIBLE);
        assertEquals(failed.pagingLayout.pageView.errorTip, failed.pagingLayout.pageView.stateText.getText().toString());

        // A second page is opened whose page 1 succeeds but whose page 2 answers with the same
        // failure.
        page("", 1, 10, 12);
        api.data("book/comment__page=2.json", "{\"code\":500,\"msg\":\"busy\"}");
        BookCommentFragment page = open(1);
        page.pagingLayout.pageView.recyclerView.scrollToPosition(9);
        // Waits for the page-2 request and for loadingMore to clear. The list keeps its 10 rows,
        // and hasMore stays true so that a later scroll can ask for page 2 again.
        await(() -> "2".equals(api.last().params.get("page")) && !page.pagingLayout.pageView.recyclerView.loadingMore);
        assertEquals("2", api.last().params.get("page"));
        assertEquals(10, page.pagingLayout.pageView.getData().size());
        assertTrue(page.pagingLayout.pageView.recyclerView.hasMore);
    }

    @Test
    public void publishOpensTheReviewEditorOnTheReviewTabAndTheTalkPostOnTheOthers() throws Exception {
        // Logs in with a nick and a phone before opening, so publishing is attempted from an
        // account that has both.
        UserInfo.getInstance().login("token-1", new JSONObject("{\"id\":\"1\",\"nick\":\"n\",\"phone\":\"130\"}"));
        page("", 1, 2, 2);
        BookCommentFragment page = open(1);
        ShadowActivity host = shadowOf(page.getActivity());

        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        // On tab 1 the publish button starts PublishFragment with a BookTalkPublishBean named
        // after the book in the answer.
        page.publishButton.performClick();
        Intent review = host.getNextStartedActivity();
        assertEquals(RouterHelper.makePageUrl(PublishFragment.class), review.getStringExtra(RouterHelper.BUNDLE_KEY_URL));
        assertEquals("Jade", ((BookTalkPublishBean) review.getSerializableExtra("bundle_key_book_comment")).name);

        // Switching to tab 0 sends the second request. Publishing from there starts the talk post
        // with channel discussion and the talk id t1 taken from talkInfo.
        page.pagingLayout.tabViews.get(0).performClick();
        await(() -> api.server.requests.size() == 2);
        ClickUtil.lastClickTime = SystemClock.elapsedRealtime() - ClickUtil.MIN_CLICK_INTERVAL;
        page.publishButton.performClick();
        Intent talk = host.getNextStartedActivity();
        assertEquals("discussion", talk.getStringExtra("bundle_key_channel"));
        assertEquals("t1", talk.getStringExtra("bundle_key_talk_id"));
    }
}
