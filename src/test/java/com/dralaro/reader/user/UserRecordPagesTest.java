/*
 * Robolectric tests for two paged record lists of the logged-in account: recharges and thanks
 * letters. Each list is opened in NotFullscreenActivity from its page URL, and the StandInServer
 * rule answers its request with canned JSON. openFirstRow launches the page, waits for the answers
 * to settle, stores the fragment in current and lays out the RecyclerView so that the first row
 * exists. firstRow can be called again later to read that row after a change. Each test registers
 * its answer with api.ok before opening the page, because the page asks for its data when it
 * launches.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.user.ui.fragment.MyThanksInfoFragment;
import com.dralaro.reader.user.ui.fragment.RechargeRecordFragment;
import com.dralaro.reader.user.ui.holder.ThanksRecordItemView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.UserInfo;
import testsupport.StandInServer;

/**
 * Record pages of the account: recharges and the authors' thanks letters.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecordPagesTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(20, 20, 100);

    @Before
    public void setUp() throws Exception {
        // The login comes before the server starts, so the pages open as user 7 with token-7.
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        api.start();
    }

    /**
     * Accepts any BaseRecyclerViewFragment page and leaves that fragment in current, where
     * firstRow and the result-passing test find it.
     */
    private <T extends BaseRecyclerViewFragment> View openFirstRow(Class<T> page) throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        // Waits for the page's first request to be answered before the list is read.
        api.settle();
        current = (BaseRecyclerViewFragment) host.getFragmentManagerWrapper().getTopFragment();
        return firstRow();
    }

    /**
     * Set by openFirstRow, and firstRow reads its list from here, so firstRow only works once a
     * page has been opened.
     */
    private BaseRecyclerViewFragment current;

    @Test
    public void rechargeRecordsShowTheServersRowsWithoutAnEmptyGiftLine() throws Exception {
        // One recharge item with no gift amount, so the voucher line and the divider before it are
        // expected to be hidden rather than shown empty.
        api.ok("recharge/record.json", "{\"items\":[{\"rechargeTypeDesc\":\"微信充值\",\"amountDesc\":\"+100\",\"time\":\"2026-01-01\"}]}");
        View row = openFirstRow(RechargeRecordFragment.class);

        assertEquals("微信充值", ((TextView) row.findViewById(R.id.recharge_record_source_moeny)).getText().toString());
        assertEquals("+100", ((TextView) row.findViewById(R.id.recharge_record_money_main)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.recharge_record_money_voucher).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.recharge_record_divider).getVisibility());
    }

    @Test
    public void aThanksLetterShowsUnreadUntilItsTopicHasBeenOpened() throws Exception {
        // A single letter with status 0, which the row shows with its unread badge; the book name
        // is shown wrapped in 《》 marks.
        api.ok("my/thanksInfo.json", "{\"items\":[{\"topicId\":\"p1\",\"bookName\":\"三体\",\"author\":\"大刘\",\"status\":0}]}");
        ThanksRecordItemView row = (ThanksRecordItemView) openFirstRow(MyThanksInfoFragment.class);
        assertEquals("《三体》", row.bookNameView.getText().toString());
        assertEquals(View.VISIBLE, row.unreadBadge.getVisibility());

        // Simulates coming back from the topic page with request code 8 and topicId p1. The list
        // marks the matching letter as read, so the first row, read again, hides its badge.
        current.onPageResult(8, Activity.RESULT_OK, new Intent().putExtra("topicId", "p1"));
        row = (ThanksRecordItemView) firstRow();
        assertEquals(View.GONE, row.unreadBadge.getVisibility());
    }

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView create its visible holders;
     * without this, findViewHolderForAdapterPosition(0) would return null and reading itemView
     * would throw.
     */
    private View firstRow() {
        RecyclerView list = current.pageView.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
