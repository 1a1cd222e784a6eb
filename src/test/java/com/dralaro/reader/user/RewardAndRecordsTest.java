package com.dralaro.reader.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.MonthTicketRecordFragment;
import com.dralaro.reader.user.ui.fragment.RecordSelectDateFragment;
import com.dralaro.reader.user.ui.fragment.RewardFragment;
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
 * Reward at a gear, and the month ticket records with their month picker, signed in, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAndRecordsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;
    private NotFullscreenActivity host;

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

    private ApiServer.Request last() {
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void aRewardAtAGearIsSentAndItsAmountGoesBackToTheCaller() throws Exception {
        data("reward/gear.json", "{\"accountAmount\":100,\"gearList\":[{\"name\":\"小\",\"amount\":10},{\"name\":\"大\",\"amount\":50}]}");
        data("reward.json", "{}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RewardFragment.class)).putExtra("bookId", 5);
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        settle();
        RewardFragment page = (RewardFragment) host.getFragmentManagerWrapper().getTopFragment();
        page.gearList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        page.gearList.layout(0, 0, 1080, 1920);

        page.gearList.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        page.rewardButton.performClick();
        settle();

        assertEquals("/reward", last().path);
        assertEquals("50", last().params.get("amount"));
        assertEquals("5", last().params.get("bookId"));
        assertEquals(Util.app.getString(R.string.reward_balance, 50), page.balanceText.getText().toString());
        page.finish();
        assertArrayEquals(new String[]{"50"}, shadowOf(host).getResultIntent().getStringArrayExtra("RESULT_REWARD_AMOUNT"));
    }

    @Test
    public void theMonthPickedForTheRecordsReloadsThem() throws Exception {
        data("month/ticketRecord.json", "[]");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(MonthTicketRecordFragment.class));
        host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        settle();
        MonthTicketRecordFragment page = (MonthTicketRecordFragment) host.getFragmentManagerWrapper().getTopFragment();

        page.recordContainer.performClick();
        settle();
        Intent started = shadowOf(host).getNextStartedActivity();
        NotFullscreenActivity pickerHost = Robolectric.buildActivity(NotFullscreenActivity.class, started).setup().get();
        RecordSelectDateFragment picker = (RecordSelectDateFragment) pickerHost.getFragmentManagerWrapper().getTopFragment();
        ViewGroup months = (ViewGroup) ((ViewGroup) picker.getView()).getChildAt(0);
        months.getChildAt(months.getChildCount() - 1).performClick();
        shadowOf(host).receiveResult(started, shadowOf(pickerHost).getResultCode(), shadowOf(pickerHost).getResultIntent());
        settle();

        assertEquals("/month/ticketRecord", last().path);
        assertEquals("202211", last().params.get("month"));
        assertEquals("2022年11月", page.dateText.getText().toString());
    }
}
