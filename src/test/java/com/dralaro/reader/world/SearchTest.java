package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.ui.fragment.SearchFragment;

import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import app.account.UserInfo;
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

import history.SearchHistoryStore;
import stubs.server.ApiServer;

/** Search (openSearch): hot words, a search's results, its keyword kept in the history and the history cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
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

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "requests.log").toPath()), StandardCharsets.UTF_8);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aHotWordSearchesAndIsKeptUntilCleared() throws Exception {
        data("search/words.json", "{\"code\":0,\"data\":[\"dragon\",\"sword\"]}");
        data("search__page=1.json", "{\"code\":0,\"data\":{\"isHitBook\":false,\"result\":[{\"showName\":\"Dragon Book\",\"authorName\":\"A\"},"
                + "{\"showName\":\"Dragon Two\"}],\"page\":{\"currentPage\":1,\"totalPage\":2}}}");
        data("search__page=2.json", "{\"code\":0,\"data\":{\"result\":[{\"showName\":\"Dragon Three\"}],"
                + "\"page\":{\"currentPage\":2,\"totalPage\":2}}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(SearchFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        SearchFragment page = (SearchFragment) activity.getFragmentManagerWrapper().getTopFragment();
        settle();
        assertEquals(2, page.binding.hotKeyFlowLayout.getChildCount());

        page.binding.hotKeyFlowLayout.getChildAt(0).performClick();
        settle();
        assertTrue(log().contains("/search searchStr=dragon"));
        // the first page, then (the list ends on screen) the second and last
        assertEquals(3, page.resultView.getData().size());
        assertTrue(log().contains("/search searchStr=dragon&versionTag=1&size=10&page=2"));
        assertEquals("dragon", SearchHistoryStore.loadRecords().get(0).getName());
        assertEquals(1, page.binding.historyFlowLayout.getChildCount());

        page.binding.garbageLayout.performClick();
        assertEquals(0, SearchHistoryStore.loadRecords().size());
        assertEquals(View.GONE, page.binding.garbageLayout.getVisibility());
    }
}
