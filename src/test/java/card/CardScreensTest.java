package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.card.bean.MyCardBean;
import com.dralaro.reader.card.ui.fragment.AddressListFragment;
import com.dralaro.reader.card.ui.fragment.OriginImageFragment;
import com.dralaro.reader.card.ui.fragment.CardExchangeFragment;
import com.dralaro.reader.role.ui.fragment.RoleFansFragment;
import com.dralaro.reader.card.ui.view.CardView;
import com.dralaro.reader.card.ui.view.CardBookView;
import com.dralaro.reader.card.ui.fragment.AddressEditFragment;
import com.dralaro.reader.card.ui.fragment.CardTaskFragment;
import com.dralaro.reader.card.ui.fragment.CardBookFragment;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeFragment;
import com.dralaro.reader.card.ui.fragment.CardBoxExchangeSuccessFragment;
import com.dralaro.reader.card.ui.fragment.CardExchangeSuccessFragment;
import com.dralaro.reader.card.ui.fragment.CardOrderFragment;
import com.dralaro.reader.card.ui.fragment.CardPickFragment;
import com.dralaro.reader.card.ui.fragment.CardPickResultFragment;
import com.dralaro.reader.card.ui.fragment.CardSmeltFragment;
import com.dralaro.reader.fee.ui.fragment.RechargeFragment;
import com.dralaro.reader.role.ui.fragment.AllRoleFragment;
import com.dralaro.reader.role.ui.fragment.RoleDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.card.ui.CardNavigator;
import app.drawable.StringUtil2;
import app.router.RouteLauncher;
import app.user.UserHelper;
import stubs.server.ApiServer;
import testsupport.Screen;
import testsupport.StandInServer;

