/*
 * Follows a signed-in user from the order record list into one order's detail and on to the
 * reader, with server answers canned per request. The book id carried through is the order row's
 * id, 12, which keys both the detail request and the reader's extras.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.OrderDetailFragment;
import com.dralaro.reader.user.ui.fragment.OrderRecordFragment;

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
 * Order records: a subscribed book's row opens its order detail, whose chapter row opens the
 * reader there.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordsTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps();

    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
        api.start();
    }

    /**
     * Measuring and laying out the list at a fixed 1080 by 1920 makes RecyclerView bind its
     * visible rows. Without it, findViewHolderForAdapterPosition finds no holder and reading
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anOrderRowOpensItsDetailAndAChapterThereOpensTheReader() throws Exception {
        api.ok("order/record.json", "{\"content\":[{\"id\":12,\"name\":\"山海经\",\"rcoin\":30}]}");
        // The part after the double underscore names a request parameter, so this answer is served
        // only for bookId 12, the id of the order row above.
        api.ok("order/detail__bookId=12.json", "{\"content\":[{\"chapterId\":3,\"title\":\"第三章\"}]}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(OrderRecordFragment.class));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        api.settle();
        OrderRecordFragment page = (OrderRecordFragment) host.getFragmentManagerWrapper().getTopFragment();

        // Tab 0 of the record page holds the order list that the canned record answer fills, and
        // its inner RecyclerView is what row lays out.
        View order = row(page.tabPageView.getRecyclerView(0).getRecyclerView(), 0);
        assertEquals("山海经", ((TextView) order.findViewById(R.id.order_record_bookname)).getText().toString());
        order.performClick();
        api.settle();

        OrderDetailFragment detail = (OrderDetailFragment) host.getFragmentManagerWrapper().getTopFragment();
        View chapter = row(detail.pageView.getRecyclerView(), 0);
        assertEquals("第三章", ((TextView) chapter.findViewById(R.id.order_detail_chapter)).getText().toString());
        chapter.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The reader is identified by class name, and its bookId must be the order's id 12, not
        // the chapter id 3.
        assertEquals("com.dralaro.reader.read.ui.activity.ReadingActivity", started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("bookId", 0));
    }
}
