/*
 * Robolectric test for SearchFragment. The hot words load on open and tapping one runs a search.
 * The result list then pulls its second page. The keyword is saved in SearchHistoryStore and shown
 * in the history row, and the clear control empties both. Search answers are registered per page
 * param, so each page request gets its own body.
 */
package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.ui.fragment.SearchFragment;

import org.json.JSONObject;
import app.account.UserInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import history.SearchHistoryStore;
import testsupport.StandInServer;

/** Search (openSearch): hot words, a search's results, its keyword kept in the history and the history cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(100, 10, 0);

    @Before
    public void startServer() throws Exception {
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
    }

    @Test
    public void aHotWordSearchesAndIsKeptUntilCleared() throws Exception {
        api.ok("search/words.json", "[\"dragon\",\"sword\"]");
        // Page 1 of 2 holds two results and page 2 holds one, so after both pages are loaded the
        // list has three.
        api.ok("search__page=1.json", "{\"isHitBook\":false,\"result\":[{\"showName\":\"Dragon Book\",\"authorName\":\"A\"},"
                + "{\"showName\":\"Dragon Two\"}],\"page\":{\"currentPage\":1,\"totalPage\":2}}");
        api.ok("search__page=2.json", "{\"result\":[{\"showName\":\"Dragon Three\"}],"
                + "\"page\":{\"currentPage\":2,\"totalPage\":2}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(SearchFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        SearchFragment page = (SearchFragment) activity.getFragmentManagerWrapper().getTopFragment();
        api.settle();
        assertEquals(2, page.binding.hotKeyFlowLayout.getChildCount());

        // Child 0 is dragon, the first word in the hot words answer.
        page.binding.hotKeyFlowLayout.getChildAt(0).performClick();
        api.settle();
        assertTrue(api.log().contains("/search searchStr=dragon"));
        // the first page, then (the list ends on screen) the second and last
        assertEquals(3, page.resultView.getData().size());
        assertTrue(api.log().contains("/search searchStr=dragon&versionTag=1&size=10&page=2"));
        // The first record in the history is the keyword just searched.
        assertEquals("dragon", SearchHistoryStore.loadRecords().get(0).getName());
        assertEquals(1, page.binding.historyFlowLayout.getChildCount());

        // Clearing empties the store at once, without a settle, and hides the clear control.
        page.binding.garbageLayout.performClick();
        assertEquals(0, SearchHistoryStore.loadRecords().size());
        assertEquals(View.GONE, page.binding.garbageLayout.getVisibility());
    }
}
