/*
 * Checks that RechargeResultFragment counts a recharge as paid only when order/status answers
 * seqType 3. The test opens the page for order r1 with request code 22 on top of a
 * FullscreenActivity, moves the main looper forward one second at a time while seqType 1 is
 * answered, and then asks again with seqType 3. status() rewrites the reply before each phase, and
 * api.settle() follows every step before the page is read.
 */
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import testsupport.StandInServer;

/**
 * The recharge result page counts a payment only when the server's order status says so (seqType 3).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeResultTest {
    @Rule
    public final StandInServer api = new StandInServer().settling(30, 20, 0);

    @Before
    public void startServer() throws Exception {
        api.start();
    }

    /**
     * Registers the status reply for order r1 with amount 6; the second call changes the seqType
     * that later queries receive.
     */
    private void status(String seqType) throws Exception {
        api.ok("order/status__orderId=r1.json", "{\"seqType\":\"" + seqType + "\",\"amount\":6}");
    }

    /**
     * Routes to the page with BUNDLE_ORDER_ID r1 and request code 22, then takes it from the top
     * of the given page stack.
     */
    private RechargeResultFragment open(FragmentManagerWrapper stack) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("BUNDLE_ORDER_ID", "r1");
        RouterHelper.startActivityOrFragmentForResult(RechargeResultFragment.class, args, 22);
        api.settle();
        return (RechargeResultFragment) stack.getTopFragment();
    }

    @Test
    public void pendingOrderEndsUnpaidAfterTenSecondsAndSuccessOnlyFromServer() throws Exception {
        // The activity is itself opened on a RechargeResultFragment page, which gives a page stack
        // for the routed page to land on.
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RechargeResultFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        FragmentManagerWrapper stack = activity.getFragmentManagerWrapper();

        status("1");
        RechargeResultFragment page = open(stack);
        // Eleven one-second steps go past the ten-second limit while seqType 1 is still answered,
        // so the page shows failure and sets RESULT_CANCELED.
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            api.settle();
        }
        // Only the first line of the result text is compared; anything after the line break is
        // ignored.
        assertEquals(ResourceUtil.getString(R.string.recharge_result_fail), page.resultView.getText().toString().split("\n")[0]);
        assertEquals(Activity.RESULT_CANCELED, page.mResultCode);

        status("3");
        // startQuery is called directly to ask again, and this time the server answers seqType 3.
        page.mPresenter.startQuery();
        api.settle();
        assertEquals(ResourceUtil.getString(R.string.recharge_result_success), page.resultView.getText().toString().split("\n")[0]);
        assertEquals(Activity.RESULT_OK, page.mResultCode);
    }
}
