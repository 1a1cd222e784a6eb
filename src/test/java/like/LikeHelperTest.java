package like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LikeHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void answer(String json) throws Exception {
        File f = new File(tmp.getRoot(), "like/insert.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 500 && server.requests.size() < n; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void likeSendsItsRequestAndARefusalPutsTheViewBack() throws Exception {
        TopicBean topic = new TopicBean("5", "t", "c", "u", "m", null);
        LikeView likeView = new LikeView(RuntimeEnvironment.getApplication());
        TextView likeNum = new TextView(RuntimeEnvironment.getApplication());

        answer("{\"code\":0,\"data\":{}}");
        LikeHelper.toggleLike(topic, likeView, likeNum);
        awaitRequests(1);
        ApiServer.Request r = server.requests.get(0);
        assertEquals("/like/insert", r.path);
        assertEquals("5", r.params.get("topicId"));
        assertEquals("1", r.params.get("value"));
        assertTrue(likeView.isLiked());
        assertEquals(1, topic.likeNum);
        assertTrue(LikeCache.isLiked("5", LikeCache.TYPE_TOPIC));

        answer("{\"code\":500,\"msg\":\"no\"}");
        LikeHelper.toggleLike(topic, likeView, likeNum);
        awaitRequests(2);
        assertEquals("-1", server.requests.get(1).params.get("value"));
        assertTrue(likeView.isLiked());
        assertEquals(1, topic.likeNum);
        assertTrue(LikeCache.isLiked("5", LikeCache.TYPE_TOPIC));
    }
}
