/*
 * Drives the reader's fee flows end to end under Robolectric: a signed-in HostFragment page in a
 * FullscreenActivity asks for chapter, batch, whole-book, recharge, VIP and ad-welfare pages, and
 * each test registers its server replies on the StandInServer rule beforehand. Pages that open in
 * new NotFullscreenActivity hosts are tracked in hosts by top(), which also hands each finished
 * host's result to the host beneath, so FeeOrderHelper can pass tokens and codes to the waiting
 * Result callback. Each test follows the same order: register replies, open or tap, call
 * api.settle(), then read views, toasts, balances or the server's recorded requests. The last two
 * tests call FeeOrderHelper's static rules directly without opening any page.
 */
package fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.fee.model.bean.FeeActionInfo;
import com.dralaro.reader.fee.ui.fragment.BatchOrderFragment;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import com.dralaro.reader.fee.ui.fragment.RechargeFragment;
import com.dralaro.reader.fee.ui.fragment.VIPMultiFragment;
import com.dralaro.reader.fee.ui.fragment.WholeOrderFragment;
import com.dralaro.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.analytics.FeeOrderHelper;
import app.router.RouteLauncher;
import app.user.UserHelper;
import engine.ReadContext;
import fee.RechargeFeeInfo;
import testsupport.Screen;
import testsupport.StandInServer;

