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
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;

import org.json.JSONObject;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;
import org.robolectric.RuntimeEnvironment;
import com.dralaro.utils.ClickUtil;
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

import app.account.UserInfo;
import stubs.server.ApiServer;

/** The book end page (openReadTail): its sections from READ_TAIL, the update switch and its result. */
@RunWith(RobolectricTestRunner.class)
public class ReadTailTest {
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
        data("book/updateNotify.json", "{\"code\":0,\"data\":{\"subscribe\":false}}");
        data("book/updateNotify/set.json", "{\"code\":0,\"data\":{}}");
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

    private static String books(String prefix) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            s.append(i > 1 ? "," : "").append("{\"bid\":").append(i).append(",\"showName\":\"").append(prefix).append(i).append("\"}");
        }
        return s.append("]").toString();
    }

    private ReadTailFragment open() throws Exception {
        Bundle args = new Bundle();
        args.putInt(ReadTailFragment.BOOK_ID_KEY, 7);
        args.putString(ReadTailFragment.BOOK_NAME_KEY, "Seven");
        Intent intent = new Intent().putExtras(args)
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReadTailFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        settle();
        return (ReadTailFragment) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void sectionsShowAndTheUpdateSwitchIsReturned() throws Exception {
        data("read/tail.json", "{\"code\":0,\"data\":{\"isFinish\":0,\"book\":{\"showName\":\"Seven\"},"
                + "\"talks\":[{\"talkID\":\"t1\",\"talkName\":\"Dragons\"},{\"talkID\":\"t2\",\"talkName\":\"Heroes\"}],"
                + "\"hotTopics\":[{\"topicID\":\"p1\",\"title\":\"Hello\",\"content\":\" a\\nb \"}],"
                + "\"recommendBooks\":" + books("Like") + ",\"hotBooks\":" + books("Hot") + "}}");
        ReadTailFragment page = open();
        assertTrue(log().contains("/read/tail bookId=7"));
        assertEquals("Like1", page.binding.tvLikeBookname1.getText().toString());
        assertEquals("Hot4", page.binding.tvHotBookname4.getText().toString());
        assertEquals(2, page.binding.flowLayoutTopic.getChildCount());
        assertEquals("a b", page.topics.get(0).content);

        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        page.binding.switchView.performClick();
        for (int i = 0; i < 5 && !page.binding.switchView.isChecked(); i++) {
            settle();
        }
        assertTrue(log().contains("/book/updateNotify/set bookId=7&op=1"));
        assertTrue(page.binding.switchView.isChecked());
        assertTrue(page.mResultData.getBooleanExtra(ReadTailFragment.NOTIFY_UPDATE_STATUS_ACTION, false));
    }

    @Test
    public void aFinishedBookShowsTheRatingAndAFailedLoadRetries() throws Exception {
        data("read/tail.json", "{\"code\":500,\"msg\":\"down\"}");
        ReadTailFragment page = open();
        assertEquals(View.VISIBLE, page.binding.commonEmptyView.getVisibility());
        assertEquals(View.GONE, page.binding.scrollView.getVisibility());

        data("read/tail.json", "{\"code\":0,\"data\":{\"isFinish\":1,\"talks\":[{\"talkID\":\"t1\",\"talkName\":\"Dragons\"}],"
                + "\"recommendBooks\":[{\"bid\":1}]}}");
        page.mPresenter.loadReadTail();
        settle();
        assertEquals(View.VISIBLE, page.binding.scrollView.getVisibility());
        assertEquals(View.VISIBLE, page.binding.llPoint.getVisibility());
        assertEquals(View.GONE, page.binding.flowLayoutTopic.getVisibility());
        assertEquals(View.GONE, page.binding.switchView.getVisibility());
        assertEquals(View.GONE, page.binding.llLike.getVisibility());
    }
}
