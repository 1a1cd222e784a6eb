/*
 * Robolectric tests for two user-side features: the month picker page and the recent-history list
 * kept by BrowseHistoryManager. The month picker is launched inside NotFullscreenActivity from a
 * page URL in the intent. Its rows are read straight from the top fragment's view tree, and the
 * test checks the result the activity sets when a row is tapped. The history test writes records
 * with short sleeps between them so each gets a later time. It then checks the order, the single
 * row per book and the size of the list that comes back.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.RecordSelectDateFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.history.BrowseHistoryManager;
import app.record.HistoryResource;
import com.dralaro.utils.Util;
import db.NotificationManager;

/**
 * The user pages, opened the way their routes open them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Test
    public void monthPickerListsMonthsDownToTheFirstAndReturnsThePickedOne() {
        // The page URL tells NotFullscreenActivity which fragment to host, and BUNDLE_CURRENT_DATE
        // passes the selected month in the same yyyy年MM月 form the rows use.
        Intent intent = new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RecordSelectDateFragment.class))
                .putExtra("BUNDLE_CURRENT_DATE", "2023年01月");
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        ViewGroup months = (ViewGroup) ((ViewGroup) host.getFragmentManagerWrapper().getTopFragment().getView()).getChildAt(0);
        // Last month's label is computed from the device clock, so the expected row follows the
        // day the test runs rather than a fixed date.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // Locale.CHINA and the same pattern as the extra make the expected text match the row's
        // format character for character.
        String previous = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(last.getTime());
        assertEquals(previous, ((TextView) months.getChildAt(1)).getText().toString());
        // The last child is the oldest month, and only a prefix is checked, so the list is
        // expected to stop in 2022.
        TextView first = (TextView) months.getChildAt(months.getChildCount() - 1);
        assertTrue(first.getText().toString().startsWith("2022年1"));

        // Tapping a month closes the picker with RESULT_OK and returns the chosen label under the
        // same key that opened it.
        months.getChildAt(1).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(previous, shadowOf(host).getResultIntent().getStringExtra("BUNDLE_CURRENT_DATE"));
    }

    @Test
    public void historyKeepsOneRowPerBookNewestFirstAndAtMostTwentyPerKind() throws Exception {
        // Sets the application context and opens the notification database before the first
        // history record is written.
        Util.app = RuntimeEnvironment.getApplication();
        NotificationManager.init();
        // Writes 22 books of kind 1, and each 2 ms sleep gives the next record a later time; with
        // at most twenty kept per kind, books 1 and 2 should drop out.
        for (int bookId = 1; bookId <= 22; bookId++) {
            BrowseHistoryManager.recordResource(bookId, "书" + bookId, "c" + bookId, 1);
            Thread.sleep(2);
        }
        // Recording book 5 again moves its one row to the front of kind 1 instead of adding a
        // second row, so kind 1 still holds 20 distinct books.
        BrowseHistoryManager.recordResource(5, "书5", "c5", 1);
        Thread.sleep(2);
        // One record of kind 2, the newest of all, which should head the list.
        BrowseHistoryManager.recordResource(900, "书单", "l", 2);

        List<HistoryResource> recent = BrowseHistoryManager.getRecentResources();
        // 20 books of kind 1 (3 through 22) plus the one of kind 2 give 21. The order is 900, 5,
        // 22 … 6, 4, 3, so book 3 is the oldest survivor.
        assertEquals(21, recent.size());
        assertEquals(900, recent.get(0).bookId);
        assertEquals(2, recent.get(0).type);
        assertEquals(5, recent.get(1).bookId);
        assertEquals(1, recent.get(1).type);
        assertEquals(3, recent.get(recent.size() - 1).bookId);
        // No talk history was recorded in this test, so the getter returns null.
        assertNull(BrowseHistoryManager.getTalkHistory());
    }
}