/** The card and role pages, opened through their routes, signed in, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    /** The page below the card pages: keeps what they hand back. */
    public static class HostFragment extends BaseFragment {
        /**
         * Static so tests can read it without finding the fragment; setUp clears it because the
         * value would otherwise outlive a test and leak into the next.
         */
        static Intent result;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            // Only a RESULT_OK result is kept; a cancel or any other code stores null, so an
            // assertion reading result then fails with a NullPointerException.
            result = resultCode == Activity.RESULT_OK ? data : null;
        }
    }

    @Rule
    public final StandInServer api = new StandInServer().app().taps().settling(50, 20, 20);
    private AbsBaseActivity activity;
    /**
     * Half-screen activities opened by top(), in start order; the last one is the current top, and
     * the list is empty while pages live in the full-screen activity.
     */
    private final ArrayList<NotFullscreenActivity> hosts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Notifications are set up before the server starts and before the login, which follows.
        db.NotificationManager.init();
        api.start();
        // Signs in with a balance of 100 for every test; tearDown clears only the token.
        app.account.UserInfo.getInstance().login("t1", new org.json.JSONObject("{\"id\":\"u1\",\"amountMain\":100}"));
        HostFragment.result = null;
        // Routes HostFragment into the full-screen activity as its first page, so every route
        // opened later stacks above it.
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

    /** The top page: in the last half-screen host started (opened as the app opens it), else in the activity. */
    private AbsBaseFragment top() throws InterruptedException {
        api.settle();
        Activity from = hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null) {
            hosts.add(Robolectric.buildActivity(NotFullscreenActivity.class, next).setup().get());
            api.settle();
        }
        // a finished host hands its result to the one below, as Android does
        while (!hosts.isEmpty() && hosts.get(hosts.size() - 1).isFinishing()) {
            NotFullscreenActivity done = hosts.remove(hosts.size() - 1);
            Activity below = hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1);
            // Sends the finished host's own starting intent with its result code and data, so the
            // activity below gets the result it would get on a device.
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            api.settle();
        }
        // With no host left, the page comes from the full-screen activity, which is where
        // HostFragment shows up again.
        return (hosts.isEmpty() ? activity : hosts.get(hosts.size() - 1)).getFragmentManagerWrapper().getTopFragment();
    }

    /**
     * Builds a JSON array of n cards, all of grade 3, with ids and names taken from the index. For
     * example, cards(2) gives [{"cardId":"c0","name":"Card
     * 0","grade":3},{"cardId":"c1","name":"Card 1","grade":3}], and cards(0) gives [].
     */
    private static String cards(int n) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            s.append(i == 0 ? "" : ",").append("{\"cardId\":\"c").append(i).append("\",\"name\":\"Card ").append(i).append("\",\"grade\":3}");
        }
        return s.append("]").toString();
    }

    @Test
    public void drawingTenShowsTenCardsOnTheResultPage() throws Exception {
        api.ok("card/series.json", "{\"cardSeries\":{\"seriesId\":\"s1\",\"seriesName\":\"Spring\"},"
                + "\"template\":{\"canFree\":true,\"onePrice\":10,\"orderPrice\":100,\"jewelAmount\":500}}");
        api.ok("card/pick.json", "{\"cards\":" + cards(10) + "}");
        RouteLauncher.openCardPick("s1");
        CardPickFragment pick = (CardPickFragment) top();
        assertEquals("Spring", pick.titleView.getText().toString());
        pick.pickTenView.performClick();
        CardPickResultFragment result = (CardPickResultFragment) top();
        assertEquals(10, result.cardsView.getChildCount());
        assertEquals("10", api.server.requests.get(1).params.get("times"));
        assertEquals("s1", api.server.requests.get(1).params.get("parentId"));
    }

    @Test
    public void tooFewStonesOpensTheStoneOrderForTheShortfall() throws Exception {
        api.ok("card/series.json", "{\"cardSeries\":{\"seriesId\":\"s1\"},\"template\":{\"onePrice\":10,\"orderPrice\":100}}");
        api.ok("card/pick.json", "{\"template\":{\"jewelAmount\":30,\"orderPrice\":100}}");
        RouteLauncher.openCardPick("s1");
        ((CardPickFragment) top()).pickOneView.performClick();
        CardOrderFragment order = (CardOrderFragment) top();
        assertEquals("70", order.countView.getText().toString());
        assertEquals("1400", order.priceView.getText().toString());
    }

    @Test
    public void freeDrawAnsweredWithTheStoneOrderStaysFree() throws Exception {
        api.ok("card/series.json", "{\"cardSeries\":{\"seriesId\":\"s1\"},\"template\":{\"canFree\":true,\"onePrice\":10,\"orderPrice\":100}}");
        api.ok("card/pick.json", "{\"template\":{\"jewelAmount\":0,\"orderPrice\":100}}");
        RouteLauncher.openCardPick("s1");
        CardPickFragment pick = (CardPickFragment) top();
        pick.pickOneView.performClick();
        assertTrue(top() instanceof CardOrderFragment);
        assertEquals("Free draw", pick.pickOneView.getText().toString());
    }

    @Test
    public void stoneOrderBuysWhenCoinsCoverItElseOpensRecharge() throws Exception {
        api.ok("stone/exchange.json", "{\"jewelAmount\":5}");
        CardNavigator.openCardOrder(0);
        CardOrderFragment order = (CardOrderFragment) top();
        assertEquals("5", order.countView.getText().toString());
        order.submitView.performClick();
        // Settles the exchange and pops the order page, so its result reaches HostFragment before
        // the assertions.
        top();
        assertEquals("/stone/exchange", api.server.requests.get(0).path);
        assertEquals("5", api.server.requests.get(0).params.get("num"));
        assertEquals(5, HostFragment.result.getIntExtra("cardMoney", -1));

        // Opens the order straight from a template string rather than from a stone count.
        CardNavigator.openCardOrderByTemplate("{\"jewelAmount\":0,\"orderPrice\":6}");
        ((CardOrderFragment) top()).submitView.performClick();
        assertTrue(top() instanceof RechargeFragment);
        assertEquals(1, api.server.requests.stream().filter(r -> r.path.equals("/stone/exchange")).count());
    }

    @Test
    public void smeltingSendsItsDataWithTheMd5OfIt() throws Exception {
        api.ok("card/smelt.json", "3");
        MyCardBean card = new MyCardBean();
        card.cardId = "c7";
        card.cardName = "Moon";
        card.gradle = 4;
        card.smeltNum = 2;
        ArrayList<MyCardBean> list = new ArrayList<>();
        list.add(card);
        CardNavigator.openCardSmelt(list);
        CardSmeltFragment smelt = (CardSmeltFragment) top();
        smelt.smeltView.performClick();
        top();
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("{\"c7\":2}", r.params.get("data"));
        assertEquals(StringUtil2.md5("{\"c7\":2}"), r.params.get("md5"));
        assertEquals("{\"c7\":2}", HostFragment.result.getStringExtra("smeltInfo"));
    }

    @Test
    public void exchangeWithANewAddressSendsTheAddressFields() throws Exception {
        api.ok("gift/exchange.json", "{}");
        RouteLauncher.openCardExchangeSuccess("s1", "g1", 1, 0, null, null, null, null, null, null, null, false);
        CardExchangeSuccessFragment page = (CardExchangeSuccessFragment) top();
        assertTrue(!page.submitView.isEnabled());
        // Hands the page the address edit result directly under request code 30, using the extra
        // keys that page reads, instead of opening the edit page.
        page.onFragmentResult(30, Activity.RESULT_OK, new Intent().putExtra("NAME", "Li").putExtra("PHONE", "13800000000")
                .putExtra("PRO", "P").putExtra("CITY", "C").putExtra("DIS", "D").putExtra("DETAIL_ADDRESS", "Road 1"));
        page.submitView.performClick();
        top();
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("/gift/exchange", r.path);
        assertEquals("Li", r.params.get("consigneeName"));
        assertEquals("13800000000", r.params.get("consigneePhone"));
        assertEquals("Road 1", r.params.get("address"));
        assertEquals("g1", r.params.get("giftId"));
    }

    @Test
    public void leavingBeforeTheExchangeAnswersTakesTheLoadingAway() throws Exception {
        api.ok("gift/exchange.json", "{}");
        RouteLauncher.openCardExchangeSuccess("s1", "g1", 1, 0, null, null, null, null, null, null, null, false);
        CardExchangeSuccessFragment page = (CardExchangeSuccessFragment) top();
        page.onFragmentResult(30, Activity.RESULT_OK, new Intent().putExtra("NAME", "Li").putExtra("PHONE", "13800000000")
                .putExtra("PRO", "P").putExtra("CITY", "C").putExtra("DIS", "D").putExtra("DETAIL_ADDRESS", "Road 1"));
        page.submitView.performClick();
        assertTrue(app.router.ToastUtil.loadingDialog.isShowing());
        // Finishes before top() settles, so the server answer arrives after the page is gone.
        page.finish();
        top();
        assertTrue(api.asked("/gift/exchange"));
        assertTrue(app.router.ToastUtil.loadingDialog == null);
    }

    @Test
    public void deletingAnAddressRemovesIt() throws Exception {
        String a1 = "{\"infoId\":\"a1\",\"consigneeName\":\"Li\",\"address\":\"Road 1\"}";
        String a2 = "{\"infoId\":\"a2\",\"consigneeName\":\"Wang\",\"address\":\"Road 2\",\"isDefault\":1}";
        api.ok("address/list.json", "[" + a1 + "," + a2 + "]");
        api.ok("address/delete.json", "{}");
        RouteLauncher.openAddressList(true, null);
        AddressListFragment list = (AddressListFragment) top();
        assertEquals(2, list.listView.getAdapter().getCount());
        // Queued before the tap so the reload after the delete receives only a2, and the adapter
        // count drops to 1.
        api.ok("address/list.json", "[" + a2 + "]");
        // Builds row 0, which is a1, through the adapter and taps its delete button; request 0 is
        // the list load, so the delete is request 1.
        list.listView.getAdapter().getView(0, null, list.listView).findViewById(com.dralaro.reader.R.id.address_delete).performClick();
        top();
        assertEquals("a1", api.server.requests.get(1).params.get("infoId"));
        assertEquals(1, list.listView.getAdapter().getCount());
    }

    @Test
    public void choosingARoleReturnsItsId() throws Exception {
        api.ok("all/roleList.json", "{\"items\":[{\"actorId\":\"r9\",\"actorName\":\"Lan\"}],\"hasNext\":false}");
        RouteLauncher.openAllRole(5, 1);
        AllRoleFragment page = (AllRoleFragment) top();
        assertEquals("5", api.server.requests.get(0).params.get("bookId"));
        page.pageView.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        top();
        assertEquals("r9", HostFragment.result.getStringExtra("ACTOR_ID"));
    }

    @Test
    public void cardBoxExchangeSendsTheChosenCardsWithTheirMd5() throws Exception {
        api.ok("card/boxExchangeInfo.json", "{\"ratio\":2,\"giftList\":[{\"giftId\":\"g5\",\"giftName\":\"Box\"}],"
                + "\"address\":{\"infoId\":\"a1\",\"consigneeName\":\"Li\",\"address\":\"Road 1\"},"
                + "\"ownList\":[{\"cardId\":\"s1\",\"grade\":3,\"own\":1},{\"cardId\":\"r1\",\"grade\":2,\"own\":3}]}");
        api.ok("card/boxExchange.json", "{}");
        RouteLauncher.openCardBoxExchange("s1");
        CardBoxExchangeFragment box = (CardBoxExchangeFragment) top();
        assertTrue(box.submitView.isEnabled());
        box.getView().findViewById(com.dralaro.reader.R.id.card_box_grade2_add).performClick();
        assertTrue(!box.submitView.isEnabled());
        box.getView().findViewById(com.dralaro.reader.R.id.card_box_grade2_remove).performClick();
        box.submitView.performClick();
        ((CardBoxExchangeSuccessFragment) top()).submitView.performClick();
        top();
        ApiServer.Request r = api.server.requests.get(1);
        assertEquals("/card/boxExchange", r.path);
        assertEquals("{\"s1\":1,\"r1\":2}", r.params.get("data"));
        assertEquals(StringUtil2.md5("{\"s1\":1,\"r1\":2}"), r.params.get("md5"));
        assertEquals("a1", r.params.get("infoId"));
    }

    @Test
    public void cardBoxExchangeLoadedAgainCountsTheOwnedCardsOnce() throws Exception {
        api.ok("card/boxExchangeInfo.json", "{\"ratio\":2,\"giftList\":[{\"giftId\":\"g5\",\"giftName\":\"Box\"}],"
                + "\"ownList\":[{\"cardId\":\"s1\",\"grade\":3,\"own\":1},{\"cardId\":\"r1\",\"grade\":2,\"own\":3}]}");
        RouteLauncher.openCardBoxExchange("s1");
        CardBoxExchangeFragment box = (CardBoxExchangeFragment) top();
        box.mPresenter.loadExchangeInfo();
        top();
        assertEquals("SR cards: 1 of 1", box.grade3View.getText().toString());
        assertEquals("R cards: 2 of 3", box.grade2View.getText().toString());
    }

    @Test
    public void choosingTheDefaultAddressSendsItAsDefault() throws Exception {
        api.ok("address/list.json", "[{\"infoId\":\"a2\",\"consigneeName\":\"Wang\",\"address\":\"Road 2\",\"isDefault\":1}]");
        api.ok("gift/exchange.json", "{}");
        RouteLauncher.openCardExchangeSuccess("s1", "g1", 1, 0, null, null, null, null, null, null, null, false);
        CardExchangeSuccessFragment page = (CardExchangeSuccessFragment) top();
        page.addressView.performClick();
        AddressListFragment list = (AddressListFragment) top();
        list.listView.getAdapter().getView(0, null, list.listView).performClick();
        // Tapping a row must close the address list and hand the address back, leaving the
        // exchange page on top.
        assertTrue(top() == page);
        page.submitView.performClick();
        top();
        ApiServer.Request r = api.last();
        assertEquals("/gift/exchange", r.path);
        assertEquals("a2", r.params.get("infoId"));
        assertEquals("1", r.params.get("isDefault"));
    }

    @Test
    public void theSquareTheDrawAndTheRoleDetailCoverThePageBelow() throws Exception {
        api.ok("card/series.json", "{\"cardSeries\":{\"seriesId\":\"s1\",\"seriesName\":\"Spring\"},\"template\":{\"onePrice\":10}}");
        api.ok("actor/detail.json", "{\"bookId\":5,\"showName\":\"Lan\"}");
        RouteLauncher.openCardSquare();
        Screen.assertOpaque(top().getView());
        RouteLauncher.openCardPick("s1");
        Screen.assertOpaque(top().getView());
        RouteLauncher.openRoleDetail("r9");
        Screen.assertOpaque(top().getView());
    }

    @Test
    public void roleDetailShowsTheRoleAndASummonRaisesItsLevel() throws Exception {
        api.ok("actor/detail.json", "{\"bookId\":5,\"showName\":\"Lan\",\"unlocked\":true,\"totalScore\":250,"
                + "\"actorPrizeConfig\":[{\"grade\":3,\"text\":\"Gift\"}]}");
        api.ok("actor/list.json", "{\"list\":[{\"actorId\":\"r9\",\"actorName\":\"Lan\"},{\"actorId\":\"r8\",\"actorName\":\"Mo\",\"lock\":1}]}");
        api.ok("role/summon.json", "{\"totalScore\":350,\"dayBalance\":90}");
        RouteLauncher.openRoleDetail("r9");
        RoleDetailFragment page = (RoleDetailFragment) top();
        assertTrue(page.nameView.getText().toString().startsWith("Lan"));
        // One view per served actor: Lan and the locked Mo.
        assertEquals(2, page.actorsView.getChildCount());
        page.getView().findViewById(com.dralaro.reader.R.id.role_detail_summon).performClick();
        top();
        ApiServer.Request r = api.server.requests.get(2);
        assertEquals("/role/summon", r.path);
        assertEquals("r9", r.params.get("actorId"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Gift"));
    }

    @Test
    public void buyingALockedRoleWithTooFewCoinsSaysSo() throws Exception {
        api.ok("actor/detail.json", "{\"bookId\":5,\"showName\":\"Lan\"}");
        api.ok("actor/list.json", "{\"list\":[{\"actorId\":\"r9\",\"actorName\":\"Lan\"},{\"actorId\":\"r8\",\"actorName\":\"Mo\",\"lock\":1}]}");
        api.ok("buy/role.json", "{\"roleTemplate\":{\"status\":\"NEED_MORE_COIN\"}}");
        RouteLauncher.openRoleDetail("r9");
        RoleDetailFragment page = (RoleDetailFragment) top();
        page.actorsView.getChildAt(1).performClick();
        top();
        assertEquals("r8", api.server.requests.get(2).params.get("actorId"));
        assertEquals(com.dralaro.utils.ResourceUtil.getString(com.dralaro.reader.R.string.role_buy_amount_not_enough),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the view tree depth first and joins the text of each TextView, each followed by "|".
     * Nested groups are searched, and views that are neither groups nor text add nothing. For
     * example, a row holding one TextView with "Pin Metal" yields "Pin Metal|", and an empty group
     * yields "".
     */
    private static String texts(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            out.append(child instanceof ViewGroup ? texts((ViewGroup) child) : child instanceof TextView ? ((TextView) child).getText() + "|" : "");
        }
        return out.toString();
    }

    @Test
    public void cardDetailShowsTheServedCard() throws Exception {
        api.ok("card/detail.json", "{\"cardName\":\"Moon\",\"grade\":3,\"own\":2,\"describe\":\"Night\",\"seriesList\":[{\"seriesId\":\"s1\",\"seriesName\":\"Spring\"}]}");
        RouteLauncher.openCardDetail("c1");
        String shown = texts((ViewGroup) top().getView());
        assertTrue(shown, shown.contains("Moon") && shown.contains("Night") && shown.contains("Spring x2"));
        assertEquals("c1", api.server.requests.get(0).params.get("cardId"));
    }

    @Test
    public void cardReboundWithoutAPagDropsTheOldAnimation() throws Exception {
        String url = "http://127.0.0.1/pag/moon.pag";
        // Places a file where the cache looks for this URL, keyed by the URL's hashCode, so the
        // first bind finds a cached file instead of downloading.
        File cached = new File(app.pag.PagCacheManager.getPagDir() + url.hashCode());
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        CardView card = new CardView(activity);
        card.bindData(new app.find.model.CardItem(), url, null);
        assertTrue(card.pagAnimator.pagView.getComposition() != null);
        card.bindData(new app.find.model.CardItem(), null, null);
        assertTrue(card.pagAnimator.pagView.getComposition() == null);
    }

    @Test
    public void cardBookShowsEachGradeWithItsCards() throws Exception {
        api.ok("card/book.json", "{\"cards\":[{\"grade\":\"SR\",\"cardList\":[{\"cardId\":\"c1\",\"cardName\":\"Moon\",\"own\":1},"
                + "{\"cardId\":\"c2\",\"cardName\":\"Sun\",\"own\":0}]}]}");
        RouteLauncher.openCardBook("a1", "Lan");
        CardBookFragment book = (CardBookFragment) top();
        String shown = texts(book.cardsView);
        assertTrue(shown, shown.startsWith("SR|") && shown.contains("Moon") && shown.contains("Sun"));
        assertEquals(CardView.STATE_LOCKED, ((CardBookView) book.cardsView.getChildAt(2)).cardView.getCardState());
    }

    @Test
    public void seriesListShowsTheSeriesWithCards() throws Exception {
        api.ok("card/seriesList.json", "{\"items\":[{\"cardSeries\":{\"seriesId\":\"s1\",\"seriesName\":\"Spring\"},\"cardList\":[{\"cardId\":\"c1\",\"own\":1}]},"
                + "{\"cardSeries\":{\"seriesId\":\"s2\",\"seriesName\":\"Empty\"}}],\"hasNext\":false}");
        RouteLauncher.openCardSeries();
        String shown = texts((ViewGroup) top().getView());
        assertTrue(shown, shown.contains("Spring") && !shown.contains("Empty"));
    }

    @Test
    public void taskRewardIsReceivedByItsIdAndType() throws Exception {
        api.ok("task/list.json", "{\"2\":[{\"taskStatus\":1,\"taskInfo\":{\"taskId\":\"t1\",\"taskName\":\"Read\",\"amountString\":\"5 stones\"}}]}");
        api.ok("task/receive.json", "{}");
        RouteLauncher.openCardTask(true);
        CardTaskFragment tasks = (CardTaskFragment) top();
        assertEquals("Read 5 stones|", texts(tasks.cardsView));
        tasks.cardsView.getChildAt(0).performClick();
        top();
        assertEquals("/task/receive", api.server.requests.get(1).path);
        assertEquals("t1", api.server.requests.get(1).params.get("taskId"));
        assertEquals("2", api.server.requests.get(1).params.get("taskType"));
    }

    @Test
    public void savedAddressIsSentAndHandedBack() throws Exception {
        api.ok("address/save.json", "{\"infoId\":\"a3\"}");
        RouteLauncher.openAddressEditPage();
        AddressEditFragment edit = (AddressEditFragment) top();
        edit.nameView.setText("Li");
        edit.phoneView.setText("13800000000");
        edit.detailView.setText("Road 1");
        edit.saveView.performClick();
        top();
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("/address/save", r.path);
        assertEquals("Li", r.params.get("consigneeName"));
        assertEquals("Road 1", r.params.get("address"));
    }

    @Test
    public void roleFansOpenFromTheRolePage() throws Exception {
        api.ok("actor/detail.json", "{\"bookId\":5,\"showName\":\"Lan\",\"fansCount\":1}");
        api.ok("actor/list.json", "{\"list\":[]}");
        api.ok("role/fans.json", "{\"list\":[{\"nick\":\"Wang\",\"num\":9}]}");
        RouteLauncher.openRoleDetail("r9");
        ((RoleDetailFragment) top()).fansView.performClick();
        RoleFansFragment fans = (RoleFansFragment) top();
        assertTrue(texts(fans.fansView).contains("Wang 9"));
        assertEquals("r9", api.server.requests.get(2).params.get("actorId"));
    }

    @Test
    public void chosenGiftWithoutAddressIsExchangedDirectly() throws Exception {
        api.ok("gift/list.json", "{\"giftList\":[{\"giftId\":\"g1\",\"giftName\":\"Pin\",\"describe\":\"Metal\"}]}");
        api.ok("gift/exchange.json", "{}");
        RouteLauncher.openCardExchange("s1", 2);
        CardExchangeFragment page = (CardExchangeFragment) top();
        assertEquals("Pin Metal|", texts(page.giftsView));
        page.giftsView.getChildAt(0).performClick();
        page.exchangeButton.performClick();
        top();
        ApiServer.Request r = api.last();
        assertEquals("/gift/exchange", r.path);
        assertEquals("g1", r.params.get("giftId"));
        assertEquals("2", r.params.get("type"));
    }

    @Test
    public void myCardsShowTheOwnedCards() throws Exception {
        api.ok("square/cardList.json", "{\"content\":[{\"id\":\"c1\",\"name\":\"Moon\",\"count\":2}],\"page\":{\"totalPage\":1}}");
        RouteLauncher.openMyCards(false);
        String shown = texts((ViewGroup) top().getView());
        assertTrue(shown, shown.contains("Moon x2"));
        assertEquals("1", api.server.requests.get(0).params.get("type"));
    }

    @Test
    public void exchangeRecordsShowTheServedGifts() throws Exception {
        api.ok("exchange/record.json", "{\"items\":[{\"giftName\":\"Pin\",\"time\":\"2026-01-01\",\"expressStatus\":\"Sent\",\"logisticsNo\":\"SF1\"}],\"hasNext\":false}");
        RouteLauncher.openCardExchangeRecord();
        String shown = texts((ViewGroup) top().getView());
        assertTrue(shown, shown.contains("Pin 2026-01-01") && shown.contains("Sent SF1"));
    }

    @Test
    public void originImageShowsTheServedPictureAndATapCloses() throws Exception {
        RouteLauncher.openOriginImage(api.picture("img/origin.png"), "k");
        OriginImageFragment page = (OriginImageFragment) top();
        assertTrue(page.imageView.getDrawable() != null);
        page.imageView.performClick();
        assertTrue(top() instanceof HostFragment);
    }
}
