/*
 * Robolectric tests for TypeListFragment. The page loads a header of category groups, the
 * categories of the selected group and the tags, lays them out as rows, and opens
 * TypeDetailFragment or TagDetailFragment from a tapped cell. Rows are built by calling the
 * adapter's onCreateViewHolder and onBindViewHolder directly for a view type and a data position,
 * so a cell can be tapped without scrolling. Requests are checked in api.log by path and query.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.holder.TypeListTagView;
import com.dralaro.reader.world.holder.TypeListTopContentView;
import com.dralaro.reader.world.holder.TypeListTopView;
import com.dralaro.reader.world.holder.TypeListTypeView;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeListFragment;

import com.dralaro.utils.ClickUtil;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channel.item.CategoryItem;
import app.channel.item.ViewTypes;
import testsupport.StandInServer;

/** The category list (openTypeList): header, categories two a row, tags three a row; a category opens its detail, whose filters reload it; a tag opens its books. */
@RunWith(RobolectricTestRunner.class)
public class TypeListTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(100, 10, 0);

    @Before
    public void startServer() throws Exception {
        api.start();
    }

    /**
     * Answers the three loads the page makes: one header group with cid 1, that group's category
     * list keyed by preference=1, and one tag. The list holds three items with ids and one without
     * a cid.
     */
    private FullscreenActivity openTypeList() throws Exception {
        api.ok("category/header.json", "[{\"showName\":\"Boys\",\"cid\":\"1\"}]");
        api.ok("category/list__preference=1.json", "[{\"showName\":\"Fantasy\",\"items\":["
                + "{\"cid\":\"11\",\"showName\":\"Magic\"},{\"cid\":\"12\",\"showName\":\"War\"},{\"cid\":\"13\",\"showName\":\"Sea\"},"
                + "{\"showName\":\"no id\"}]}]");
        api.ok("label/list.json", "[{\"labelIds\":\"5\",\"showLabelName\":\"Hero\"}]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(TypeListFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        return activity;
    }

    @Test
    public void categoriesAndTagsShowAndACategoryOpensItsDetail() throws Exception {
        FullscreenActivity activity = openTypeList();
        TypeListFragment page = (TypeListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // header, two category rows, the tag title, one tag row, the tail
        assertEquals(6, page.recyclerView.getData().size());

        // VIEW_TYPE_32 builds a category row, and binding position 1 gives the first category row,
        // whose left cell is Magic, cid 11.
        BaseHolder holder = page.recyclerView.getAdapter()
                .onCreateViewHolder(page.recyclerView.getRecyclerView(), ViewTypes.VIEW_TYPE_32);
        page.recyclerView.getAdapter().onBindViewHolder(holder, 1);
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        ((TypeListTypeView) holder.itemView).leftItem.performClick();
        api.settle();
        TypeDetailFragment detail = (TypeDetailFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The detail's first load uses the default filters: finishStatus 0, wordCount 0, page 1 of
        // size 10.
        assertTrue(api.log().contains("/book/list cId=11&size=10&page=1&finishStatus=0&wordCount=0"));

        // the finish-status row: all, serial, finished
        ((ViewGroup) ((ViewGroup) detail.getView()).getChildAt(1)).getChildAt(1).performClick();
        api.settle();
        // Child 1 of the detail root's second child is the serial entry of that row. Tapping it
        // reloads from page 1 with finishStatus 2 and leaves wordCount unchanged.
        assertTrue(api.log().contains("/book/list cId=11&size=10&page=1&finishStatus=2&wordCount=0"));
    }

    @Test
    public void aTagOpensItsBooks() throws Exception {
        FullscreenActivity activity = openTypeList();
        TypeListFragment page = (TypeListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // VIEW_TYPE_33 builds a tag row, and position 4 is that row: it comes after the header,
        // the two category rows and the tag title.
        BaseHolder holder = page.recyclerView.getAdapter()
                .onCreateViewHolder(page.recyclerView.getRecyclerView(), ViewTypes.VIEW_TYPE_33);
        page.recyclerView.getAdapter().onBindViewHolder(holder, 4);
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        ((TypeListTagView) holder.itemView).leftItem.performClick();
        api.settle();
        assertTrue(activity.getFragmentManagerWrapper().getTopFragment() instanceof TagDetailFragment);
        // TagDetailFragment asks for the tag's labelIds, 5.
        assertTrue(api.log().contains("/label/books labelIds=5"));
    }

    @Test
    public void aLaterHeaderTabStaysSelectedAfterItsListLoadsAndTheFirstBringsItsListBack() throws Exception {
        // Two header groups, each with its own category list keyed by preference, so switching
        // groups must load a different list.
        api.ok("category/header.json", "[{\"showName\":\"Boys\",\"cid\":\"1\"},{\"showName\":\"Girls\",\"cid\":\"2\"}]");
        api.ok("category/list__preference=1.json", "[{\"showName\":\"Fantasy\",\"items\":[{\"cid\":\"11\",\"showName\":\"Magic\"}]}]");
        api.ok("category/list__preference=2.json", "[{\"showName\":\"Romance\",\"items\":[{\"cid\":\"21\",\"showName\":\"Love\"}]}]");
        api.ok("label/list.json", "[{\"labelIds\":\"5\",\"showLabelName\":\"Hero\"}]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(TypeListFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        TypeListFragment page = (TypeListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // The header row is the list's first child, and its contentLayout has one child per group.
        TypeListTopView top = (TypeListTopView) page.recyclerView.getRecyclerView().getChildAt(0);

        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        // Tapping the second group loads preference=2. Its first category row then holds Love, and
        // only the tapped group's indicator is visible.
        top.contentLayout.getChildAt(1).performClick();
        api.settle();
        assertEquals("Love", ((CategoryItem) page.recyclerView.getData().get(1)).leftTitle);
        assertEquals(View.VISIBLE, ((TypeListTopContentView) top.contentLayout.getChildAt(1)).indicatorView.getVisibility());
        assertEquals(View.INVISIBLE, ((TypeListTopContentView) top.contentLayout.getChildAt(0)).indicatorView.getVisibility());

        // Reset again, since the previous tap has just set the last click time.
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL;
        top.contentLayout.getChildAt(0).performClick();
        api.settle();
        // Going back to the first group brings the Magic list back.
        assertEquals("Magic", ((CategoryItem) page.recyclerView.getData().get(1)).leftTitle);
    }
}
