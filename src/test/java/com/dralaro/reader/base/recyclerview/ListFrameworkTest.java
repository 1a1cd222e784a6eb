/*
 * Exercises BasePageRecyclerView inside a plain Activity. Each test gets a list with view type 1
 * bound to RowHolder, built from RowView, and view type 2 bound to XmlRowHolder, inflated from its
 * annotated layout. The refresh and load-more listeners only bump the counters the tests assert
 * on. layout() idles the main looper, forces a 480×800 measure and layout, then idles again, so
 * holders are bound and the end-of-list check has run before any assertion.
 */
package com.dralaro.reader.base.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;

/**
 * The list framework's rules: an item's viewType picks the holder registered for it, the list asks
 * for the next page at its end until a page is marked the last, and a failed first page offers a
 * retry that loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFrameworkTest {

    /**
     * A public static TextView subclass with a single Context constructor, used as the view type
     * of RowHolder.
     */
    public static class RowView extends TextView {
        public RowView(Context context) {
            super(context);
        }
    }

    /** A holder built from its view class, bound through the bindData hook. */
    public static class RowHolder extends BaseHolder<RowView, ListItem> {
        public RowHolder(RowView view) {
            super(view);
        }

        @Override
        public void bindData(ListItem item, int position) {
            // The text uses the adapter position, so items 0 and 2 read "row 0" and "row 2".
            view.setText("row " + position);
        }
    }

    /** A holder inflated from its @HolderLayoutId, set up in initView and bound through onBind. */
    @HolderLayoutId(android.R.layout.simple_list_item_1)
    public static class XmlRowHolder extends BaseXmlHolder<ListItem> {
        /**
         * Assigned in initView; onBind writes through it, so it must be set before any bind.
         */
        public TextView text;

        public XmlRowHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void initView(View view) {
            text = view.findViewById(android.R.id.text1);
        }

        @Override
        public void onBind(ListItem item, int position) {
            text.setText("xml " + position);
        }
    }

    public Activity activity;
    public BasePageRecyclerView pageList;
    /**
     * Counters bumped by the listeners set in setUp; JUnit creates a new instance per test, so
     * each test starts from 0.
     */
    public int refreshCount;
    public int loadMoreCount;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pageList = new BasePageRecyclerView(activity, true, false);
        // registerViewHolder returns the list, which lets registerHolder chain onto it.
        pageList.registerViewHolder(1, RowHolder.class).registerHolder(2, XmlRowHolder.class);
        pageList.setRefreshListener(() -> refreshCount++);
        pageList.setOnLoadMoreListener(() -> loadMoreCount++);
        activity.setContentView(pageList);
    }

    /** Util caches the application; later tests get their own. */
    @After
    public void tearDown() {
        Util.app = null;
    }

    /**
     * One ListItem per argument, in order, with only viewType set: items(1, 2, 1) gives three
     * rows.
     */
    public static List<ListItem> items(int... viewTypes) {
        List<ListItem> list = new ArrayList<>();
        for (int viewType : viewTypes) {
            ListItem item = new ListItem();
            item.viewType = viewType;
            list.add(item);
        }
        return list;
    }

    public void layout() {
        // The idle before layout runs posted adapter updates; the idle after runs work posted
        // during layout, where reaching the list's end is first seen.
        shadowOf(Looper.getMainLooper()).idle();
        pageList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pageList.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewTypePicksRegisteredHolder() {
        FragmentPresenter presenter = new FragmentPresenter();
        pageList.setPresenter(presenter);
        // The second argument marks this page as the last, so this test never asks for more.
        pageList.setData(items(1, 2, 1), true);
        layout();

        assertTrue(holderAt(0) instanceof RowHolder);
        assertTrue(holderAt(1) instanceof XmlRowHolder);
        assertEquals("row 0", ((RowHolder) holderAt(0)).view.getText().toString());
        assertEquals("xml 1", ((XmlRowHolder) holderAt(1)).text.getText().toString());
        assertEquals("row 2", ((RowHolder) holderAt(2)).view.getText().toString());
        // The presenter set on the list is handed to each holder.
        assertSame(presenter, holderAt(1).presenter);
    }

    @Test
    public void loadMoreAsksOncePerPageUntilLastPage() {
        // Not the last page; two short rows leave the end visible in 800 px, so the first layout
        // asks once.
        pageList.setData(items(1, 1), false);
        layout();
        assertEquals(1, loadMoreCount);

        // still loading: reaching the end again asks nothing
        pageList.getRecyclerView().checkLoadMore();
        assertEquals(1, loadMoreCount);

        // The appended page is also not the last, so reaching the end again asks for a second
        // page.
        pageList.addData(items(1), false);
        layout();
        assertEquals(2, loadMoreCount);

        // a failed page is asked for again
        pageList.loadMoreFailed();
        pageList.getRecyclerView().checkLoadMore();
        assertEquals(3, loadMoreCount);

        // Marked last: the check that follows asks nothing, and the data holds 2 + 1 + 1 = 4
        // items.
        pageList.addData(items(2), true);
        layout();
        pageList.getRecyclerView().checkLoadMore();
        assertEquals(3, loadMoreCount);
        assertEquals(4, pageList.getDataList().size());
    }

    @Test
    public void errorOffersRetryThatLoadsAgain() {
        // An error with no data shows retry and hides the refresh layout, keeping its space
        // (INVISIBLE rather than GONE).
        pageList.showError();
        assertEquals(View.VISIBLE, pageList.retryButton.getVisibility());
        assertEquals(View.INVISIBLE, pageList.getRefreshLayout().getVisibility());

        // Retry calls the refresh listener once, shows the loading view and hides the state
        // layout.
        pageList.retryButton.performClick();
        assertEquals(1, refreshCount);
        assertEquals(View.VISIBLE, pageList.getLoadingView().getVisibility());
        assertEquals(View.GONE, pageList.stateLayout.getVisibility());

        // Data arriving hides the loading view and shows the list again.
        pageList.setData(items(1), true);
        assertEquals(View.GONE, pageList.getLoadingView().getVisibility());
        assertEquals(View.VISIBLE, pageList.getRefreshLayout().getVisibility());

        // an empty first page shows the empty tip, without retry
        pageList.setEmptyTip("nothing here");
        pageList.setData(new ArrayList<>(), true);
        assertEquals(View.VISIBLE, pageList.stateLayout.getVisibility());
        assertEquals("nothing here", pageList.stateText.getText().toString());
        assertEquals(View.GONE, pageList.retryButton.getVisibility());
    }

    /**
     * Returns null when the position has no laid-out holder, so call it only after layout().
     */
    public BaseHolder holderAt(int position) {
        return (BaseHolder) pageList.getRecyclerView().findViewHolderForAdapterPosition(position);
    }
}
