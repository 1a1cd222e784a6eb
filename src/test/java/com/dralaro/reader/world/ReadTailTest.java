/*
 * Robolectric tests for ReadTailFragment opened by route for book 7. A full answer fills the like,
 * hot and topic sections and lets the update switch subscribe. An error answer shows the empty
 * view until a reload succeeds. Each book cell and the book detail button open BookDetailFragment.
 * Before each test a user is logged in and both update-notify endpoints are answered. open builds
 * the activity, settles the first load and keeps the activity in a field.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;

import org.json.JSONObject;
import com.dralaro.utils.ClickUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserInfo;
import testsupport.Screen;
import testsupport.StandInServer;

/** The book end page (openReadTail): its sections from READ_TAIL, the update switch and its result. */
@RunWith(RobolectricTestRunner.class)
public class ReadTailTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(100, 10, 0);

    /**
     * updateNotify answers not subscribed, so the switch starts unchecked, and set answers an
     * empty object so a switch tap can complete.
     */
    @Before
    public void startServer() throws Exception {
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
        api.ok("book/updateNotify.json", "{\"subscribe\":false}");
        api.ok("book/updateNotify/set.json", "{}");
    }

    /**
     * Builds a JSON array of four books with bids 1 to 4, each named prefix plus index, so
     * books("Hot") gives Hot1 to Hot4. A comma goes before every entry but the first.
     */
    private static String books(String prefix) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            s.append(i > 1 ? "," : "").append("{\"bid\":").append(i).append(",\"showName\":\"").append(prefix).append(i).append("\"}");
        }
        return s.append("]").toString();
    }

    /**
     * Set by open and used by the tap test to lay out the same activity and read its fragment
     * stack.
     */
    private FullscreenActivity activity;

    private ReadTailFragment open() throws Exception {
        Bundle args = new Bundle();
        args.putInt(ReadTailFragment.BOOK_ID_KEY, 7);
        args.putString(ReadTailFragment.BOOK_NAME_KEY, "Seven");
        Intent intent = new Intent().putExtras(args)
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReadTailFragment.class));
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        return (ReadTailFragment) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void sectionsShowAndTheUpdateSwitchIsReturned() throws Exception {
        // Two talks, one topic whose content has surrounding spaces and an inner newline, and four
        // books in each of the two lists.
        api.ok("read/tail.json", "{\"isFinish\":0,\"book\":{\"showName\":\"Seven\"},"
                + "\"talks\":[{\"talkID\":\"t1\",\"talkName\":\"Dragons\"},{\"talkID\":\"t2\",\"talkName\":\"Heroes\"}],"
                + "\"hotTopics\":[{\"topicID\":\"p1\",\"title\":\"Hello\",\"content\":\" a\\nb \"}],"
                + "\"recommendBooks\":" + books("Like") + ",\"hotBooks\":" + books("Hot") + "}");
        ReadTailFragment page = open();
        // The log holds each request as path and query, so this shows that the book id from the
        // arguments reached the server.
        assertTrue(api.log().contains("/read/tail bookId=7"));
        assertEquals("Like1", page.binding.tvLikeBookname1.getText().toString());
        assertEquals("Hot4", page.binding.tvHotBookname4.getText().toString());
        assertEquals(2, page.binding.flowLayoutTopic.getChildCount());
        // The topic content is trimmed and its newline turned into a space: " a\nb " becomes "a
        // b".
        assertEquals("a b", page.topics.get(0).content);

        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        page.binding.switchView.performClick();
        // Settles up to five times and stops as soon as the switch is checked, since its state
        // changes only after the set request is answered.
        for (int i = 0; i < 5 && !page.binding.switchView.isChecked(); i++) {
            api.settle();
        }
        assertTrue(api.log().contains("/book/updateNotify/set bookId=7&op=1"));
        assertTrue(page.binding.switchView.isChecked());
        // The new subscription state is also written into the page's result data for the page that
        // opened it.
        assertTrue(page.mResultData.getBooleanExtra(ReadTailFragment.NOTIFY_UPDATE_STATUS_ACTION, false));
    }

    @Test
    public void aFinishedBookShowsTheRatingAndAFailedLoadRetries() throws Exception {
        // data registers a body with code 500 instead of an ok answer, so the first load fails.
        api.data("read/tail.json", "{\"code\":500,\"msg\":\"down\"}");
        ReadTailFragment page = open();
        assertEquals(View.VISIBLE, page.binding.commonEmptyView.getVisibility());
        assertEquals(View.GONE, page.binding.scrollView.getVisibility());

        // A finished book with one talk and one recommended book, and no topics or book object.
        api.ok("read/tail.json", "{\"isFinish\":1,\"talks\":[{\"talkID\":\"t1\",\"talkName\":\"Dragons\"}],"
                + "\"recommendBooks\":[{\"bid\":1}]}");
        // Reloading through the presenter replaces the failed state. For a finished book the
        // rating row shows, while the topics, the update switch and the like section stay hidden.
        page.mPresenter.loadReadTail();
        api.settle();
        assertEquals(View.VISIBLE, page.binding.scrollView.getVisibility());
        assertEquals(View.VISIBLE, page.binding.llPoint.getVisibility());
        assertEquals(View.GONE, page.binding.flowLayoutTopic.getVisibility());
        assertEquals(View.GONE, page.binding.switchView.getVisibility());
        assertEquals(View.GONE, page.binding.llLike.getVisibility());
    }

    @Test
    public void thePageCoversThePageBelowAndItsBookCellsAndTheBookDetailButtonOpenTheBook() throws Exception {
        api.ok("read/tail.json", "{\"isFinish\":0,\"book\":{\"showName\":\"Seven\"},"
                + "\"recommendBooks\":" + books("Like") + ",\"hotBooks\":" + books("Hot") + "}");
        ReadTailFragment page = open();
        // Each entry is tapped after a fresh layout, and the opened detail is finished before the
        // next round so the read tail is on top again.
        for (View entry : new View[]{page.binding.llLike1, page.binding.llHot4, page.binding.tvBookDetail}) {
            Screen.layOut(activity);
            Screen.assertOpaque(page.getView());
            Screen.tap(entry);
            api.settle();
            AbsBaseFragment opened = activity.getFragmentManagerWrapper().getTopFragment();
            assertTrue(opened.getClass().getSimpleName(), opened instanceof BookDetailFragment);
            opened.finish();
            api.settle();
        }
    }
}
