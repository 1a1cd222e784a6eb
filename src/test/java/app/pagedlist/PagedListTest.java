package app.pagedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.base.recyclerview.ListFrameworkTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.list.ListItem;
import http.RequestParams;
import stubs.server.ApiServer;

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
                ListItem item = new ListItem();
                item.viewType = 1;
                return item;
            }
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void data(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Page open() throws InterruptedException {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(Page.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        Page page = (Page) activity.getFragmentManagerWrapper().getTopFragment();
        await(() -> server.requests.size() > 0 && page.mPresenter.currentPage > 0 || page.pageView.retryButton.getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void pagesAppendUntilTheLastOne() throws Exception {
        data("items/list__page=1.json", "{\"code\":0,\"data\":{\"list\":[{},{}],\"page\":{\"totalPage\":2}}}");
        data("items/list__page=2.json", "{\"code\":0,\"data\":{\"list\":[{}],\"page\":{\"totalPage\":2}}}");
        Page page = open();
        // the list asks for the next page itself once it shows its end
        await(() -> page.pageView.getData().size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests.size());
        assertEquals("1", server.requests.get(0).params.get("page"));
        assertEquals("5", server.requests.get(0).params.get("cid"));
        assertEquals("10", server.requests.get(0).params.get("size"));
        assertEquals("2", server.requests.get(1).params.get("page"));
        assertTrue(page.pageView.getData().get(2).isLastItem);
        assertFalse(page.pageView.getData().get(1).isLastItem);
        assertEquals(3, page.mPresenter.currentPage);
    }

    @Test
    public void failedFirstPageOffersRetryAndFailedNextPageAsksAgain() throws Exception {
        data("items/list.json", "{\"code\":500,\"msg\":\"down\"}");
        Page page = open();
        assertEquals(View.VISIBLE, page.pageView.retryButton.getVisibility());

        data("items/list__page=1.json", "{\"code\":0,\"data\":{\"list\":[{}],\"page\":{\"totalPage\":3}}}");
        page.pageView.retry();
        // page 2 fails: the page number stays, so the next ask is for page 2 again
        await(() -> page.pageView.getData().size() == 1 && server.requests.size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", server.requests.get(2).params.get("page"));
        assertEquals(2, page.mPresenter.currentPage);
        page.mPresenter.loadPage(true);
        await(() -> server.requests.size() == 4);
        assertEquals("2", server.requests.get(3).params.get("page"));
    }
}
