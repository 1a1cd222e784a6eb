/*
 * Drives the reading screen end to end, as a user would, through the `api` rule. The rule opens
 * the reader, taps the page at a fraction of its width and clicks menu views by id. A tap at 0.9
 * turns forward, at 0.1 turns back and at 0.5 opens the main menu, and the assertions below rely
 * on exactly that. Each test then checks the read engine, `ReadSettings` and the preferences, the
 * shelf and bookmark stores, and the requests the server saw or the activities the reader started.
 * Many steps call `api.settle()` after an action whose effect is checked afterwards.
 */
package com.dralaro.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInReader.BOOK;

import android.content.Intent;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.reader.read.ui.view.ChapterUgcItemLayout;
import com.dralaro.reader.read.ui.widget.SpreadTextView;
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import app.drawable.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.prefs.PrefKeys;
import app.chapter.ParagraphCountInfo;
import reader.overlay.ReadDrmStore;
import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import bookshelf.BookShelfRepository;
import reader.overlay.LineSpaceSettings;
import reading.BookmarkManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dralaro.reader.read.ui.view.MenuBookMarkLayout;
import com.dralaro.reader.read.ui.view.MenuCatalogueLayout;
import com.dralaro.reader.read.ui.view.MenuMainLayout;
import com.dralaro.reader.read.ui.widget.SettingMenuItemView;
import reader.overlay.ReadSettings;
import com.dralaro.reader.R;
import app.router.RouteLauncher;
import engine.ReadContext;
import stubs.server.ApiServer;
import testsupport.StandInReader;

