package com.dralaro.reader.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.find.ui.fragment.FindFragment;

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

import stubs.server.ApiServer;

/** The find tab: followed users, the followed feed and the topic square (needs a registered user). */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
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

    @Test
    public void showsFollowedUsersFeedAndTopics() throws Exception {
        data("follow/users.json", "{\"code\":0,\"data\":[{\"id\":\"u1\",\"name\":\"Ann\",\"type\":1},{\"id\":\"t1\",\"name\":\"Dragons\"}]}");
        data("follow/feed.json", "{\"code\":0,\"data\":{\"feedFindList\":[{\"type\":\"topic-List\",\"boardTalkList\":"
                + "[{\"talkId\":\"t2\",\"talkName\":\"Heroes\"}]}],\"page\":{\"hasNext\":false}}}");
        data("find/topics.json", "{\"code\":0,\"data\":{\"page\":{\"hasNext\":false,\"items\":[{\"topicID\":\"p1\",\"title\":\"Hello\"}]},\"talkMap\":{}}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(FindFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        FindFragment find = (FindFragment) activity.getFragmentManagerWrapper().getTopFragment();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, find.followRow.getChildCount());
        // the feed: its header row, then the recommended talks
        assertEquals(2, find.dynamicView.recyclerView.getData().size());
        assertEquals(1, find.topicView.getData().size());
    }
}
