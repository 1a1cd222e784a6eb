package fee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.fee.ui.fragment.RechargeResultFragment;
import com.dralaro.utils.ResourceUtil;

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
import java.util.concurrent.TimeUnit;

import stubs.server.ApiServer;

/**
 * The recharge result page counts a payment only when the server's order status says so (seqType 3).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeResultTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void status(String seqType) throws Exception {
        File f = new File(tmp.getRoot(), "order/status__orderId=r1.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"code\":0,\"data\":{\"seqType\":\"" + seqType + "\",\"amount\":6}}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RechargeResultFragment open(FragmentManagerWrapper stack) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("BUNDLE_ORDER_ID", "r1");
        RouterHelper.startActivityOrFragmentForResult(RechargeResultFragment.class, args, 22);
        settle();
        return (RechargeResultFragment) stack.getTopFragment();
    }

    @Test
    public void pendingOrderEndsUnpaidAfterTenSecondsAndSuccessOnlyFromServer() throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RechargeResultFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        FragmentManagerWrapper stack = activity.getFragmentManagerWrapper();

        status("1");
        RechargeResultFragment page = open(stack);
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            settle();
        }
        assertEquals(ResourceUtil.getString(R.string.recharge_result_fail), page.resultView.getText().toString().split("\n")[0]);
        assertEquals(Activity.RESULT_CANCELED, page.mResultCode);

        status("3");
        page.mPresenter.startQuery();
        settle();
        assertEquals(ResourceUtil.getString(R.string.recharge_result_success), page.resultView.getText().toString().split("\n")[0]);
        assertEquals(Activity.RESULT_OK, page.mResultCode);
    }
}
