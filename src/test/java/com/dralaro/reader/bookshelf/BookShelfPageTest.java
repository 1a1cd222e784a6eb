/*
 * Opens BookShelfFragment inside FullscreenActivity from a page URL and checks it against books
 * written directly to the local DB with BookShelfRepository. setUp wipes the BookShelf table and
 * puts ModeController back in mode one, because both outlive a test. It also registers a chapter
 * update reply that gives book 1 a maxChapterId of 8. open() must come after the books are saved.
 * settle() waits on the api rule and then lays the list out at 1080×1920, so cell() can find bound
 * holders.
 */
package com.dralaro.reader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.Fragment;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.bookshelf.ui.fragment.BookShelfFragment;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfItemVIew;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.UserInfo;
import app.role.shelf.RoleConfigHelper;
import app.state.ModeController;
import app.prefs.PrefKeys;
import bookshelf.BookShelfRepository;
import bookshelf.BookshelfCoverHelper;
import db.NotificationManager;
import testsupport.StandInServer;

/**
 * The Bookshelf tab as the home shows it: the books in the local DB, the update mark from
 * CHAPTER_UPDATE_URL, opening a book, edit mode and the empty shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfPageTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps().settling(20, 20, 600);
    private FullscreenActivity activity;
    private BookShelfFragment page;

    @Before
    public void setUp() throws Exception {
        NotificationManager.init();
        // The DB and ModeController persist across tests, so every test starts from an empty shelf
        // in mode one.
        NotificationManager.getDaoSession().getBookShelfDao().deleteAll();
        ModeController.getInstance().setModeOne();
        // Book 1 is saved with 5 chapters; this reply reports 8, which makes it the updated one.
        api.ok("chapter/update.json", "[{\"bookId\":1,\"maxChapterId\":8}]");
        api.start();
    }

    /**
     * readPosition is id#id*100#0#0, so book 2 saves "2#200#0#0", the value the reader is expected
     * to receive.
     */
    private static void book(int id, String name, long readTime) {
        BookShelf shelf = new BookShelf();
        shelf.bookId = id;
        shelf.name = name;
        shelf.readPosition = id + "#" + (id * 100) + "#0#0";
        shelf.totalChapterCount = 5;
        shelf.int_extra_params2 = 5;
        shelf.latestReadingTime = readTime;
        BookShelfRepository.saveBook(shelf);
    }

    private void open() {
        // The fragment is opened by the page URL built from its class, as the router opens pages.
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(BookShelfFragment.class));
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        page = (BookShelfFragment) activity.getFragmentManagerWrapper().getTopFragment();
        settle();
    }

    private void settle() {
        api.settle();
        // Lays the list out by hand so its holders exist; cell() would get a null holder
        // otherwise.
        RecyclerView list = page.bookShelfLayout.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private BookShelfItemVIew cell(int position) {
        return (BookShelfItemVIew) page.bookShelfLayout.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void shelfShowsTheDatabaseBooksAndMarksTheOneTheServerReportsUpdated() {
        // The larger latestReadingTime (2000 over 1000) is expected to put 山海经 first.
        book(1, "山海经", 2000);
        book(2, "西游记", 1000);
        open();

        // Two books give an item count of 3: the adapter holds one item beyond the books.
        assertEquals(3, page.bookShelfLayout.adapter.getItemCount());
        assertEquals("山海经", cell(0).nameView.getText().toString());
        assertEquals("西游记", cell(1).nameView.getText().toString());
        assertEquals(View.VISIBLE, cell(0).redTipView.getVisibility());
        assertEquals(View.GONE, cell(1).redTipView.getVisibility());
        // The reply sets int_extra_params1 to 1 and raises totalChapterCount from 5 to 8 in the
        // stored row.
        assertEquals(1, BookShelfRepository.findBook(1).int_extra_params1);
        assertEquals(8, BookShelfRepository.findBook(1).totalChapterCount);
    }

    @Test
    public void tappingABookOpensTheReaderAtItsSavedPosition() {
        book(2, "西游记", 1000);
        open();

        cell(0).performClick();
        // The tap starts the reader activity with the book id and the saved read position as
        // extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dralaro.reader.read.ui.activity.ReadingActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("bookId", 0));
        assertEquals("2#200#0#0", started.getStringExtra("BUNDLE_READ_POSITION"));
    }

    @Test
    public void editModeDeletesTheSelectedBooksAfterConfirm() {
        book(1, "山海经", 2000);
        book(2, "西游记", 1000);
        open();
        // The page gets a parent Fragment with a bare FrameLayout as its view before the long
        // press that enters edit mode.
        Fragment home = new Fragment();
        home.mView = new FrameLayout(activity);
        page.mParentFragment = home;

        // A long press switches ModeController to mode two and selects that cell, which enables
        // delete.
        cell(0).performLongClick();
        assertTrue(ModeController.getInstance().isModeTwo());
        assertTrue(page.bookShelfLayout.bottomView.deleteView.isEnabled());
        page.bookShelfLayout.bottomView.deleteView.performClick();
        // Deletion waits for the dialog's positive button; settle() then reloads the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(BookShelfRepository.contains(1));
        assertTrue(BookShelfRepository.contains(2));
        // One book plus the extra item is 2.
        assertEquals(2, page.bookShelfLayout.adapter.getItemCount());
        assertEquals("西游记", cell(0).nameView.getText().toString());
    }

    @Test
    public void theAccountsShelfRoleIsShownAboveTheList() throws Exception {
        // Logs account 7 in before saving its shelf role; the saved 2 and 5 show as "2/5" after
        // the name and two spaces.
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        RoleConfigHelper.saveBookShelfConfig(1, "r1", "阿狸", "c1", "[\"今天也要读书\"]", 2, 5, 10,
                null, "smile", null, null, true, null);
        book(1, "山海经", 2000);
        open();

        assertEquals(View.VISIBLE, page.bookShelfView.getVisibility());
        assertEquals("阿狸  2/5", page.bookShelfView.infoView.getText().toString());
        assertTrue(page.slideExpandLayout.isNormal());
        // The role config persists, so it is cleared before the next test.
        RoleConfigHelper.clearBookShelfConfig();
    }

    @Test
    public void defaultCoversAreRepairedAtMostOnceADay() throws Exception {
        api.ok("book/cover.json", "[{\"bookId\":3,\"picUrl\":\"http://img/3.jpg\"}]");
        // A last-check time of 0 lets the first repair run.
        PrefKeys.systemNormalPrefs.putLong("BOOKSHELF_BOOK_COVER_DEFAULT_CHECK_TIME", 0L);
        book(3, "三体", 1000);
        BookShelf shelf = BookShelfRepository.findBook(3);
        // Book 3 gets this cover URL before the repair; the cover reply for book 3 is expected to
        // replace it.
        shelf.coverUrl = "https://cdn.reader.example/book/1/4ac62cc6950c481485981d916b553cfd.jpg";
        BookShelfRepository.saveBook(shelf);

        BookshelfCoverHelper.fixDefaultCovers();
        // The repair completes off the test thread, so this polls up to 300 times, 10 ms apart
        // (about 3 s), idling the main looper each time.
        for (int i = 0; i < 300 && !"http://img/3.jpg".equals(BookShelfRepository.findBook(3).coverUrl); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://img/3.jpg", BookShelfRepository.findBook(3).coverUrl);
        // The second call falls within the same day, so it must send no request at all.
        int requests = api.server.requests.size();
        BookshelfCoverHelper.fixDefaultCovers();
        assertEquals(requests, api.server.requests.size());
    }

    @Test
    public void emptyShelfShowsItsTipAndTheButtonToTheWorldTab() {
        open();

        // An empty shelf has no items, not even the extra one, and shows the empty view with its
        // button to the world tab.
        assertEquals(0, page.bookShelfLayout.adapter.getItemCount());
        assertEquals(View.VISIBLE, page.bookShelfLayout.emptyView.getVisibility());
        assertEquals(View.VISIBLE, page.bookShelfLayout.emptyView.getActionButton().getVisibility());
        assertEquals(activity.getString(com.dralaro.reader.R.string.bookshelf_goto_world),
                page.bookShelfLayout.emptyView.getActionButton().getText().toString());
    }
}
