package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.OrderDetailFragment;
import com.dralaro.reader.user.ui.fragment.OrderRecordFragment;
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
 * Order records: a subscribed book's row opens its order detail, whose chapter row opens the
 * reader there.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordsTest {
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

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anOrderRowOpensItsDetailAndAChapterThereOpensTheReader() throws Exception {
        data("order/record.json", "{\"content\":[{\"id\":12,\"name\":\"山海经\",\"rcoin\":30}]}");
        data("order/detail__bookId=12.json", "{\"content\":[{\"chapterId\":3,\"title\":\"第三章\"}]}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(OrderRecordFragment.class));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        settle();
        OrderRecordFragment page = (OrderRecordFragment) host.getFragmentManagerWrapper().getTopFragment();

        View order = row(page.tabPageView.getRecyclerView(0).getRecyclerView(), 0);
        assertEquals("山海经", ((TextView) order.findViewById(R.id.order_record_bookname)).getText().toString());
        order.performClick();
        settle();

        OrderDetailFragment detail = (OrderDetailFragment) host.getFragmentManagerWrapper().getTopFragment();
        View chapter = row(detail.pageView.getRecyclerView(), 0);
        assertEquals("第三章", ((TextView) chapter.findViewById(R.id.order_detail_chapter)).getText().toString());
        chapter.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dralaro.reader.read.ui.activity.ReadingActivity", started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("bookId", 0));
    }
}
