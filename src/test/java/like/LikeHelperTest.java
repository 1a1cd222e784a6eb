/*
 * Checks LikeHelper.toggleLike on topic 5 against a StandInServer. The first toggle sends
 * /like/insert with value 1 and marks the view, the count and LikeCache as liked. The second
 * toggle sends value -1, and when the server answers code 500, the view, the count and the cache
 * stay liked. awaitRequests bridges the gap between the background request and the asserts.
 */
package like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.LikeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LikeHelperTest {
    @Rule
    public final StandInServer api = new StandInServer().app().settling(20, 10, 0);

    @Before
    public void startServer() throws Exception {
        api.start();
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 s), until n requests are recorded, then settles.
     * If they never arrive it returns without failing, and the asserts that follow report the
     * problem.
     */
    private void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 500 && api.server.requests.size() < n; i++) {
            Thread.sleep(10);
        }
        api.settle();
    }

    @Test
    public void likeSendsItsRequestAndARefusalPutsTheViewBack() throws Exception {
        TopicBean topic = new TopicBean("5", "t", "c", "u", "m", null);
        LikeView likeView = new LikeView(RuntimeEnvironment.getApplication());
        TextView likeNum = new TextView(RuntimeEnvironment.getApplication());

        api.ok("like/insert.json", "{}");
        LikeHelper.toggleLike(topic, likeView, likeNum);
        awaitRequests(1);
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("/like/insert", r.path);
        assertEquals("5", r.params.get("topicId"));
        assertEquals("1", r.params.get("value"));
        assertTrue(likeView.isLiked());
        assertEquals(1, topic.likeNum);
        assertTrue(LikeCache.isLiked("5", LikeCache.TYPE_TOPIC));

        // The second reply carries code 500 with msg no, a refusal of the unlike.
        api.data("like/insert.json", "{\"code\":500,\"msg\":\"no\"}");
        LikeHelper.toggleLike(topic, likeView, likeNum);
        awaitRequests(2);
        assertEquals("-1", api.server.requests.get(1).params.get("value"));
        // After the refusal, the view, the count of 1 and the cache are still in the state the
        // first toggle left.
        assertTrue(likeView.isLiked());
        assertEquals(1, topic.likeNum);
        assertTrue(LikeCache.isLiked("5", LikeCache.TYPE_TOPIC));
    }
}
