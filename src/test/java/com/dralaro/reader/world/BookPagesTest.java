package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.ui.fragment.BookCommentFragment;
import com.dralaro.reader.world.ui.fragment.RoleListFragment;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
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

import db.NotificationManager;
import stubs.server.ApiServer;

/**
 * The book pages, each opened by its route with stand-in data: what it asks the server and what its
 * main action asks next. (Waits for bean.BookBean, BookDataParser, RouteLauncher and the list widgets.)
 */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(Util.app);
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

    private ApiServer.Request request(String path) throws InterruptedException {
        await(() -> find(path) != null);
        return find(path);
    }

    private ApiServer.Request find(String path) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).path.endsWith(path)) {
                    return server.requests.get(i);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T open(Class<T> page, Bundle args) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        if (args != null) {
            intent.putExtras(args);
        }
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        return (T) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void tagAndBoardPagesAskForTheirBooks() throws Exception {
        Bundle args = new Bundle();
        args.putString("TAG_NAME", "Xianxia");
        args.putString("TAG_ID", "12");
        args.putBoolean("TAG_IS_TAG", true);
        open(TagDetailFragment.class, args);
        assertEquals("12", request("label/books").params.get("labelIds"));

        args.putBoolean("TAG_IS_TAG", false);
        open(TagDetailFragment.class, args);
        assertEquals("12", request("board/books").params.get("boardId"));
    }

    @Test
    public void roleListAsksForTheBooksRoles() throws Exception {
        Bundle args = new Bundle();
        args.putString("world_id", "w1");
        args.putInt("book_id", 7);
        open(RoleListFragment.class, args);
        assertEquals("7", request("role/list").params.get("bookId"));
        assertEquals("50", request("role/list").params.get("size"));
    }

    @Test
    public void bookCircleSortsByCreationTime() throws Exception {
        data("book/comment.json", "{\"code\":0,\"data\":{\"topicList\":[],\"page\":{\"hasNext\":false}}}");
        Bundle args = new Bundle();
        args.putInt("bookId", 7);
        args.putInt(BookCommentFragment.KEY_TAB_DEFAULT_INDEX, 0);
        BookCommentFragment page = open(BookCommentFragment.class, args);
        assertEquals("last_reply_time", request("book/comment").params.get("sortType"));

        page.mPresenter.sortType = "create_time";
        page.mPresenter.reloadData();
        await(() -> server.requests.size() == 2);
        assertEquals("create_time", request("book/comment").params.get("sortType"));
        assertEquals("comment,discussion", request("book/comment").params.get("channels"));
    }
}
