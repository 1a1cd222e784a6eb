/*
 * Runs a paged list fragment inside FullscreenActivity against the local ApiServer. It checks how
 * PagedListPresenter numbers, requests and merges pages. Page supplies the URL, a fixed cid
 * parameter, the JSON key of the list and a row parser. Each test writes page answers, opens the
 * page through open(), and waits on the list size or the request count. It then idles the main
 * looper so late posted work has run before asserting.
 */
package app.pagedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.base.recyclerview.ListFrameworkTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.list.ListItem;
import http.RequestParams;
import testsupport.StandInServer;

/**
 * The paging every paged list page shares: page 1 fills the list, later pages append until the
 * server's last page, a failed first page shows the retry state and a failed later page asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListTest {

    public static class Page extends BaseRecyclerViewFragment<Page.Presenter> {
        @Override
        public void registerHolders() {
            addHolder(1, ListFrameworkTest.RowHolder.class);
        }

        public static class Presenter extends PagedListPresenter<Page> {
            @Override
            public String getRequestUrl() {
                return "items/list";
            }

            @Override
            public RequestParams[] getBaseParams() {
                return new RequestParams[]{RequestParams.of("cid", "5")};
            }

            @Override
            public String getListKey() {
                return "list";
            }

            @Override
            public ListItem parseItem(@NonNull JSONObject json) {
                // Every row gets view type 1, the only type registered in registerHolders. The
                // row's JSON content is ignored.
                ListItem item = new ListItem();
                item.viewType = 1;
                return item;
            }
        }
    }

    @Rule
    public final StandInServer api = new StandInServer();

    @Before
    public void startServer() throws Exception {
        api.start();
    }

    private Page open() throws InterruptedException {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(Page.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        Page page = (Page) activity.getFragmentManagerWrapper().getTopFragment();
        // Since && binds tighter than ||, the wait ends either on a request plus a loaded page, or
        // on a visible retry button after a failed first page.
        await(() -> api.server.requests.size() > 0 && page.mPresenter.currentPage > 0 || page.pageView.retryButton.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void pagesAppendUntilTheLastOne() throws Exception {
        api.ok("items/list__page=1.json", "{\"list\":[{},{}],\"page\":{\"totalPage\":2}}");
        api.ok("items/list__page=2.json", "{\"list\":[{}],\"page\":{\"totalPage\":2}}");
        Page page = open();
        // the list asks for the next page itself once it shows its end
        await(() -> page.pageView.getData().size() == 3);
        // Idling again lets any further load-more run. Two requests then prove that no page 3 was
        // asked for once totalPage 2 was reached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, api.server.requests.size());
        assertEquals("1", api.server.requests.get(0).params.get("page"));
        assertEquals("5", api.server.requests.get(0).params.get("cid"));
        // The presenter adds a page size of 10 on its own, next to the base cid parameter.
        assertEquals("10", api.server.requests.get(0).params.get("size"));
        assertEquals("2", api.server.requests.get(1).params.get("page"));
        // Only the final row of the final page is flagged as last.
        assertTrue(page.pageView.getData().get(2).isLastItem);
        assertFalse(page.pageView.getData().get(1).isLastItem);
        // currentPage holds the next page to ask for, so after pages 1 and 2 it is 3.
        assertEquals(3, page.mPresenter.currentPage);
    }

    @Test
    public void aNextPageAnsweredAfterARefreshIsNotAppended() throws Exception {
        api.ok("items/list__page=1.json", "{\"list\":[{}],\"page\":{\"totalPage\":1}}");
        Page page = open();
        await(() -> page.pageView.getData().size() == 1);
        // page 2 was asked before the refresh, and its answer comes after the refresh's
        PagedListPresenter<Page>.PageLoadCallback nextPage = page.mPresenter.new PageLoadCallback(page.mPresenter, 2);
        api.ok("items/list__page=1.json", "{\"list\":[{},{}],\"page\":{\"totalPage\":1}}");
        // loadPage(false) reloads from page 1 and replaces the rows. The page 1 file was rewritten
        // just before, so two rows come back.
        page.mPresenter.loadPage(false);
        await(() -> page.pageView.getData().size() == 2);
        // The page-2 callback made before the refresh now succeeds with three rows. The presenter
        // drops it, leaving 2 rows and currentPage 2.
        nextPage.onSuccess(new JSONObject("{\"list\":[{},{},{}],\"page\":{\"totalPage\":3}}"), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.pageView.getData().size());
        assertEquals(2, page.mPresenter.currentPage);
    }

    @Test
    public void failedFirstPageOffersRetryAndFailedNextPageAsksAgain() throws Exception {
        // No file carries page=1, so the first page request falls back to items/list.json and gets
        // code 500.
        api.data("items/list.json", "{\"code\":500,\"msg\":\"down\"}");
        Page page = open();
        assertEquals(View.VISIBLE, page.pageView.retryButton.getVisibility());

        // From here page 1 has an answer, but page 2 still falls back to the failing file.
        api.ok("items/list__page=1.json", "{\"list\":[{}],\"page\":{\"totalPage\":3}}");
        page.pageView.retry();
        // page 2 fails: the page number stays, so the next ask is for page 2 again
        await(() -> page.pageView.getData().size() == 1 && api.server.requests.size() == 3);
        // The three requests are: the failed first page, the retried page 1 and the failed page 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", api.server.requests.get(2).params.get("page"));
        assertEquals(2, page.mPresenter.currentPage);
        // loadPage(true) asks for the next page, which is still page 2.
        page.mPresenter.loadPage(true);
        await(() -> api.server.requests.size() == 4);
        assertEquals("2", api.server.requests.get(3).params.get("page"));
    }
}
