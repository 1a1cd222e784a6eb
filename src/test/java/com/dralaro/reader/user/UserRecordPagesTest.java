package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.user.ui.fragment.MyThanksInfoFragment;
import com.dralaro.reader.user.ui.fragment.RechargeRecordFragment;
import com.dralaro.reader.user.ui.holder.ThanksRecordItemView;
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
 * Record pages of the account: recharges and the authors' thanks letters.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecordPagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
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

    private <T extends BaseRecyclerViewFragment> View openFirstRow(Class<T> page) throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        current = (BaseRecyclerViewFragment) host.getFragmentManagerWrapper().getTopFragment();
        return firstRow();
    }

    private BaseRecyclerViewFragment current;

    @Test
    public void rechargeRecordsShowTheServersRowsWithoutAnEmptyGiftLine() throws Exception {
        data("recharge/record.json", "{\"items\":[{\"rechargeTypeDesc\":\"微信充值\",\"amountDesc\":\"+100\",\"time\":\"2026-01-01\"}]}");
        View row = openFirstRow(RechargeRecordFragment.class);

        assertEquals("微信充值", ((TextView) row.findViewById(R.id.recharge_record_source_moeny)).getText().toString());
        assertEquals("+100", ((TextView) row.findViewById(R.id.recharge_record_money_main)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.recharge_record_money_voucher).getVisibility());
    }

    @Test
    public void aThanksLetterShowsUnreadUntilItsTopicHasBeenOpened() throws Exception {
        data("my/thanksInfo.json", "{\"items\":[{\"topicId\":\"p1\",\"bookName\":\"三体\",\"author\":\"大刘\",\"status\":0}]}");
        ThanksRecordItemView row = (ThanksRecordItemView) openFirstRow(MyThanksInfoFragment.class);
        assertEquals("《三体》", row.bookNameView.getText().toString());
        assertEquals(View.VISIBLE, row.unreadBadge.getVisibility());

        current.onPageResult(8, Activity.RESULT_OK, new Intent().putExtra("topicId", "p1"));
        row = (ThanksRecordItemView) firstRow();
        assertEquals(View.GONE, row.unreadBadge.getVisibility());
    }

    private View firstRow() {
        RecyclerView list = current.pageView.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