/**
 * Orders, recharge and VIP from a signed-in page, against the stand-in server; billing is the unpaid stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeOrderTest {
    /** The page that asks for an order, as the reader does: page results go to the waiting order callback. */
    public static class HostFragment extends BaseFragment {
        /**
         * Returns a bare TextView so the page has a view to attach; the tests only check whether
         * HostFragment is the top page and never look at its content.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        /**
         * Passes the request code, result code and data unchanged to FeeOrderHelper; the tests
         * then read the outcome of an order page from the Result they handed to FeeOrderHelper.
         */
        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            FeeOrderHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects what FeeOrderHelper reports back; code starts at Integer.MIN_VALUE, so an untouched
     * value means onResult was never called, and isOrdering reports that no order is under way.
     */
    static class Result implements FeeOrderHelper.OrderCallback {
        int code = Integer.MIN_VALUE;
        String token;

        public void onResult(int resultCode) {
            code = resultCode;
        }

        public boolean isOrdering() {
            return false;
        }

        /**
         * Only the token is kept and chapterId and downloadUrl are dropped, because the chapter
         * test checks only that t70 came back.
         */
        public void onDownloadReady(int chapterId, String token, String downloadUrl) {
            this.token = token;
        }
    }

    /**
     * JUnit creates a new FeeOrderTest instance, and with it a new StandInServer, for every test
     * method, so replies set with data() or ok() stay with the test that set them.
     */
    @Rule
    public final StandInServer api = new StandInServer().app().taps().settling(50, 20, 20);
    private FullscreenActivity activity;
    /**
     * Half-screen hosts opened during a test, oldest first; top() adds to it and removes from it
     * so it mirrors the activity stack.
     */
    private final java.util.List<NotFullscreenActivity> hosts = new java.util.ArrayList<>();

    /**
     * The order matters: the database is set up and the server started before login, and the user
     * (token t1, id u1, amountMain 100) is signed in before the activity opens, so HostFragment
     * starts signed in.
     */
    @Before
    public void setUp() throws Exception {
        db.NotificationManager.init();
        api.start();
        app.account.UserInfo.getInstance().login("t1", new org.json.JSONObject("{\"id\":\"u1\",\"amountMain\":100}"));
        // makePageUrl puts HostFragment in the intent, so it becomes the first page of the
        // full-screen activity.
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(HostFragment.class));
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // the clock starts again in the next test: a tap time left from this one would block its taps
        com.dralaro.utils.ClickUtil.lastClickTime = 0;
        // signed out again: the account is kept for the whole run
        app.account.UserInfo.getInstance().setUserToken(null);
    }

    /** The top page: in the last half-screen host started (each opened as the app opens it), else in the activity. */
    private AbsBaseFragment top() throws InterruptedException {
        // Any new page would have been started from the newest host, or from the full-screen
        // activity when no host is open yet.
        android.app.Activity from = hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1);
        // getNextStartedActivity removes the start it returns, so each started intent becomes a
        // host only once, and because this is an if and not a loop, at most one host is added per
        // call.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null) {
            hosts.add(Robolectric.buildActivity(NotFullscreenActivity.class, next).setup().get());
            // Settling after the host is built lets its page load before anything reads it.
            api.settle();
        }
        // a finished host hands its result to the one below, as Android does
        while (!hosts.isEmpty() && hosts.get(hosts.size() - 1).isFinishing()) {
            NotFullscreenActivity done = hosts.remove(hosts.size() - 1);
            android.app.Activity below = hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1);
            // receiveResult is given the host's own starting intent, which Robolectric uses to
            // match the result with the request made by the activity below.
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            api.settle();
        }
        // Once every host has finished, the page stack of the full-screen activity is read; after
        // a chapter is bought, for example, this returns HostFragment.
        com.dralaro.framework.ui.activity.base.AbsBaseActivity host = hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1);
        return host.getFragmentManagerWrapper().getTopFragment();
    }

    /**
     * Builds a chapter-order reply for book 7, chapter 70, order o1 and token t70;
     * order("NEED_PAY", 30, 50, 0) gives price 30, amount 50 and needMoney 0. Other tests reuse it
     * for other endpoints and change single fields with replace().
     */
    private static String order(String status, int price, int amount, int needMoney) {
        return "{\"code\":0,\"data\":{\"action\":{\"status\":\"" + status + "\",\"orderId\":\"o1\",\"price\":" + price + ",\"amount\":" + amount
                + ",\"needMoney\":" + needMoney + ",\"chapterName\":\"C70\"},\"downloadInfo\":{\"bookId\":7,\"chapterId\":70,\"token\":\"t70\",\"downloadUrl\":\"http://127.0.0.1/c70\"}}}";
    }

    /**
     * Registers a NEED_PAY reply at price 30, starts a chapter order for book 7, chapter 70 with
     * the given callback, settles, and returns the order page from the newly opened host.
     */
    private ChapterOrderFragment openChapterOrder(Result result, int amount, int needMoney) throws Exception {
        api.data("order/chapter.json", order("NEED_PAY", 30, amount, needMoney));
        FeeOrderHelper.orderChapterInternal(true, 7, 70, false, result, false, true);
        api.settle();
        return (ChapterOrderFragment) top();
    }

    /**
     * An amount of 50 against a price of 30 keeps the recharge row hidden; submitting gets a PAID
     * reply, the host closes, and the token t70 reaches the Result.
     */
    @Test
    public void paidChapterShowsOrderPageAndBuyingHandsTokenBack() throws Exception {
        Result result = new Result();
        ChapterOrderFragment page = openChapterOrder(result, 50, 0);
        assertEquals("30", ((TextView) page.getView().findViewById(R.id.order_submit_price)).getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.order_submit_need_recharge_layout).getVisibility());

        // The purchase reply goes on a different path from the order query and is registered only
        // after the page has opened.
        api.data("chapter/order.json", order("PAID", 30, 20, 0));
        page.getView().findViewById(R.id.order_submit_layout).performClick();
        api.settle();
        // This top() call removes the finished host and passes its result down, which is how the
        // token reaches result.
        assertTrue(top() instanceof HostFragment);
        assertEquals("t70", result.token);
    }

    /**
     * An amount of 10 with needMoney 20 leaves the balance short, so the recharge row shows its
     * text, and submitting opens RechargeFragment instead of buying.
     */
    @Test
    public void shortBalanceRechargeReachesPayStandInAndEndsUnpaid() throws Exception {
        ChapterOrderFragment page = openChapterOrder(new Result(), 10, 20);
        Screen.layOut(page.getActivity());
        Screen.assertSeen(page.getView().findViewById(R.id.order_submit_need_recharge_layout));
        assertEquals(ResourceUtil.getString(R.string.order_need_recharge),
                ((TextView) page.getView().findViewById(R.id.order_submit_need_recharge_desc)).getText().toString());
        // There is one gear, g1, worth 6, and recharge.json answers with a pay payload for order
        // r1; the purchase itself does not complete, so it ends in the fail toast.
        api.ok("recharge/list.json", "{\"showCustom\":false,\"items\":[{\"gearId\":\"g1\",\"productId\":\"p1\",\"amount\":6,\"type\":1}]}");
        api.ok("recharge.json", "{\"data\":\"pay-payload\",\"orderId\":\"r1\"}");
        page.getView().findViewById(R.id.order_submit_layout).performClick();
        api.settle();
        RechargeFragment recharge = (RechargeFragment) top();

        // The gear list is measured and laid out by hand so that its first row exists as a child
        // that can be clicked.
        RecyclerView gears = recharge.gearList;
        gears.measure(0, 0);
        gears.layout(0, 0, 1000, 1000);
        // The balance is read before the tap, so the final check shows that an unpaid recharge
        // leaves the coins unchanged.
        int coins = UserHelper.getCoins();
        gears.getChildAt(0).performClick();
        api.settle();
        assertEquals(ResourceUtil.getString(R.string.fee_order_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof RechargeFragment);
        assertEquals(coins, UserHelper.getCoins());
    }

    /**
     * One product (Gold) with one Month item at 18 and one shown board give the list two entries,
     * the plan card first and then the board, and the price is shown as 18.00.
     */
    @Test
    public void vipPageShowsThePlanCardAboveTheBoardsAndItsPurchaseEndsUnpaid() throws Exception {
        api.ok("vip/products__modelType=1.json", "{\"products\":[{\"id\":\"1\",\"frequencyId\":\"q1\",\"vipLevel\":\"1\",\"productDisplayName\":\"Gold\",\"showDialog\":\"0\"}],"
                + "\"items\":[{\"vipLevel\":\"1\",\"showName\":\"Month\",\"amount\":18,\"productId\":\"vp1\",\"id\":\"f1\"}]}");
        api.ok("frequency/boards.json", "{\"object\":[{\"boardType\":\"bk-Vert\",\"isShow\":1,\"showName\":\"VIP books\",\"item\":[{\"bid\":5}]}]}");
        api.ok("recharge/product.json", "{\"data\":\"pay-payload\",\"orderId\":\"v1\"}");
        RouteLauncher.openVip(-1);
        api.settle();
        VIPMultiFragment vip = (VIPMultiFragment) top();
        assertTrue(api.asked("frequency/boards"));
        assertEquals(2, vip.contentList.getData().size());
        assertTrue(vip.contentList.getData().get(0) instanceof app.fee.model.MultiVipData);
        RecyclerView rows = vip.contentList.getRecyclerView();
        // Exact 480 by 1600 specs make the rows bind, so the price view can be found with
        // findViewById.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        assertEquals("18.00", ((TextView) rows.findViewById(R.id.vip_new_price)).getText().toString());
        // Paying with the alipay button must request recharge/product and end in the fail toast,
        // with the VIP page still on top.
        vip.alipayButton.performClick();
        api.settle();
        assertTrue(api.asked("recharge/product"));
        assertEquals(ResourceUtil.getString(R.string.fee_order_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof VIPMultiFragment);
    }

    /**
     * The gears 10, 20 and 50 come from batch/order; chapters 71 to 80 each get a text body and a
     * download URL on the running server, so picking the 10 gear and submitting should write ten
     * chapter files.
     */
    @Test
    public void batchGearsShowTheirCountsAndTenDownloadsTenChapters() throws Exception {
        api.ok("batch/order.json", "{\"gear\":[10,20,50],\"action\":{\"status\":\"NEED_PAY\",\"orderId\":\"b1\",\"price\":100,\"amount\":500,\"maxCount\":50},"
                + "\"downloadInfo\":{\"bookId\":7,\"chapterId\":70}}");
        api.ok("submit/order.json", "{\"action\":{\"status\":\"PAID\",\"orderId\":\"b1\"},\"downloadInfo\":{\"bookId\":7,\"chapterId\":70,\"encData\":\"e1\"}}");
        StringBuilder urls = new StringBuilder();
        // A comma goes before every entry except chapter 71's, which builds
        // {"id":71,...},{"id":72,...} up to 80.
        for (int i = 71; i <= 80; i++) {
            api.data("chapter/7/" + i, "text " + i);
            // getPort() points each download URL at this test's own server, whose chapter/7/<id>
            // bodies were registered one line above.
            urls.append(i > 71 ? "," : "").append("{\"id\":").append(i).append(",\"url\":\"http://127.0.0.1:").append(api.server.getPort())
                    .append("/chapter/7/").append(i).append("\",\"token\":\"t").append(i).append("\"}");
        }
        api.ok("download/urls.json", "{\"urls\":[" + urls + "]}");
        RouteLauncher.openBatchOrder(7, 70, false, null);
        api.settle();
        BatchOrderFragment batch = (BatchOrderFragment) top();
        // lastCount is 0 before any gear has been picked.
        assertEquals(0, batch.mPresenter.lastCount);
        assertFalse(((TextView) batch.getView().findViewById(R.id.batch_order_tips)).getText().toString().isEmpty());
        assertTrue(batch.chapterCountOneTv.getText().toString().contains("10"));
        assertEquals(ResourceUtil.getString(R.string.batch_order_chapter_count, 20), batch.chapterCountTwoTv.getText().toString());
        Screen.layOut(batch.getActivity());
        // The gear row is tapped through Screen after the activity is laid out; the submit button
        // is then clicked with a plain performClick.
        Screen.tap(batch.getView().findViewById(R.id.batch_order_chapter_count_one_layout));
        api.settle();
        batch.getView().findViewById(R.id.batch_order_submit).performClick();
        api.settle();
        // Counts the chapter files that exist at ReadContext.getChapterPath for chapters 71 to 80;
        // all ten must be there.
        int saved = 0;
        for (int i = 71; i <= 80; i++) {
            saved += new File(ReadContext.getChapterPath(7, i)).exists() ? 1 : 0;
        }
        assertEquals(10, saved);
    }

    /**
     * The chapter reply swaps the token for feeUnit 2, and the chapter order then opens
     * WholeOrderFragment, whose info reply carries order w1 at price 300.
     */
    @Test
    public void wholeBookOrderShowsItsPriceAndSubmits() throws Exception {
        api.data("order/chapter.json", order("NEED_PAY", 30, 50, 0).replace("\"token\":\"t70\"", "\"feeUnit\":2"));
        api.data("whole/orderInfo.json", order("NEED_PAY", 300, 500, 0).replace("\"orderId\":\"o1\"", "\"orderId\":\"w1\""));
        api.data("whole/orderSubmit.json", order("PAID", 300, 200, 0));
        FeeOrderHelper.orderChapterInternal(true, 7, 70, false, new Result(), false, true);
        api.settle();
        WholeOrderFragment page = (WholeOrderFragment) top();
        assertEquals("300", page.priceView.getText().toString());
        page.submitView.performClick();
        api.settle();
        assertTrue(top() instanceof HostFragment);
        // Searches the recorded requests for a /whole/orderSubmit call that carries orderId w1,
        // the id from the info reply and not o1 from the chapter reply.
        assertTrue(api.server.requests.stream().anyMatch(r -> r.path.equals("/whole/orderSubmit") && "w1".equals(r.params.get("orderId"))));
    }

    /**
     * A balance of 40 coupons and 3 ads left must appear through their string resources, and the
     * reward button must stay enabled.
     */
    @Test
    public void adWelfareShowsTheServedCouponsAndAdsLeft() throws Exception {
        api.ok("ad/balance.json", "{\"dayAdBalance\":3,\"readCouponAmount\":40}");
        RouteLauncher.openAdWelfare();
        api.settle();
        com.dralaro.reader.ad.ui.fragment.ADWelfareFragment page = (com.dralaro.reader.ad.ui.fragment.ADWelfareFragment) top();
        assertEquals(ResourceUtil.getString(R.string.ad_welfare_balance, 40), page.balanceView.getText().toString());
        assertEquals(ResourceUtil.getString(R.string.order_ad_reward_desc, 3), page.rewardView.getText().toString());
        assertTrue(page.rewardView.isEnabled());
    }

    /**
     * Gear g2 stops 10 s after the test starts. After 3 s of idling, its countdown has changed but
     * still reads under a minute; after 9 s more, 12 s in total, the gear has been dropped and one
     * is left.
     */
    @Test
    public void timeLimitedRechargeOptionCountsDownAndDropsOffWhenItEnds() throws Exception {
        long stop = System.currentTimeMillis() + 10000;
        api.ok("recharge/list.json", "{\"showCustom\":false,\"items\":[{\"gearId\":\"g1\",\"amount\":6,\"type\":1},"
                + "{\"gearId\":\"g2\",\"amount\":12,\"type\":2,\"stopTime\":" + stop + "}]}");
        RouteLauncher.openRecharge(false);
        api.settle();
        RechargeFragment recharge = (RechargeFragment) top();
        assertEquals(2, recharge.gearList.getAdapter().getItemCount());
        recharge.gearList.measure(0, 0);
        recharge.gearList.layout(0, 0, 1000, 1000);
        // Position 1 is g2, the timed gear.
        TextView countdown = ((RechargeFragment.GearHolder) recharge.gearList.findViewHolderForAdapterPosition(1)).countdownView;
        String first = countdown.getText().toString();
        // first is also the failure message, so a failed check shows the text that was actually
        // displayed.
        assertTrue(first, first.startsWith("0 days 00:00:"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(countdown.getText().toString().startsWith("0 days 00:00:"));
        assertFalse(first.equals(countdown.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        assertEquals(1, recharge.gearList.getAdapter().getItemCount());
    }

    /**
     * A FeeInfo with no action needs no order. An action with the default status, NEED_PAY,
     * NEED_PAY_WITHOUT_MONEY or OTHER needs one; FREE and PAID do not.
     */
    @Test
    public void onlyFreeOrPaidSkipsTheOrderPage() {
        com.dralaro.reader.fee.model.bean.FeeInfo info = new com.dralaro.reader.fee.model.bean.FeeInfo();
        assertFalse(FeeOrderHelper.isOrderRequired(info));
        info.action = new FeeActionInfo();
        assertTrue(FeeOrderHelper.isOrderRequired(info));
        for (String status : new String[]{"NEED_PAY", "NEED_PAY_WITHOUT_MONEY", "OTHER"}) {
            info.action.status = status;
            assertTrue(status, FeeOrderHelper.isOrderRequired(info));
        }
        info.action.status = "FREE";
        assertFalse(FeeOrderHelper.isOrderRequired(info));
        info.action.status = "PAID";
        assertFalse(FeeOrderHelper.isOrderRequired(info));
    }

    /**
     * Book 7 starts with auto-buy off and not orderable. Opening auto-buy turns on auto-commit,
     * closing turns it off and leaves the book orderable, and getAutoBuyBooks then returns null.
     */
    @Test
    public void autoBuySwitchIsKeptPerBook() {
        assertFalse(FeeOrderHelper.isAutoCommitEnabled(7));
        assertFalse(FeeOrderHelper.isBookOrderable(7));
        assertTrue(FeeOrderHelper.openAutoBuy(7, "Book", "", 0));
        assertTrue(FeeOrderHelper.isAutoCommitEnabled(7));
        assertTrue(FeeOrderHelper.closeAutoBuy(7, "Book", ""));
        assertFalse(FeeOrderHelper.isAutoCommitEnabled(7));
        assertTrue(FeeOrderHelper.isBookOrderable(7));
        assertNull(FeeOrderHelper.getAutoBuyBooks());
    }
}
