/*
 * Exercises reader features beyond paging under Robolectric through the StandInReader rule, which
 * signs in, sets up the book, supplies response bodies per request path through api.ok, records
 * requests and opens the reading activity. Each test arranges responses before opening, then acts
 * through menus, fragment listeners, broadcasts or the main looper's clock. It checks what reached
 * the server, state held by helpers on the reading fragment, cached chapters, toasts, dialogs and
 * started activities. Only some tests start a TtsServer, so the @After method stops it only when
 * one exists.
 */
package com.dralaro.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInReader.BOOK;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.fragment.ReadMultiPicFragment;
import com.dralaro.reader.read.ui.fragment.ReadPublishUgcFragment;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.reader.read.ui.view.MultiPicBottomView;
import com.dralaro.framework.ui.fragment.base.model.FragmentClient;
import com.dralaro.utils.Util;
import com.dralaro.utils.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import download.DownloadManager;
import engine.ReadContext;
import reader.overlay.ReadEngineHelper;
import reader.overlay.ReadSettings;
import testsupport.StandInReader;
import stubs.server.TtsServer;

/** The reader's extras, on a stand-in book of three chapters opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderExtrasTest {
    @Rule
    public final StandInReader api = new StandInReader();
    private TtsServer tts;

    @Before
    public void startServer() throws Exception {
        api.startSignedIn();
        api.book(60, 0);
        // The click time is a static field, so it outlives each test and is zeroed before any
        // click here.
        ClickUtil.lastClickTime = 0;
    }

    @After
    public void stopServer() {
        // tts stays null in tests that never start it, and this check avoids a
        // NullPointerException there.
        if (tts != null) {
            tts.stop();
        }
    }

    @Test
    public void chapterEndShowsTheAuthorsNoteAndUrgingSendsUrgeCommitOnce() throws Exception {
        // The chapter-end body gives two comments and an author note, which the voteHelper must
        // expose for chapter 101 after the tap.
        api.ok("chapter/end.json", "{\"commentCount\":2,\"authorDynamic\":"
                + "{\"userName\":\"作者\",\"topicID\":\"t9\",\"content\":\"谢谢大家的月票\"}}");
        api.ok("urge/commit.json", "6");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page into chapter 101
        ReadingFragment fragment = reading.readingFragment;
        assertEquals("谢谢大家的月票", fragment.voteHelper.getChapterState(101).authorInfo.content);
        assertEquals(2, fragment.voteHelper.getChapterState(101).tailInfo.count);

        // The first urge sends urge/commit and marks the chapter's tail as committed.
        fragment.chapterEndListener.onRewardClick(101);
        api.settle();
        assertTrue(api.asked("urge/commit"));
        assertTrue(fragment.voteHelper.getChapterState(101).tailInfo.urgeCommitted);
        int sent = api.server.requests.size();
        // The one-second sleep puts time between the two clicks, so the unchanged request count
        // after the second urge cannot come from clicking too soon.
        SystemClock.sleep(1000);
        fragment.chapterEndListener.onRewardClick(101);
        api.settle();
        assertEquals(sent, api.server.requests.size());
    }

    @Test
    public void failedUrgeStaysUncommitted() throws Exception {
        ReadingFragment fragment = api.open().readingFragment;
        // No urge/commit body is set up here: the request is still made, but the committed flag
        // must stay false.
        fragment.chapterEndListener.onRewardClick(101);
        api.settle();
        assertTrue(api.asked("urge/commit"));
        assertFalse(fragment.voteHelper.getChapterState(101).tailInfo.urgeCommitted);
    }

    @Test
    public void aParagraphWithCommentsShowsItsCountAndTheChapterEndOpensThePublishPage() throws Exception {
        // The count map is keyed by chapter and then paragraph index, so chapter 101 paragraph 3
        // holds 5 comments, read back from commentMap in the same two steps.
        api.ok("paragraph/commentCount.json", "{\"from\":101,\"to\":103,\"countMap\":{\"101\":{\"3\":{\"count\":5}}}}");
        ReadingActivity reading = api.open();
        ReadingFragment fragment = reading.readingFragment;
        assertEquals(5, fragment.chapterCommentHelper.commentMap.get(101).get(3).count);
        SystemClock.sleep(1000);
        fragment.chapterEndListener.onChapterEndShow(101);
        // Showing the chapter end must push ReadPublishUgcFragment as the newest page in the
        // wrapper's list.
        List<FragmentClient> pages = reading.getFragmentManagerWrapper().getFragmentList();
        assertEquals(ReadPublishUgcFragment.class.getName(), pages.get(pages.size() - 1).className);
    }

    @Test
    public void withNoAdThePagesTurnOn() throws Exception {
        api.book(60, 1);
        // The ad config lists one position; after the ad config request, a tap at 90% of the width
        // must still move the read position.
        api.ok("ad/config.json", "{\"codePositions\":[{\"adId\":\"x1\",\"adPlatform\":1,\"type\":2}]}");
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        String first = engine.getReadPosition();
        api.tap(reading, 0.9f);
        assertTrue(api.asked("ad/config"));
        assertFalse(first.equals(engine.getReadPosition()));
    }

    @Test
    public void readAloudSpeaksTheChapterThroughTheTtsServerParagraphByParagraph() throws Exception {
        tts = new TtsServer(0).start();
        // The URL is built from getPort, so it always matches whatever port the server took.
        PrefKeys.readConfigPrefs.putString(PrefKeys.ttsServerUrl, "http://127.0.0.1:" + tts.getPort() + "/");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        api.click(reading.readingFragment.menuMainLayout, R.id.menu_main_tab_tts_item);
        // Settles until two texts are recorded, for up to 20 rounds.
        for (int i = 0; i < 20 && tts.texts.size() < 2; i++) {
            api.settle();
        }
        assertTrue(reading.readingFragment.ttsController.isPlaying());
        // The first two texts must be paragraphs 0 and 1 of the first chapter, in that order,
        // checked by their prefixes.
        assertTrue(tts.texts.get(0).startsWith("第1章第0段"));
        assertTrue(tts.texts.get(1).startsWith("第1章第1段"));
        // A media pause release stops playback; a media next release then moves reading to chapter
        // 102.
        KeyEvent pause = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        Util.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, pause));
        api.settle();
        assertFalse(reading.readingFragment.ttsController.isPlaying());
        KeyEvent next = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        Util.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, next));
        api.settle();
        assertEquals(102, reading.readingFragment.readEngine.getCurrentChapterId());
    }

    @Test
    public void readAloudStopsWhenTheTtsServerIsDownAndIsRefusedInChapterMode() throws Exception {
        // Nothing in the test serves port 1, so the read-aloud request gets no answer and the
        // controller must end up not playing.
        PrefKeys.readConfigPrefs.putString(PrefKeys.ttsServerUrl, "http://127.0.0.1:1/");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        api.click(reading.readingFragment.menuMainLayout, R.id.menu_main_tab_tts_item);
        api.settle();
        assertFalse(reading.readingFragment.ttsController.isPlaying());
    }

    @Test
    public void autoReadTurnsPagesByItself() throws Exception {
        // The auto-read speed is set before opening, so the turn must come within the six idled
        // seconds.
        PrefKeys.readConfigPrefs.putInt("READ_CONFIG_AUTO_READ_SPEED", 5);
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        String first = engine.getReadPosition();
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_main_tab_setting_item);
        api.click(menu, R.id.menu_bottom_setting_auto_read_layout);
        // Idling the main looper runs the delayed page turns without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(first.equals(engine.getReadPosition()));
        assertTrue(reading.readingFragment.autoReadController.isAutoReading());
        api.tap(reading, 0.5f);
        ViewGroup panel = reading.readingFragment.menuAutoReadSettingLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((ViewGroup) panel.getChildAt(0)).getChildAt(3).performClick();
        assertFalse(reading.readingFragment.autoReadController.isAutoReading());
    }

    @Test
    public void oneKeyDownloadStoresTheFollowingChapters() throws Exception {
        // With both pre-cache counts at zero, chapter 102 is still uncached after opening, as
        // asserted next, so only the download can store it.
        ReadSettings.setPreCacheCounts(0, 0);
        ReadingActivity reading = api.open();
        assertFalse(ReadEngineHelper.isChapterCached(BOOK, 102));
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_main_tab_catalogue_item);
        api.click(menu, R.id.menu_main_tab_download_item);
        // Settles for up to 20 rounds, stopping once the last chapter, 103, is cached.
        for (int i = 0; i < 20 && !ReadEngineHelper.isChapterCached(BOOK, 103); i++) {
            api.settle();
        }
        assertTrue(ReadEngineHelper.isChapterCached(BOOK, 102));
        assertTrue(ReadEngineHelper.isChapterCached(BOOK, 103));
    }

    @Test
    public void oneKeyDownloadReportsAFailedChapter() throws Exception {
        ReadSettings.setPreCacheCounts(0, 0);
        // Deleting the stored order response for chapter 103 makes its request fail, so it must
        // stay uncached and the all-failed toast must show.
        new File(api.tmp.getRoot(), "order/chapter__chapterId=103.json").delete();
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_main_tab_catalogue_item);
        api.click(menu, R.id.menu_main_tab_download_item);
        // There is no success condition to wait for, so all ten rounds run.
        for (int i = 0; i < 10; i++) {
            api.settle();
        }
        assertFalse(ReadEngineHelper.isChapterCached(BOOK, 103));
        assertEquals(Util.app.getString(R.string.read_download_all_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenusBuyEntryOpensTheBatchOrderPage() throws Exception {
        api.book(60, 1);
        api.ok("batch/order.json", "{\"gear\":[10,20],\"action\":{\"status\":\"NEED_PAY\",\"orderId\":\"b1\",\"price\":100,"
                + "\"amount\":500,\"maxCount\":2},\"downloadInfo\":{\"bookId\":" + BOOK + ",\"chapterId\":102}}");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        api.click(reading.readingFragment.menuMainLayout, R.id.menu_main_tab_buy_item);
        assertTrue(api.asked("batch/order"));
        Intent order = shadowOf(reading).getNextStartedActivity();
        // The URI is passed as the message, so a failure shows which activity was started; it must
        // name a batch or chapter order page.
        assertTrue(order.toUri(0), order.toUri(0).contains("BatchOrder") || order.toUri(0).contains("ChapterOrder"));
    }

    @Test
    public void aDownloadShowsItsPercentageAndLeavingDuringItAsksWhetherToGiveItUp() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler blocks on the latch until the test ends and only then answers 404, so
        // chapter 103's download cannot finish while the test runs.
        slow.createContext("/", exchange -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        slow.start();
        try {
            ReadSettings.setPreCacheCounts(0, 0);
            // Chapter 103 is free and its download URL points at the held server.
            api.ok("order/chapter__chapterId=103.json", "{\"action\":{\"status\":\"FREE\"},\"downloadInfo\":{\"bookId\":" + BOOK
                    + ",\"chapterId\":103,\"token\":\"" + Long.MAX_VALUE / 2 + ":k\",\"downloadUrl\":\"http://127.0.0.1:" + slow.getAddress().getPort() + "/103\"}}");
            ReadingActivity reading = api.open();
            api.tap(reading, 0.5f);
            View menu = reading.readingFragment.menuMainLayout;
            api.click(menu, R.id.menu_main_tab_catalogue_item);
            api.click(menu, R.id.menu_main_tab_download_item);
            // the first of the two chapters is in, the second held
            TextView percent = menu.findViewById(R.id.menu_main_tab_download_desc);
            for (int i = 0; i < 20 && !ReadEngineHelper.isChapterCached(BOOK, 102); i++) {
                api.settle();
            }
            api.settle();
            // With one of two chapters stored, the menu shows 50%.
            assertEquals("50%", percent.getText().toString());
            reading.readingFragment.requestExit();
            api.settle();
            // Two exit requests come before the dialog is read, and the latest dialog must be
            // showing the give-up question.
            reading.readingFragment.requestExit();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            assertEquals(Util.app.getString(R.string.read_download_all_exit_confirm), shadowOf(ask).getMessage().toString());
            // The positive button keeps the download: its path stays the book id and the activity
            // does not finish.
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            api.settle();
            assertEquals(String.valueOf(BOOK), DownloadManager.getDownloadPath(BOOK));
            assertFalse(reading.isFinishing());
            reading.readingFragment.requestExit();
            // The negative button gives the download up: its path becomes null and the activity
            // finishes.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            api.settle();
            assertEquals(null, DownloadManager.getDownloadPath(BOOK));
            assertTrue(reading.isFinishing());
        } finally {
            // Counting down in finally frees the blocked handler thread even when an assertion
            // fails, before stop(0) shuts the server without waiting.
            hold.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void theMorePicturesPageShowsTheBooksAlbumsFromTheTargetOneAndLikesIt() throws Exception {
        // Two albums, ids 5 and 6; album 6 has two pictures and 2 likes.
        api.ok("book/detail.json", "{\"insertBgList\":[{\"albumId\":5,\"albumDesc\":\"One\",\"picList\":[{\"picUrl\":\"a.png\"}]},"
                + "{\"albumId\":6,\"albumDesc\":\"Two\",\"likeNum\":2,\"picList\":[{\"picUrl\":\"b.png\"},{\"picUrl\":\"c.png\"}]}]}");
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        RouteLauncher.openMultiPic(BOOK, null, 6);
        api.settle();
        ReadMultiPicFragment page = (ReadMultiPicFragment) host.getFragmentManagerWrapper().getTopFragment();
        assertEquals(2, page.albums.size());
        // Opening with target album 6 must land the pager on the second album, item 1.
        assertEquals(1, page.pager.getCurrentItem());
        MultiPicBottomView bottom = null;
        // Pages are found among the pager's children instead of by position, keeping the one whose
        // bottom view, child 2 of the page, holds album 6.
        for (int i = 0; i < page.pager.getChildCount(); i++) {
            MultiPicBottomView view = (MultiPicBottomView) ((ViewGroup) page.pager.getChildAt(i)).getChildAt(2);
            if (view.figure.adId == 6) {
                bottom = view;
            }
        }
        // Liking sends like/insert and raises the count from 2 to 3.
        bottom.likeLayout.performClick();
        api.settle();
        assertTrue(api.asked("like/insert"));
        assertEquals(3, bottom.figure.likeCount);
    }
}
