/*
 * Opens the find tab in FullscreenActivity with a logged-in user and three canned server replies,
 * then checks how many entries each of its three sections shows. The @Before step logs in before
 * the server starts, and every reply is registered before the activity is built. A fixed wait of
 * real sleeps plus main-looper idling gives the responses time to arrive and be applied before the
 * counts are read.
 */
package com.dralaro.reader.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.find.ui.fragment.FindFragment;

import org.json.JSONObject;
import app.account.UserInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.StandInServer;

/** The find tab: followed users, the followed feed and the topic square (needs a registered user). */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    @Rule
    public final StandInServer api = new StandInServer().app();

    @Before
    public void startServer() throws Exception {
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
    }

    @Test
    public void showsFollowedUsersFeedAndTopics() throws Exception {
        // Two followed entries, one with a type and one without; both are expected as children of
        // followRow.
        api.ok("follow/users.json", "[{\"id\":\"u1\",\"name\":\"Ann\",\"type\":1},{\"id\":\"t1\",\"name\":\"Dragons\"}]");
        // One topic-List entry holding a single talk, with hasNext false marking it as the last
        // page.
        api.ok("follow/feed.json", "{\"feedFindList\":[{\"type\":\"topic-List\",\"boardTalkList\":"
                + "[{\"talkId\":\"t2\",\"talkName\":\"Heroes\"}]}],\"page\":{\"hasNext\":false}}");
        // A single topic item, expected as the only row of topicView.
        api.ok("find/topics.json", "{\"page\":{\"hasNext\":false,\"items\":[{\"topicID\":\"p1\",\"title\":\"Hello\"}]},\"talkMap\":{}}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(FindFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        FindFragment find = (FindFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Waits about one second (100 rounds of 10 ms) with no early exit, running main-thread
        // tasks each round so results posted from other threads get applied.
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