/** The reader, opened as the app opens it (RouteLauncher), on a stand-in book of three chapters. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {
    @Rule
    public final StandInReader api = new StandInReader();

    @Before
    public void startServer() throws Exception {
        // the taps of an earlier test must not count as a double tap here (nor ours in a later one)
        ClickUtil.lastClickTime = 0;
        SystemUtil.lastClickTime = 0;
        // Both calls must run before `api.open()` in a test, since the reader loads the book and
        // the user state when it opens.
        api.startSignedIn();
        api.book(300, 0);
    }

    @After
    public void stopServer() {
        // Cleared again after the test, so that taps made here cannot fall inside the double-tap
        // window of whatever runs next.
        ClickUtil.lastClickTime = 0;
        SystemUtil.lastClickTime = 0;
    }

    @Test
    public void opensChapterOneInPagesAndTurnsIntoChapterTwo() throws Exception {
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        // The reader opens on the head page, which holds no text, so the first forward tap lands
        // on page 0 of chapter 101.
        api.tap(reading, 0.9f); // past the head page
        assertEquals(101, engine.getCurrentChapterId());
        int pages = engine.getPageNum();
        assertTrue(pages > 1);
        assertTrue(engine.getParagraphText(101, 0, 50).startsWith("第1章第0段"));
        // The read position is an opaque string. Comparing positions before and after a tap is how
        // this test tells that a page really turned.
        String first = engine.getReadPosition();
        api.tap(reading, 0.9f);
        assertFalse(first.equals(engine.getReadPosition()));
        api.tap(reading, 0.1f);
        assertEquals(first, engine.getReadPosition());
        // with volume paging on, the volume-down key turns a page
        ReadSettings.setVolumeTurnPage(true);
        // Both the down and the up event are sent, as a real key press would send them. The
        // position is checked only after `settle()`.
        reading.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reading.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        api.settle();
        assertFalse(first.equals(engine.getReadPosition()));
        // Steps back to page 0 of chapter 101. From there, `pages` forward taps pass the last of
        // its `pages` pages. For example, with 4 pages, taps one to three reach pages 1 to 3, and
        // the fourth moves into chapter 102.
        api.tap(reading, 0.1f);
        for (int i = 0; i < pages; i++) {
            api.tap(reading, 0.9f);
        }
        assertEquals(102, engine.getCurrentChapterId());
    }

    @Test
    public void theReaderGivesThePageItShowsAsItsPageIndex() throws Exception {
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        // The page index counts from 0 starting at the first text page, so the head page does not
        // count toward it.
        assertEquals(0, reading.getPageIndex());
        api.tap(reading, 0.9f);
        assertEquals(1, reading.getPageIndex());
    }

    @Test
    public void settingsChangeFontSizeAndBackgroundOfThePageAtOnceAndKeepThem() throws Exception {
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        ReadContext engine = reading.readingFragment.readEngine;
        int pages = engine.getPageNum();
        int size = LineSpaceSettings.getFontSize();
        // The centre tap opens the main menu; the menu must be visible before its tabs can be
        // clicked.
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        assertEquals(View.VISIBLE, menu.getVisibility());
        api.click(menu, R.id.menu_main_tab_setting_item);
        api.click(menu, R.id.menu_bottom_setting_font_add);
        assertTrue(LineSpaceSettings.getFontSize() > size);
        // The new size must be stored under "READ_CONFIG_FONT_SIZE_PX" at once, not only held in
        // memory. A larger font also has to re-lay out the chapter into more pages than before.
        assertEquals(LineSpaceSettings.getFontSize(), PrefKeys.readConfigPrefs.getInt("READ_CONFIG_FONT_SIZE_PX", 0));
        assertTrue(engine.getPageNum() > pages);

        api.click(menu, R.id.menu_bottom_setting_bg_green);
        // The engine's background colour is read only after `StandInReader.page` has run on the
        // reader following the colour click.
        StandInReader.page(reading);
        assertEquals(ReadSettings.GREEN_BG_COLOR, engine.getBgColor());
        assertEquals(ReadSettings.GREEN_BG_COLOR, PrefKeys.readConfigPrefs.getInt("READ_CONFIG_BG_COLOR", 0));
    }

    @Test
    public void catalogueJumpsToChapterThreeAndABookmarkShowsInItsList() throws Exception {
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        ReadContext engine = reading.readingFragment.readEngine;
        api.tap(reading, 0.5f);
        MenuMainLayout menu = reading.readingFragment.menuMainLayout;
        // The bookmark item sits behind the header's "more" button, so that button is clicked
        // first.
        api.click(menu, R.id.menu_header_more);
        api.click(menu, R.id.menu_header_bookmark_item);
        // Exactly one bookmark must exist for the book, and the engine must report the current
        // page as bookmarked.
        assertEquals(1, BookmarkManager.getBookmarks(BOOK).size());
        assertTrue(engine.hasBookmark());

        api.click(menu, R.id.menu_main_tab_catalogue_item);
        api.click(menu, R.id.read_menu_set_header_title_bookmark);
        // Opening the catalogue tab and then its bookmark header switches the panel to the
        // bookmark list. Its adapter must list the one bookmark just added.
        RecyclerView marks = ((MenuBookMarkLayout) menu.findViewById(R.id.read_menu_set_bookmark)).pageView.getRecyclerView();
        assertEquals(1, marks.getAdapter().getItemCount());

        api.click(menu, R.id.read_menu_set_header_title_catalogue);
        RecyclerView chapters = ((MenuCatalogueLayout) menu.findViewById(R.id.read_menu_set_catalogue)).chapterList.getRecyclerView();
        assertEquals(3, chapters.getAdapter().getItemCount());
        // Adapter positions count from 0, so position 2 is the third chapter, 103. Its first
        // paragraph must then be loaded.
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        api.settle();
        assertEquals(103, engine.getCurrentChapterId());
        assertTrue(engine.getParagraphText(103, 0, 50).startsWith("第3章第0段"));
    }

    @Test
    public void leavingABookOfTheShelfAndOpeningItAgainReturnsToTheSavedPage() throws Exception {
        // The book is put on the shelf first, because the saved read position below is read from
        // its shelf entry.
        BookShelfRepository.addToShelf(BOOK, "三章书", "", 3, false, false, 1);
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        // The first tap leaves the head page. The next two turn to page 2 of chapter 101, so the
        // saved position is not the chapter start.
        for (int i = 0; i < 3; i++) {
            api.tap(reading, 0.9f);
        }
        String position = engine.getReadPosition();
        reading.onBackPressed();
        api.settle();
        assertTrue(reading.isFinishing());
        // Leaving through back must finish the activity and write the engine's position into the
        // shelf entry.
        assertEquals(position, BookShelfRepository.findBook(BOOK).readPosition);
        assertEquals(1, BookShelfRepository.findBook(BOOK).currentChapterCount);

        // A freshly opened reader must resume at the stored position, not at the start of the
        // book.
        assertEquals(position, api.open().readingFragment.readEngine.getReadPosition());
    }

    @Test
    public void aChapterThatMustBePaidOpensTheOrderPageInsteadOfItsText() throws Exception {
        // Marks chapter 102 as needing payment before the reader asks for it.
        api.order(102, "NEED_PAY", Long.MAX_VALUE / 2);
        // The reader is opened the way the app opens it: `RouteLauncher` starts it from a host
        // activity. The started intent is then built into a real `ReadingActivity`.
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertTrue(RouteLauncher.openReadingAt(BOOK, 102));
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        api.settle();
        Intent order = shadowOf(reading).getNextStartedActivity();
        assertNotNull(order);
        // The order page is identified by the page URL extra carrying the `ChapterOrderFragment`
        // class name.
        assertTrue(order.getStringExtra(RouterHelper.BUNDLE_KEY_URL).contains(ChapterOrderFragment.class.getName()));
        assertFalse(reading.readingFragment.readEngine.isReading());
        // A chapter that must be paid for must not start reading, and no chapter file may be
        // written for it.
        assertFalse(new File(ReadContext.getChapterPath(BOOK, 102)).exists());
    }

    @Test
    public void anExpiredChapterTokenIsRefusedAndNotKept() throws Exception {
        // The test's name says this order gives chapter 101 an expired token. The reader must then
        // refuse to read and keep no DRM data for the chapter; either null or empty data counts as
        // nothing kept.
        api.order(101, "FREE", 1);
        ReadingActivity reading = api.open();
        assertFalse(reading.readingFragment.readEngine.isReading());
        assertTrue(ReadDrmStore.getData(BOOK, 101) == null || ReadDrmStore.getData(BOOK, 101).isEmpty());
    }

    @Test
    public void chapterEndShowsTheAuthorsNoteAndUrgingSendsTheUrge() throws Exception {
        // Sets the server's answer for the chapter-end request of chapter 101: an author note and
        // one reader comment.
        api.ok("chapter/end__chapterId=101.json", "{\"commentCount\":3,\"authorDynamic\":{\"userName\":\"作者\","
                + "\"topicID\":\"t1\",\"channel\":\"month_ticket\",\"content\":\"谢谢大家的月票\",\"likeNum\":2,\"replyNum\":1},"
                + "\"comments\":[{\"id\":\"c1\",\"userName\":\"读者\",\"content\":\"写得真好\"}]}");
        api.ok("urge/commit.json", "1");
        ReadingActivity reading = api.open();
        ReadingFragment fragment = reading.readingFragment;
        api.tap(reading, 0.9f); // past the head page
        // After the head-page tap, pageNum minus 1 more taps reach the last page of chapter 101
        // without leaving it, which the chapter id check below confirms.
        for (int i = 1; i < fragment.readEngine.getPageNum(); i++) {
            api.tap(reading, 0.9f);
        }
        StandInReader.page(reading);
        assertEquals(101, fragment.readEngine.getCurrentChapterId());
        assertEquals("谢谢大家的月票", fragment.voteHelper.getChapterState(101).authorInfo.content);
        assertNotNull(fragment.voteHelper.getChapterState(101).authorInfo.ticketLayout);
        // the author's words and the comment's text get the room their lines take, so they are drawn
        SpreadTextView words = fragment.voteHelper.getChapterState(101).authorInfo.contentView;
        // Each view must be at least as tall as the bottom of its last text line (or of its
        // content view), or the text would be laid out but cut off.
        assertTrue(words.getHeight() >= words.getLineBottoms()[words.getLineCount() - 1]);
        ChapterUgcItemLayout comment = fragment.voteHelper.getChapterState(101).tailInfo.comments.get(0).layout;
        assertEquals("写得真好", comment.contentView.getText().toString());
        assertTrue(comment.getHeight() >= comment.contentView.getBottom());

        // The listener is called directly with the chapter id instead of through a view. The last
        // request the server saw must then be the urge commit for chapter 101, and the chapter
        // state must record it.
        fragment.chapterEndListener.onRewardClick(101);
        api.settle();
        ApiServer.Request urge = api.last();
        assertEquals("/urge/commit", urge.path);
        assertEquals("101", urge.params.get("chapterId"));
        assertTrue(fragment.voteHelper.getChapterState(101).tailInfo.urgeCommitted);
    }

    @Test
    public void moreSettingsSetLineSpacingAndIndentOfThePage() throws Exception {
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        // The spacing is read before any setting changes, so the check below compares against the
        // engine's earlier layout.
        int spacing = engine.layout.lineSpacing;
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_main_tab_setting_item);
        api.click(menu, R.id.menu_bottom_setting_more_setting_layout);
        SettingMenuItemView lineSpace = menu.findViewById(R.id.menu_more_setting_line_space);
        lineSpace.optionText1.performClick();
        api.settle();
        // The first line-space option stores row spacing type 3, and the engine's layout must
        // widen its line spacing at once.
        assertEquals(3, LineSpaceSettings.getRowSpacingType());
        assertTrue(engine.layout.lineSpacing > spacing);
        SettingMenuItemView indent = menu.findViewById(R.id.menu_more_setting_indent);
        indent.optionText3.performClick();
        api.settle();
        // The third indent option sets the indent to 0, in both the engine's layout and the stored
        // word count.
        assertEquals(0, engine.layout.indent);
        assertEquals(0, ReadSettings.getParagraphIndentWordCount());
    }

    @Test
    public void menuAddsTheBookToTheShelfTurnsNightModeAndKeepsTheScreenOn() throws Exception {
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_header_add_bookshelf);
        // Adding from the menu must update both the shelf repository and the engine's own flag.
        assertTrue(BookShelfRepository.isInShelf(BOOK));
        assertTrue(engine.isOnBookshelf());

        api.click(menu, R.id.menu_main_tab_yejian_item);
        assertTrue(ReadSettings.isNightMode());
        assertTrue(PrefKeys.readConfigPrefs.getBoolean("READ_CONFIG_NIGHT_MODE", false));

        api.click(menu, R.id.menu_main_tab_setting_item);
        api.click(menu, R.id.menu_bottom_setting_more_setting_layout);
        ((SettingMenuItemView) menu.findViewById(R.id.menu_more_setting_screen)).performClick();
        api.settle();
        api.click(menu, R.id.menu_lock_screen_fifteen);
        assertEquals(15, ReadSettings.getScreenLightTime());
    }

    @Test
    public void paragraphsWithCommentsGetTheirCountsAndOthersNone() throws Exception {
        // Paragraph 2 of chapter 101 has a count of 5 and a zan of 1, and paragraph 4 has a count
        // of 0.
        api.ok("paragraph/commentCount.json", "{\"from\":101,\"to\":103,\"chapterLabelNum\":1,"
                + "\"highlightNum\":100,\"countMap\":{\"101\":{\"2\":{\"count\":5,\"zan\":1},\"4\":{\"count\":0}}}}");
        ReadingActivity reading = api.open();
        SparseArray<ParagraphCountInfo> counts = reading.readingFragment.chapterCommentHelper.commentMap.get(101);
        // The stored count for paragraph 2 is 6, that is, count 5 plus zan 1.
        assertEquals(6, counts.get(2).count);
        // Paragraph 4, whose count is 0, gets no entry at all. Paragraph 0, which the answer never
        // mentions, gets none either.
        assertNull(counts.get(4));
        assertNull(counts.get(0));
    }

    @Test
    public void standaloneCatalogueListsTheChaptersAndOpensTheReaderAtOne() throws Exception {
        // The reader is opened once first, so the book is set up before the standalone catalogue
        // is routed on a separate host.
        api.open();
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertTrue(RouteLauncher.openReadCatalogue(BOOK));
        api.settle();
        View page = host.getFragmentManagerWrapper().getTopFragment().getView();
        RecyclerView chapters = ((MenuCatalogueLayout) page.findViewById(R.id.read_menu_set_catalogue)).chapterList.getRecyclerView();
        assertEquals(3, chapters.getAdapter().getItemCount());
        // Adapter position 1 is the second chapter. The reader intent must therefore carry "102"
        // as its read position.
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        api.settle();
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("102", reader.getStringExtra("BUNDLE_READ_POSITION"));
    }

    @Test
    public void theFirstPageGetsTheHeadInfoOfTheBookAndItsFreeChapterAdMode() throws Exception {
        api.ok("book/headInfo.json", "{\"showName\":\"三章书\",\"authorName\":\"某作者\",\"inspiritFreeShow\":1}");
        ReadingActivity reading = api.open();
        // The head-info request must carry `singleBookSupport=1`. The author name from the answer
        // must reach the cover view, and the free-chapter ad mode must be stored for the book.
        assertEquals("1", api.request("book/headInfo").params.get("singleBookSupport"));
        assertEquals("某作者", reading.readingFragment.pageStore.coverView.info.authorName);
        assertTrue(ReadSettings.isFreeChapterSupportAd(BOOK));
        // the card's page comes before the text and holds none; turning back from it gives the first-page tip
        ReadContext engine = reading.readingFragment.readEngine;
        // The head page belongs to a chapter of its own with zero pages, which is why turning back
        // from it has nowhere to go.
        assertEquals(ReadContext.HEAD_CHAPTER, engine.getCurrentChapterId());
        assertEquals(0, engine.getPageNum());
        api.tap(reading, 0.1f);
        assertEquals(ResourceUtil.getString(R.string.read_first_page_tips), ShadowToast.getTextOfLatestToast());
        api.tap(reading, 0.9f);
        // One forward tap from the head page lands at chapter 101, page 0, offset 0.
        assertEquals(BOOK + "#101#0#0", engine.getReadPosition());
    }

    @Test
    public void headInfoThatIsNotAnObjectLeavesTheFirstPageWithAnEmptyCard() throws Exception {
        // The answer is a JSON string rather than an object. The reader must still have asked for
        // it, keep a non-null info, and open chapter 101 normally.
        api.ok("book/headInfo.json", "\"not json\"");
        ReadingActivity reading = api.open();
        assertTrue(api.asked("book/headInfo"));
        assertNotNull(reading.readingFragment.pageStore.info);
        api.tap(reading, 0.9f);
        assertEquals(BOOK + "#101#0#0", reading.readingFragment.readEngine.getReadPosition());
    }

    @Test
    public void turningPastTheLastPageOpensTheReadTailOfTheBook() throws Exception {
        ReadingActivity reading = api.open();
        ReadContext engine = reading.readingFragment.readEngine;
        // Index 2 selects the third and last chapter. pageNum minus 1 page turns then reach its
        // last page, so the tap that follows goes past the end of the book.
        engine.selectChapter(2);
        api.settle();
        for (int i = 1; i < engine.getPageNum(); i++) {
            engine.turnNextPage();
        }
        api.tap(reading, 0.9f);
        AbsBaseFragment tail = reading.getFragmentManagerWrapper().getTopFragment();
        assertTrue(tail instanceof ReadTailFragment);
        // The tail page gets the book's id and name as its arguments and asks the server for its
        // data.
        assertEquals(BOOK, tail.getArguments().getInt("book_id"));
        assertEquals("三章书", tail.getArguments().getString("book_name"));
        assertTrue(api.asked("read/tail"));
    }

    @Test
    public void backWithTheMenuOpenClosesOnlyTheMenu() throws Exception {
        BookShelfRepository.addToShelf(BOOK, "三章书", "", 3, false, false, 1);
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        View menu = reading.readingFragment.menuMainLayout;
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With the menu open, back only hides the menu and leaves the activity running.
        reading.onBackPressed();
        api.settle();
        assertNotEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(reading.isFinishing());
    }

    @Test
    public void theReaderSaysItsMenuIsShowingOnlyOnceATapOpensIt() throws Exception {
        ReadingActivity reading = api.open();
        assertFalse(reading.isMenuShowing());
        api.tap(reading, 0.5f);
        assertTrue(reading.isMenuShowing());
    }

    @Test
    public void settingsOpenedFromTheCatalogueCloseTheCatalogueBehindThem() throws Exception {
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        MenuMainLayout menu = reading.readingFragment.menuMainLayout;
        api.click(menu, R.id.menu_main_tab_catalogue_item);
        // The catalogue and the settings panel share the menu: opening settings must hide the
        // catalogue rather than stack on top of it.
        assertEquals(View.VISIBLE, menu.catalogueSet.getVisibility());
        api.click(menu, R.id.menu_main_tab_setting_item);
        assertEquals(View.VISIBLE, menu.bottomSetting.getVisibility());
        assertEquals(View.GONE, menu.catalogueSet.getVisibility());
    }

    @Test
    public void theBookmarkDeletePopupStaysHiddenUntilABookmarkIsPressedLong() throws Exception {
        ReadingActivity reading = api.open();
        api.tap(reading, 0.5f);
        MenuMainLayout menu = reading.readingFragment.menuMainLayout;
        // The delete popup stays hidden while no bookmark has been pressed, even once the menu is
        // open.
        assertNotEquals(View.VISIBLE, menu.getHighlightBookmark().getVisibility());
        api.click(menu, R.id.menu_header_more);
        api.click(menu, R.id.menu_header_bookmark_item);
        api.click(menu, R.id.menu_main_tab_catalogue_item);
        api.click(menu, R.id.read_menu_set_header_title_bookmark);
        RecyclerView marks = ((MenuBookMarkLayout) menu.findViewById(R.id.read_menu_set_bookmark)).pageView.getRecyclerView();
        // Long-pressing the one bookmark in the list is what makes the delete popup visible.
        marks.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, menu.getHighlightBookmark().getVisibility());
    }
}
