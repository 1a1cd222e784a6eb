/*
 * Drives ReadContext with a host and a listener that both record what happens. The host reports a
 * 400 by 600 view and logs each chapter load request; the listener logs page changes and
 * first-page and last-page hits. The open helper sets the turn mode, margins and text style,
 * registers the listener, and gives the context two chapters of book 9. Each test then opens a
 * position and answers the load requests itself by calling onChapterLoaded. The first test pages
 * from chapter 101 into 102 and back, then reopens at a saved position. The second swaps in a
 * proxy PageDrawer and a counting Canvas to show that the head overlay is drawn on the book's
 * first page only.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.render.PageDrawer;
import app.render.ReaderActionListener;

@RunWith(RobolectricTestRunner.class)
public class ReadContextTest {

    /**
     * The host returns fixed sizes and colours. Its loadChapter adds a "?" to requests that are
     * not for the current chapter, so prefetches can be told apart in the request list.
     */
    private static class TestHost implements ReadContext.Host {
        final List<String> requests = new ArrayList<>();

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public int getWidth() {
            return 400;
        }

        @Override
        public int getHeight() {
            return 600;
        }

        @Override
        public void invalidate() {
        }

        @Override
        public int getBgColor(boolean nightMode) {
            return 0xffffffff;
        }

        @Override
        public int getTextColor(boolean nightMode) {
            return 0xff000000;
        }

        @Override
        public Typeface getTypeface() {
            return Typeface.DEFAULT;
        }

        @Override
        public void loadChapter(int bookId, int chapterId, boolean current) {
            requests.add(chapterId + (current ? "" : "?"));
        }
    }

    /**
     * Only the page-change, first-page and last-page callbacks record anything. Every touch
     * callback declines by returning false.
     */
    private static class Events implements ReaderActionListener {
        final List<String> changes = new ArrayList<>();
        int firstPages, lastPages;

        @Override public void onPageChanged(int chapterId, int pageIndex) { changes.add(chapterId + ":" + pageIndex); }
        @Override public void onScrollPosition(int a, float b, float c, int d, Object e) { }
        @Override public void onRegionChanged(int a, int b, RectF c, RectF d, int e, int f) { }
        @Override public void onPageShown(int a, int b, int c, Object d, boolean e, boolean f) { }
        @Override public void onChapterLoaded(int chapterId, int pageCount) { }
        @Override public void onMenuClick() { }
        @Override public void onFirstPage() { firstPages++; }
        @Override public void onLastPage() { lastPages++; }
        @Override public boolean onAdTouch(int a, int b, MotionEvent e) { return false; }
        @Override public boolean onChapterEndTouch(int a, boolean b, int x, int y, MotionEvent e, boolean f) { return false; }
        @Override public boolean onStatusBarTouch(int a, MotionEvent e) { return false; }
        @Override public boolean onIdeaClick(int a, String b, MotionEvent e) { return false; }
        @Override public boolean onIdeaTouch(int a, String b, MotionEvent e) { return false; }
        @Override public boolean canHandle(int a, int b) { return false; }
    }

    private static List<String> text(int paragraphs) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < paragraphs; i++) {
            // Each paragraph is long enough to fill several lines, so the 100 paragraphs used
            // below run over many pages.
            list.add("第" + i + "段，这是一段用来排版的正文，长度足以占满好几行文字。这是一段用来排版的正文，长度足以占满好几行文字。");
        }
        return list;
    }

    private static ReadContext open(TestHost host, Events events) {
        ReadContext rc = new ReadContext(host);
        rc.onPageTurnModeChanged(1);
        rc.setPageMargins(40, 40);
        rc.onTextStyleChanged(20, 20, 10, 30);
        rc.setActionListener(events);
        rc.setChapters(9, Arrays.asList(new ReadContext.Chapter(101, "第一章", 0),
                new ReadContext.Chapter(102, "第二章", 0)));
        return rc;
    }

    @Test
    public void turnsPagesAcrossChaptersAndKeepsThePosition() {
        TestHost host = new TestHost();
        Events events = new Events();
        ReadContext rc = open(host, events);
        // getChapterCount is static and keyed by book id, yet it sees the two chapters passed to
        // setChapters on this instance.
        assertEquals(2, ReadContext.getChapterCount(9));

        // Opening at chapter 101 asks the host only for 101 as the current chapter.
        rc.onChapterOpen(ReadContext.buildReadPosition(9, 101, false));
        assertEquals(Arrays.asList("101"), host.requests);
        rc.onChapterLoaded(101, "第一章", text(100));
        // the next chapter is fetched ahead without an order page
        assertEquals(Arrays.asList("101", "102?"), host.requests);
        // Chapter 102 has just three paragraphs, which the single turn to its last page below
        // relies on.
        rc.onChapterLoaded(102, "第二章", text(3));
        // The page count belongs to the current chapter, 101.
        int pages = rc.getPageNum();
        assertTrue(pages > 2);

        rc.turnNextPage();
        rc.turnNextPage();
        // The position is saved two turns into chapter 101, for the reopen check at the end.
        String saved = rc.getReadPosition();
        // The loop adds pages-2 turns to the two already made, for pages turns in all. That steps
        // past 101's last page onto page 0 of 102; for example, with 5 pages the fifth turn enters
        // 102.
        for (int i = 2; i < pages; i++) {
            rc.turnNextPage();
        }
        assertEquals(102, rc.getCurrentChapterId());
        assertEquals(1, rc.getCurrentChapterIndex());
        // Despite the many turns, only two changes are logged: the opening of 101 and the step
        // into 102, each at page 0.
        assertEquals(Arrays.asList("101:0", "102:0"), events.changes);
        // A single further turn reports the last page, so chapter 102 fits on one page.
        rc.turnNextPage();
        assertEquals(1, events.lastPages);
        rc.turnPrevPage();
        assertEquals(101, rc.getCurrentChapterId());
        // Turning back from 102 returns to 101 with the same page count as before.
        assertEquals(pages, rc.getPageNum());

        // reopening at the saved position shows the same page
        ReadContext reopened = open(new TestHost(), new Events());
        // A fresh context, opened at the saved string and loaded again, must report the very same
        // position.
        reopened.onChapterOpen(saved);
        reopened.onChapterLoaded(101, "第一章", text(100));
        assertEquals(saved, reopened.getReadPosition());
        // For this position, toChapterIndex returns 101, the chapter's id.
        assertEquals(101, ReadContext.toChapterIndex(saved));
    }

    @Test
    public void drawsTheHeadOverlayOnTheBooksFirstPageOnly() {
        Events events = new Events();
        ReadContext rc = open(new TestHost(), events);
        int[] overlays = {0}, texts = {0};
        // The proxy counts drawOverlay calls, answers true to canDraw, and returns null for every
        // other method.
        rc.setPageDrawer((PageDrawer) Proxy.newProxyInstance(PageDrawer.class.getClassLoader(), new Class<?>[]{PageDrawer.class},
                (proxy, method, args) -> method.getName().equals("drawOverlay") ? overlays[0]++ : method.getName().equals("canDraw") ? true : null));
        rc.onChapterOpen(""); // the book from its start
        rc.onChapterLoaded(101, "第一章", text(100));
        // This canvas counts drawText calls and draws nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts[0]++;
            }
        };
        // the head page: the card and no text
        rc.draw(canvas);
        assertEquals(ReadContext.HEAD_CHAPTER, rc.getCurrentChapterId());
        // The head page draws one overlay and no text.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(overlays[0], texts[0]));
        // the first text page follows it
        rc.turnNextPage();
        rc.draw(canvas);
        // After turning from the head page, the position begins with book 9 and chapter 101.
        assertEquals("9#101#0#0", rc.getReadPosition());
        assertTrue(texts[0] > 0);
        // The overlay count stays at 1, so the text page draws no overlay.
        assertEquals(1, overlays[0]);
        // back from the first text page to the head page, and from it the first-page tip
        rc.turnPrevPage();
        assertEquals(ReadContext.HEAD_CHAPTER, rc.getCurrentChapterId());
        // From the head page, turning back has no page to go to and is reported through
        // onFirstPage.
        rc.turnPrevPage();
        assertEquals(1, events.firstPages);
        // The head page is logged as chapter -1 on both visits, around the visit to 101.
        assertEquals(Arrays.asList("-1:0", "101:0", "-1:0"), events.changes);
    }
}
