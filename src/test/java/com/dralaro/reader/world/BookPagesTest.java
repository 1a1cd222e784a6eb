/*
 * Robolectric tests that open book pages by route through FullscreenActivity and check the
 * requests each page sends: the endpoint path and query params at open, and what the page asks for
 * after a main action such as a rank tap or a sort change. The open helper here does not settle,
 * so request first waits with await until the server has seen the path and then reads it. The rank
 * tests share RANKS and openRank, which answer the category list, open the MONTH_TICKET rank and
 * wait for its first book request.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInServer.await;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.ui.fragment.BookCommentFragment;
import com.dralaro.reader.world.ui.fragment.PastTicketsRankFragment;
import com.dralaro.reader.world.ui.fragment.RankListFragment;
import com.dralaro.reader.world.ui.fragment.RoleListFragment;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.reader.world.ui.view.RankWith2RecycleView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import db.NotificationManager;
import stubs.server.ApiServer;
import testsupport.Screen;
import testsupport.StandInServer;

/**
 * The book pages, each opened by its route with stand-in data: what it asks the server and what its
 * main action asks next. (Waits for bean.BookBean, BookDataParser, RouteLauncher and the list widgets.)
 */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    /**
     * A fresh server per test, started in setUp after the notification setup.
     */
    @Rule
    public final StandInServer api = new StandInServer().app();

    @Before
    public void setUp() throws Exception {
        NotificationManager.init();
        api.start();
    }

    /**
     * Blocks until the server has seen a request to path, then returns one for that path. The book
     * comment test relies on it giving the newer request once the path has been asked twice.
     */
    private ApiServer.Request request(String path) throws InterruptedException {
        await(() -> api.asked(path));
        return api.request(path);
    }

    /**
     * The cast is unchecked: the top fragment is taken to be of the class the route was made from.
     * args may be null, in which case only the route extra is sent.
     */
    @SuppressWarnings("unchecked")
    private <T> T open(Class<T> page, Bundle args) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        if (args != null) {
            intent.putExtras(args);
        }
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        return (T) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void tagAndBoardPagesAskForTheirBooks() throws Exception {
        // TAG_IS_TAG picks the endpoint. True asks label/books with labelIds, false asks
        // board/books with boardId, and both take their value from TAG_ID.
        Bundle args = new Bundle();
        args.putString("TAG_NAME", "Xianxia");
        args.putString("TAG_ID", "12");
        args.putBoolean("TAG_IS_TAG", true);
        open(TagDetailFragment.class, args);
        assertEquals("12", request("label/books").params.get("labelIds"));

        // The same Bundle is reused, so only the flag differs between the two opens.
        args.putBoolean("TAG_IS_TAG", false);
        open(TagDetailFragment.class, args);
        assertEquals("12", request("board/books").params.get("boardId"));
    }

    @Test
    public void roleListAsksForTheBooksRoles() throws Exception {
        Bundle args = new Bundle();
        args.putString("world_id", "w1");
        args.putInt("book_id", 7);
        open(RoleListFragment.class, args);
        // The int book_id 7 arrives in the query as the string 7, next to a page size of 50.
        assertEquals("7", request("role/list").params.get("bookId"));
        assertEquals("50", request("role/list").params.get("size"));
    }

    /**
     * Two categories, c1 at index 0 and c2 at index 1, and two rank types in the order READ, then
     * MONTH_TICKET; openRank's positions follow this order.
     */
    private static final String RANKS = "{\"timestamp\":1733011200,\"cateList\":{\"item\":[{\"showName\":\"Boys\",\"cid\":\"c1\"},"
            + "{\"showName\":\"Girls\",\"cid\":\"c2\"}]},\"rankList\":{\"READ\":\"Read\",\"MONTH_TICKET\":\"Monthly\"}}";

    /**
     * Opens the rank page on the given category with the MONTH_TICKET type, waits for the first
     * rank/books request, then settles. The caller registers the rank/books answer itself.
     */
    private RankListFragment openRank(String categoryId) throws Exception {
        api.ok("rank/categories.json", RANKS);
        Bundle args = new Bundle();
        args.putString(RankListFragment.CATEGORY_ID_KEY, categoryId);
        args.putString(RankListFragment.RANK_TYPE_KEY, "MONTH_TICKET");
        RankListFragment page = open(RankListFragment.class, args);
        request("rank/books");
        api.settle();
        return page;
    }

    @Test
    public void aRankLinkShowsTheAskedRankOfItsCategory() throws Exception {
        api.ok("rank/books.json", "[]");
        RankListFragment page = openRank("c2");
        // c2 is the second category, so the pager is at 1, and MONTH_TICKET is the second rank
        // key, so that category's view has rank 1 selected.
        assertEquals(1, page.binding.viewPager.getCurrentItem());
        assertEquals(1, ((RankWith2RecycleView) page.pagerAdapter.getViews().get(1)).selectedRank);
        // Every rank/books request, not only the first, must ask for MONTH_TICKET.
        for (ApiServer.Request asked : api.server.requests) {
            if (asked.path.endsWith("rank/books")) {
                assertEquals("MONTH_TICKET", asked.params.get("type"));
            }
        }
    }

    @Test
    public void categoriesWithoutRanksShowTheEmptyState() throws Exception {
        // No rank/books answer is registered here; the check waits until the category request has
        // been asked and settled.
        api.ok("rank/categories.json", "{\"cateList\":{\"item\":[{\"showName\":\"Boys\",\"cid\":\"c1\",\"level\":2}]},"
                + "\"rankList\":{\"MONTH_TICKET\":\"Monthly\"}}");
        RankListFragment page = open(RankListFragment.class, new Bundle());
        await(() -> api.asked("rank/categories"));
        api.settle();
        assertEquals(View.VISIBLE, page.binding.commonView.getVisibility());
        assertEquals(View.GONE, page.binding.viewPager.getVisibility());
    }

    @Test
    public void theMonthlyRanksPastMonthsAreAskedByYearAndMonth() throws Exception {
        // The first entry holds only a lastTopBook and the second a ranked book; the row at child
        // 0 is tapped below to open the past months.
        api.ok("rank/books.json", "[{\"lastTopBook\":{\"bid\":3,\"showName\":\"Old\"}},{\"num\":5,\"book\":{\"bid\":4,\"showName\":\"New\"}}]");
        api.ok("past/ticketsRank.json", "{\"page\":{\"totalPage\":1},\"content\":[]}");
        RankListFragment page = openRank("c1");
        RecyclerView books = ((RankWith2RecycleView) page.pagerAdapter.getViews().get(0)).bookList.getRecyclerView();
        // The list is measured and laid out by hand at 480 by 800 so that its first child exists
        // to be clicked.
        books.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 480, 800);
        books.getChildAt(0).performClick();
        // Only the form of the month param is checked, six digits, not a fixed value.
        String month = request("past/ticketsRank").params.get("month");
        assertTrue(month, month.matches("\\d{6}"));
        PastTicketsRankFragment past = (PastTicketsRankFragment) ((FullscreenActivity) page.getActivity()).getFragmentManagerWrapper().getTopFragment();
        // The page's first month label is built from that param: the first four digits, the year
        // mark, the last two digits, the month mark.
        assertEquals(month.substring(0, 4) + "年" + month.substring(4) + "月", past.monthLabels[0]);
    }

    @Test
    public void bookCircleSortsByCreationTime() throws Exception {
        api.ok("book/comment.json", "{\"topicList\":[],\"page\":{\"hasNext\":false}}");
        Bundle args = new Bundle();
        args.putInt("bookId", 7);
        // Tab 0 is opened, and its first request must sort by last_reply_time.
        args.putInt(BookCommentFragment.KEY_TAB_DEFAULT_INDEX, 0);
        BookCommentFragment page = open(BookCommentFragment.class, args);
        assertEquals("last_reply_time", request("book/comment").params.get("sortType"));

        // Changing the presenter's sortType and reloading sends a second book/comment request.
        // await holds until the server has two requests in all, so request then yields the newer
        // one.
        page.mPresenter.sortType = "create_time";
        page.mPresenter.reloadData();
        await(() -> api.server.requests.size() == 2);
        assertEquals("create_time", request("book/comment").params.get("sortType"));
        // The reload still asks for both the comment and discussion channels.
        assertEquals("comment,discussion", request("book/comment").params.get("channels"));
    }

    @Test
    public void theRankPageCoversThePageBelow() {
        // Opened with empty arguments and no answers registered; only the opacity of the page's
        // view is checked.
        RankListFragment page = open(RankListFragment.class, new Bundle());
        Screen.assertOpaque(page.getView());
    }
}
