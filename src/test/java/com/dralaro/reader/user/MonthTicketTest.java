package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.MonthTicketFragment;
import com.dralaro.reader.user.ui.widget.MonthTicketChangeBookView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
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
import java.time.Duration;

import app.account.UserInfo;
import stubs.server.ApiServer;

/**
 * The month ticket page: my tickets, the books to vote for, a new batch, and voting through the
 * reward page.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthTicketTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        ClickUtil.lastClickTime = 0;
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\"}"));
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
        Files.write(f.toPath(), ("{\"code\":0,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void ticketsAndBooksShowAndABooksVoteOpensTheRewardPageInTicketMode() throws Exception {
        data("month/ticketInfo.json", "{\"monthTotal\":2,\"balance\":5,\"amount\":150,\"gearList\":[{\"amount\":100,\"num\":1},{\"amount\":200,\"num\":2}]}");
        data("month/ticketBooks.json", "[{\"bid\":8,\"showName\":\"山海经\"},{\"bid\":9,\"showName\":\"西游记\"}]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MonthTicketFragment.class));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        settle();
        MonthTicketFragment page = (MonthTicketFragment) host.getFragmentManagerWrapper().getTopFragment();

        assertEquals("5", page.ticketCountText.getText().toString());
        assertEquals(2, page.changeContainer.getChildCount());
        int requests = server.requests.size();
        page.rootView.findViewById(R.id.ll_change_a_change).performClick();
        settle();
        assertEquals(requests + 1, server.requests.size());
        assertEquals("/month/ticketBooks", server.requests.get(requests).path);

        ((MonthTicketChangeBookView) page.changeContainer.getChildAt(1)).rewardView.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        Bundle args = started.getExtras();
        assertTrue(started.getStringExtra(RouterHelper.BUNDLE_KEY_URL).contains("RewardFragment"));
        assertEquals(9, args.getInt("bookId"));
        assertTrue(args.getBoolean("BUNDLE_TYPE_MONTH_TICKET"));
    }
}
