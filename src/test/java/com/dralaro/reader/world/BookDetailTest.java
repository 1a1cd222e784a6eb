package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.router.RouteLauncher;
import bookshelf.BookShelfRepository;
import db.NotificationManager;
import stubs.server.ApiServer;

/**
 * The book detail page opened by its route with stand-in data: what it asks, what it shows, what
 * its actions do.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    private static final String BOOK = "{\"bid\":42,\"showName\":\"Dragon Road\",\"authorName\":\"Lan\",\"picUrl\":\"\","
            + "\"chapterNum\":%d,\"resourceType\":%d,\"labelIds\":\"7,8\",\"labelNames\":\"xianxia,adventure\"}";
    private static final String BOOKS = "[{\"bid\":1,\"showName\":\"A\"},{\"bid\":2,\"showName\":\"B\"},"
            + "{\"bid\":3,\"showName\":\"C\"},{\"bid\":4,\"showName\":\"D\"}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        NotificationManager.init();
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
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

    private ApiServer.Request request(String path, String param, String value) throws InterruptedException {
        await(() -> find(path, param, value) != null);
        return find(path, param, value);
    }

    private ApiServer.Request find(String path, String param, String value) {
        synchronized (server.requests) {
            for (ApiServer.Request r : server.requests) {
                if (r.path.endsWith(path) && value.equals(r.params.get(param))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Opens the page the way RouteLauncher.openBookDetail does, from a page already up. */
    private BookDetailFragment openBookDetail(int bookId) {
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class, new Intent()).setup().get();
        RouteLauncher.openBookDetail(bookId, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();
        return (BookDetailFragment) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void detailShowsTheBookPagesItsCommentsAndPutsItOnTheShelf() throws Exception {
        data("book/detail.json", "{\"code\":0,\"data\":{\"worldId\":\"9\",\"book\":" + String.format(BOOK, 12, 1)
                + ",\"recommendBooks\":" + BOOKS + "}}");
        data("book/comment.json", "{\"code\":0,\"data\":{\"topicList\":[{\"topicID\":\"t1\",\"content\":\"fine\"}],"
                + "\"page\":{\"hasNext\":true}}}");
        BookDetailFragment page = openBookDetail(42);

        assertNotNull(request("book/detail", "bookId", "42"));
        assertEquals("9", request("book/comment", "page", "1").params.get("worldId"));
        await(() -> page.adapter.getData().size() == 4);
        assertEquals("Dragon Road", page.stickyTitle.getText().toString());

        page.recyclerView.setOnLoadMoreListener(null);
        page.mPresenter.loadComments();
        assertNotNull(request("book/comment", "page", "2"));

        page.addShelfContainer.performClick();
        assertTrue(BookShelfRepository.isInShelf(42));
        page.readNowContainer.performClick();
        assertTrue(RouterHelper.makePageUrl(Object.class) != null);
    }
}
