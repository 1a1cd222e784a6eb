/*
 * Robolectric tests for BookDetailFragment, opened through RouteLauncher from an already running
 * FullscreenActivity while the StandInServer rule answers book/detail and book/comment. BOOK is a
 * detail JSON template that takes the chapter count and the resource type, and BOOKS is a list of
 * four short books for the list sections. request and find look up a sent request by the end of
 * its path and one parameter value, with request waiting until it appears. tap clears the
 * quick-tap guard before clicking. The tests cover comment paging and the page's actions, a tall
 * screen showing every section, a recommend picture that loads late, the illustration background,
 * an audio layout opened from a link, and the offline and failed loads.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInServer.await;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.audio.ui.fragment.AudioCatalogueFragment;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.fragment.ReadMultiPicFragment;
import com.dralaro.reader.world.holder.BookDetailHeadSmallView;
import com.dralaro.reader.world.holder.BookDetailSinglePicItemView;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.json.JSONObject;

import java.time.Duration;

import app.account.UserInfo;
import app.router.RouteLauncher;
import bookshelf.BookShelfRepository;
import db.NotificationManager;
import stubs.server.ApiServer;
import testsupport.StandInServer;

/**
 * The book detail page opened by its route with stand-in data: what it asks, what it shows, what
 * its actions do.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    /**
     * The first %d is chapterNum and the second is resourceType, so String.format(BOOK, 12, 1)
     * gives 12 chapters of type 1. labelIds and labelNames pair up by position, so adventure has
     * id 8.
     */
    private static final String BOOK = "{\"bid\":42,\"showName\":\"Dragon Road\",\"authorName\":\"Lan\",\"picUrl\":\"\","
            + "\"chapterNum\":%d,\"resourceType\":%d,\"labelIds\":\"7,8\",\"labelNames\":\"xianxia,adventure\"}";
    /**
     * Four books, so any section fed BOOKS lists four entries.
     */
    private static final String BOOKS = "[{\"bid\":1,\"showName\":\"A\"},{\"bid\":2,\"showName\":\"B\"},"
            + "{\"bid\":3,\"showName\":\"C\"},{\"bid\":4,\"showName\":\"D\"}]";

    @Rule
    public final StandInServer api = new StandInServer().app();

    @Before
    public void setUp() throws Exception {
        NotificationManager.init();
        api.start();
    }

    /**
     * Polls until a matching request exists, then looks it up again so that the found request can
     * be returned.
     */
    private ApiServer.Request request(String path, String param, String value) throws InterruptedException {
        await(() -> find(path, param, value) != null);
        return find(path, param, value);
    }

    private ApiServer.Request find(String path, String param, String value) {
        // Iterates while holding the list's own lock, so another thread that takes the same lock
        // cannot add to the list during the walk.
        synchronized (api.server.requests) {
            for (ApiServer.Request r : api.server.requests) {
                // Matches on the path suffix and the exact value of one parameter; the first match
                // in request order wins, so the oldest of several matching requests is returned.
                if (r.path.endsWith(path) && value.equals(r.params.get(param))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A tap, past the quick-tap guard of the page's buttons. */
    private static void tap(View view) {
        // Zeroing lastClickTime and advancing the main looper by one second puts the tap past the
        // guard's interval and runs pending main-thread work first.
        ClickUtil.lastClickTime = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Returns the first attached child that is a BookDetailSinglePicItemView, or null while that
     * row is not laid out.
     */
    private static BookDetailSinglePicItemView recommendPicture(BookDetailFragment page) {
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            if (page.recyclerView.getChildAt(i) instanceof BookDetailSinglePicItemView) {
                return (BookDetailSinglePicItemView) page.recyclerView.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the page the way RouteLauncher.openBookDetail does, from a page already up. */
    private BookDetailFragment openBookDetail(int bookId) {
        return open(() -> RouteLauncher.openBookDetail(bookId, null));
    }

    /**
     * The host is built first so the route has a running page to open from; idling the main looper
     * then finishes the fragment transaction before the top fragment is read.
     */
    private BookDetailFragment open(Runnable route) {
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class, new Intent()).setup().get();
        route.run();
        shadowOf(Looper.getMainLooper()).idle();
        return (BookDetailFragment) host.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void detailShowsTheBookPagesItsCommentsShelvesAndOpensTheReader() throws Exception {
        // The worldId 9 in the detail answer is passed on to the comment request. The comment
        // answer says hasNext, so a second comment page can be asked for.
        api.ok("book/detail.json", "{\"worldId\":\"9\",\"book\":" + String.format(BOOK, 12, 1)
                + ",\"recommendBooks\":" + BOOKS + "}");
        api.ok("book/comment.json", "{\"topicList\":[{\"topicID\":\"t1\",\"content\":\"fine\"}],"
                + "\"page\":{\"hasNext\":true}}");
        BookDetailFragment page = openBookDetail(42);

        assertNotNull(request("book/detail", "bookId", "42"));
        assertEquals("9", request("book/comment", "page", "1").params.get("worldId"));
        // Four rows appear once the detail and the first comment page are in. Scrolling to row 3
        // asks for comment page 2, which the same comment answer serves, adding a fifth row.
        await(() -> page.adapter.getData().size() == 4);
        assertEquals("Dragon Road", page.stickyTitle.getText().toString());
        page.recyclerView.scrollToPosition(3);
        assertNotNull(request("book/comment", "page", "2"));
        await(() -> page.adapter.getData().size() == 5);
        assertEquals(5, page.adapter.getData().size());

        // Adding to the shelf is checked against BookShelfRepository, and read now starts
        // ReadingActivity with bookId 42.
        tap(page.addShelfContainer);
        assertTrue(BookShelfRepository.isInShelf(42));
        tap(page.readNowContainer);
        Intent reader = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(42, reader.getIntExtra("bookId", 0));

        // Logs in before tapping the title bar's first right view, which starts the share page
        // with the book's id and name.
        UserInfo.getInstance().login("t1", new JSONObject("{\"id\":\"10001\"}"));
        page.titleBar.getRightViews().get(0).performClick();
        Intent share = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(42, share.getIntExtra("BUNDLE_KEY_SHARE_BOOK_ID", 0));
        assertEquals("Dragon Road", share.getStringExtra("BUNDLE_KEY_SHARE_BOOK_NAME"));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void everySectionOfTheDetailShowsAndTheAlbumOpens() throws Exception {
        // This answer fills every section the page shows, and with an empty comment list the
        // adapter settles at ten rows.
        api.ok("book/detail.json", "{\"book\":" + String.format(BOOK, 12, 3)
                + ",\"insertBgList\":[{\"albumId\":6,\"picList\":[{\"picUrl\":\"b.png\"}]}]"
                + ",\"recommendBooks\":" + BOOKS + ",\"hotBooks\":" + BOOKS + ",\"authorBooks\":" + BOOKS
                + ",\"bookRanking\":{\"levelName\":\"Top\",\"rankName\":\"Monthly\",\"index\":3}"
                + ",\"actorInfo\":{\"total\":1,\"actorList\":[{\"actorId\":\"a1\"}]}"
                + ",\"commentTopic\":{\"total\":5,\"clientTopicList\":[{\"topicID\":\"t0\",\"title\":\"Hi\"}]}"
                + ",\"fansRank\":{\"amount\":9,\"rankList\":[{\"nick\":\"fan\",\"amount\":9}]}"
                + ",\"detailRec\":{\"pictureUrl\":\"p.png\",\"jumpUrl\":\"dralaro://native/vip\"}"
                + ",\"insertAlbum\":[{\"albumId\":3,\"picList\":[{\"picUrl\":\"a.png\"}]}]"
                + ",\"talks\":[{\"talkID\":\"k1\",\"talkName\":\"Dragon\"}]}");
        api.ok("book/comment.json", "{\"topicList\":[],\"page\":{\"hasNext\":false}}");
        BookDetailFragment page = openBookDetail(42);
        await(() -> page.adapter.getData().size() == 10 && page.recyclerView.getChildCount() == 10);

        assertEquals(10, page.recyclerView.getChildCount());
        BookDetailHeadSmallView head = (BookDetailHeadSmallView) page.recyclerView.getChildAt(0);
        // The rank text joins levelName and rankName and then appends " NO." with the index: "Top"
        // + "Monthly" + " NO.3".
        assertEquals("TopMonthly NO.3", head.rankView.rankText.getText().toString());
        // lookPicsView opens the picture viewer on the first insertBgList album, id 6, passed as a
        // long TARGET_PIC_ID along with one album.
        tap(head.lookPicsView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object top = ((FullscreenActivity) page.getActivity()).getFragmentManagerWrapper().getTopFragment();
        assertEquals(6L, ((ReadMultiPicFragment) top).getArguments().getLong("TARGET_PIC_ID"));
        assertEquals(1, ((ReadMultiPicFragment) top).albums.size());
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void aRecommendPictureThatFailedShowsAgainWhenItLoadsOnTheNextBind() throws Exception {
        // The picture URL points at the test server's own port. Nothing is served at img/rec.png
        // yet, so the picture fails and its row is hidden.
        String url = "http://127.0.0.1:" + api.server.getPort() + "/img/rec.png";
        api.ok("book/detail.json", "{\"book\":" + String.format(BOOK, 12, 1)
                + ",\"detailRec\":{\"pictureUrl\":\"" + url + "\",\"jumpUrl\":\"dralaro://native/vip\"}}");
        BookDetailFragment page = openBookDetail(42);
        await(() -> recommendPicture(page) != null && recommendPicture(page).getVisibility() == View.GONE);
        BookDetailSinglePicItemView rec = recommendPicture(page);
        assertEquals(View.GONE, rec.getVisibility());

        // api.picture starts serving the image, and the rebind that follows the theme change loads
        // it and shows the row again.
        api.picture("img/rec.png");
        // the page repaints on a theme change and binds its rows again
        page.mPresenter.onThemeChanged();
        await(() -> rec.image.getDrawable() != null);
        assertEquals(View.VISIBLE, rec.getVisibility());
    }

    @Test
    public void theFirstIllustrationIsThePageBackground() throws Exception {
        // the book has no cover (empty picUrl): only the illustration can give the background
        api.ok("book/detail.json", "{\"book\":" + String.format(BOOK, 12, 3)
                + ",\"insertBgList\":[{\"albumId\":6,\"picList\":[{\"picUrl\":\"" + api.picture("img/bg.png") + "\"}]}]}");
        // Above, api.picture serves bg.png and returns the URL used as the illustration's picUrl;
        // the wait below polls until that image has been set on backgroundImage.
        BookDetailFragment page = openBookDetail(42);
        await(() -> page.backgroundImage.getDrawable() != null);
        assertNotNull(page.backgroundImage.getDrawable());
    }

    @Test
    public void audioBookFromItsLinkShowsItsOwnLayoutAndPlays() throws Exception {
        // An answer with three chapters, type 2, one top chapter and hotBooks.
        api.ok("book/detail.json", "{\"book\":" + String.format(BOOK, 3, 2)
                + ",\"topChapters\":[{\"chapterId\":5,\"chapterName\":\"One\"}],\"hotBooks\":" + BOOKS + "}");
        // Opened from a link that carries bookId in its query rather than through openBookDetail.
        // The wait is on altBookInfo, the field this layout fills.
        BookDetailFragment page = open(() -> RouteLauncher.openUrl(RouteLauncher.BOOK_DETAIL_URL + "?bookId=42"));
        await(() -> page.mPresenter.altBookInfo != null);

        assertEquals(View.VISIBLE, page.contentPanel.getVisibility());
        assertEquals("Dragon Road", page.titleText.getText().toString());
        assertEquals(View.VISIBLE, page.catalogueView.getVisibility());
        assertEquals(View.GONE, page.firstHorizontalView.getVisibility());
        assertEquals(View.VISIBLE, page.secondHorizontalView.getVisibility());
        assertEquals(2, page.headInfoView.labelLayout.getChildCount());

        // Label 1 is adventure with id 8, so tapping it opens TagDetailFragment with TAG_ID "8".
        tap(page.headInfoView.labelLayout.getChildAt(1));
        Object top = ((FullscreenActivity) page.getActivity()).getFragmentManagerWrapper().getTopFragment();
        assertEquals("8", ((TagDetailFragment) top).getArguments().getString("TAG_ID"));

        tap(page.catalogueView.titleView);
        top = ((FullscreenActivity) page.getActivity()).getFragmentManagerWrapper().getTopFragment();
        assertEquals(42, ((AudioCatalogueFragment) top).getArguments().getInt("bookId"));

        tap(page.addShelfButton);
        assertTrue(BookShelfRepository.isInShelf(42));
        // The play tap is followed by an idle so the fragment transaction completes before
        // AudioPlayFragment is looked for on top.
        tap(page.playButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FullscreenActivity) page.getActivity()).getFragmentManagerWrapper().getTopFragment() instanceof AudioPlayFragment);
    }

    @Test
    public void offlineOrAFailedLoadShowsTheErrorPageAndRetryLoadsAgain() throws Exception {
        // Keeps the current network so it can be restored later, then clears it. With no
        // connection the page shows its state layout and sends no request.
        ConnectivityManager network = (ConnectivityManager) Util.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        BookDetailFragment page = openBookDetail(42);
        assertEquals(View.VISIBLE, page.pageView.stateLayout.getVisibility());
        assertTrue(api.server.requests.isEmpty());

        shadowOf(network).setActiveNetworkInfo(wifi);
        // An empty object answers the request but carries no book, so after the retry the state
        // layout stays and the bottom bar stays hidden.
        api.ok("book/detail.json", "{}");
        tap(page.pageView.retryButton);
        assertNotNull(request("book/detail", "bookId", "42"));
        await(() -> page.pageView.stateLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.pageView.stateLayout.getVisibility());
        assertEquals(View.GONE, page.bottomBar.getVisibility());

        // With a book in the answer, the next retry fills bookInfo and shows the bottom bar.
        api.ok("book/detail.json", "{\"book\":" + String.format(BOOK, 12, 1) + "}");
        tap(page.pageView.retryButton);
        await(() -> page.mPresenter.bookInfo != null);
        assertEquals(View.VISIBLE, page.bottomBar.getVisibility());
    }
}
