package com.dralaro.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.R;
import com.dralaro.reader.ad.ui.fragment.ADWelfareFragment;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.TalkDetailFragment;
import com.dralaro.reader.read.ui.fragment.ReadMultiPicFragment;
import com.dralaro.reader.read.ui.view.MultiPicTopView;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.read.readengine.bean.Page;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.StandInReader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import app.router.RouteLauncher;
import engine.ReadContext;
import reader.ad.SplashAdManager;
import reader.overlay.RedPacketAdHolder;
import res.Dimens;

/** The reader's inserted blocks (READ_INSERT_AD_LIST) and the rewarded video, on a stand-in book opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class InsertedBlocksTest {
    @Rule
    public final StandInReader api = new StandInReader();

    @Before
    public void startServer() throws Exception {
        // Signs in before the book is registered, and the static click and reward fields are reset
        // so earlier tests cannot leave a cooldown or a click time behind.
        api.startSignedIn();
        ClickUtil.lastClickTime = 0;
        SplashAdManager.lastRewardTime = 0;
        SplashAdManager.dailyAdBalance = 10;
        book(0);
    }

    private void book(int feeType) throws Exception {
        api.book("书", 2, 40, "第%2$d段，正文正文正文正文正文。\n", feeType);
    }

    @After
    public void stopServer() {
        // the cool-down a shown ad starts would hold the next test's requests
        SplashAdManager.lastRewardTime = 0;
    }

    /**
     * Counts recorded requests whose path ends with the suffix, locking the list while streaming
     * because the server may append to it from another thread.
     */
    private int asked(String path) {
        synchronized (api.server.requests) {
            return (int) api.server.requests.stream().filter(r -> r.path.endsWith(path)).count();
        }
    }

    /** One block at paragraph 2 of chapter 101: its fields after these. */
    private void block(String fields) throws Exception {
        // The chapter 101, paragraph 2, insertPosition 3 and chapterPosition 2 values are fixed,
        // and fields is spliced in after them inside the same object.
        api.data("read/insertAdList.json", "{\"code\":0,\"data\":[{\"id\":\"b1\",\"chapterId\":101,\"paragraphId\":2,"
                + "\"insertPosition\":3,\"chapterPosition\":2," + fields + "}]}");
    }

    /** The top of the first inserted block on the page shown. */
    private static int blockTop(ReadingFragment fragment) throws Exception {
        // getPage is not public, so reflection opens it; it is called with 101 and 0, and
        // blockTops[0] is the y to which tests add offsets inside the block.
        Method get = ReadContext.class.getDeclaredMethod("getPage", int.class, int.class);
        get.setAccessible(true);
        Page shown = (Page) get.invoke(fragment.readEngine, 101, 0);
        return shown.blockTops[0];
    }

    @Test
    public void aRedPacketTapOpensRedeemWithItsCodeAndItsResultMarksItTaken() throws Exception {
        block("\"insertType\":2,\"redPacketTitle\":\"红包\",\"exchangeCode\":\"RP42\",\"redPacketStatus\":0");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        ReadingFragment fragment = reading.readingFragment;
        View page = StandInReader.page(reading);
        // touchBounds is relative to the block, so the block top is added to its centre y to get a
        // page coordinate.
        android.graphics.Rect packet = fragment.annotationManager.redPacketView.touchBounds;
        api.tapAt(page, packet.centerX(), blockTop(fragment) + packet.centerY());
        ShadowActivity.IntentForResult started = shadowOf(reading).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(18, started.requestCode);
        assertEquals("RP42", started.intent.getStringExtra("BUNDLE_KEY_REDEEM_CODE"));

        // its title and status lie inside the packet drawn on the page
        RedPacketAdHolder holder = fragment.annotationManager.redPacketView;
        for (TextView text : new TextView[]{holder.titleText, holder.tipText}) {
            // Each text must have a nonzero height, and its bottom, shifted by the packet layout's
            // top, must not pass the root layout's height.
            assertTrue(text.getHeight() > 0 && holder.packetLayout.getTop() + text.getBottom() <= holder.rootLayout.getHeight());
        }
        assertEquals("红包", holder.titleText.getText().toString());

        // -1 is Activity.RESULT_OK; a returned status of 1 marks the packet taken, which must
        // raise currentData.count to 1.
        shadowOf(reading).receiveResult(started.intent, -1, new Intent().putExtra("RESULT_REDEEM_CODE_STATUS", 1));
        api.settle();
        assertEquals(1, fragment.annotationManager.redPacketView.currentData.count);
    }

    @Test
    public void aTakenRedPacketOnlySaysSo() throws Exception {
        // Status 1 from the start: the tap only shows the already-given toast and does not start
        // redeem.
        block("\"insertType\":2,\"exchangeCode\":\"RP42\",\"redPacketStatus\":1");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        View page = StandInReader.page(reading);
        android.graphics.Rect packet = reading.readingFragment.annotationManager.redPacketView.touchBounds;
        api.tapAt(page, packet.centerX(), blockTop(reading.readingFragment) + packet.centerY());
        assertEquals(ResourceUtil.getString(R.string.read_red_packet_tip_status_has_give), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next = shadowOf(reading).getNextStartedActivityForResult();
        // Passes when nothing was started, or when what was started used another request code.
        assertTrue(next == null || next.requestCode != 18);
    }

    @Test
    public void anImageBlockShowsItsPictureBetweenParagraphsAndATapOpensItsLink() throws Exception {
        // The file's path under the temp root matches the url path /img/a_60x30.png used below.
        File png = new File(api.tmp.getRoot(), "img/a_60x30.png");
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        block("\"insertType\":0,\"picUrl\":\"http://127.0.0.1:" + api.server.getPort() + "/img/a_60x30.png\",\"linkUrl\":\""
                + RouteLauncher.BOOK_DETAIL_URL + "?bookId=42\"");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        ReadingFragment fragment = reading.readingFragment;
        View page = StandInReader.page(reading);
        // Settles before the check so the picture can arrive and be set on the top view's image.
        api.settle();
        assertNotNull(((ImageView) fragment.annotationManager.topAdView.container.getChildAt(0)).getDrawable());
        // Horizontally centred and 10 px below the block top, which lands inside the block.
        api.tapAt(page, page.getWidth() / 2f, blockTop(fragment) + 10);
        assertTrue(reading.getFragmentManagerWrapper().getTopFragment() instanceof BookDetailFragment);
    }

    @Test
    public void aTopicBlockStandsBetweenParagraphsAndATapOpensTheTopic() throws Exception {
        // The talk id k5 is expected back as the topic_id argument of the opened topic page.
        block("\"insertType\":1,\"talkDto\":{\"talkID\":\"k5\",\"talkName\":\"话题名\",\"brief\":\"简介\"}");
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        ReadingFragment fragment = reading.readingFragment;
        View page = StandInReader.page(reading);
        assertEquals("话题名", fragment.annotationManager.talkAdView.nameText.getText().toString());
        api.tapAt(page, page.getWidth() / 2f, blockTop(fragment) + 10);
        AbsBaseFragment topic = reading.getFragmentManagerWrapper().getTopFragment();
        assertTrue(topic instanceof TalkDetailFragment);
        assertEquals("k5", topic.getArguments().getString("topic_id"));
    }

    private static int chaptersWithBlocks(ReadingActivity reading) {
        // adsByChapter may be null when nothing was placed, counted as 0; otherwise the size is
        // the number of chapters that hold a block.
        android.util.SparseArray<?> ads = reading.readingFragment.annotationManager.adsByChapter;
        return ads == null ? 0 : ads.size();
    }

    @Test
    public void blocksWithoutTheirContentAreLeftOut() throws Exception {
        // A topic block with no talkDto and a type 3 block with picType 1 but no pictures; neither
        // may be kept.
        api.data("read/insertAdList.json", "{\"code\":0,\"data\":[{\"id\":\"t1\",\"insertType\":1,\"chapterId\":101,\"chapterPosition\":2},"
                + "{\"id\":\"a1\",\"insertType\":3,\"picType\":1,\"chapterId\":101,\"chapterPosition\":2}]}");
        assertEquals(0, chaptersWithBlocks(api.open()));
        // picType 2 with an empty picList is dropped as well.
        api.data("read/insertAdList.json", "{\"code\":0,\"data\":[{\"id\":\"a2\",\"insertType\":3,\"picType\":2,\"picList\":[],\"chapterId\":101,\"chapterPosition\":2}]}");
        assertEquals(0, chaptersWithBlocks(api.open()));
        // Points at an image file that is never written, and that block is dropped too.
        block("\"insertType\":3,\"picUrl\":\"http://127.0.0.1:" + api.server.getPort() + "/img/none.png\"");
        assertEquals(0, chaptersWithBlocks(api.open()));
    }

    @Test
    public void imageBlocksThatCannotBePlacedDoNotHoldBackTheOthers() throws Exception {
        // p1 has an empty picList and p2 lacks paragraphId and chapterPosition and points at an
        // unwritten file; the complete topic t1 must still give one chapter with blocks.
        api.data("read/insertAdList.json", "{\"code\":0,\"data\":[{\"id\":\"p1\",\"insertType\":0,\"picType\":2,\"picList\":[],\"chapterId\":101,\"chapterPosition\":2},"
                + "{\"id\":\"p2\",\"insertType\":0,\"picUrl\":\"http://127.0.0.1:" + api.server.getPort() + "/img/p2.png\",\"chapterId\":101},"
                + "{\"id\":\"t1\",\"insertType\":1,\"talkDto\":{\"talkID\":\"k5\",\"talkName\":\"话题名\"},\"chapterId\":101,\"paragraphId\":2,\"chapterPosition\":2}]}");
        assertEquals(1, chaptersWithBlocks(api.open()));
    }

    @Test
    public void anAlbumIsDrawnWithItsPicturesAndATapOpensTheViewerThatLikesSharesAndShowsMore() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            File png = new File(api.tmp.getRoot(), "img/" + name + ".png");
            png.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        }
        String url = "http://127.0.0.1:" + api.server.getPort() + "/img/";
        // An album block with insertId i9, bookId 7 and two 60×90 pictures.
        block("\"insertType\":3,\"picType\":2,\"insertId\":\"i9\",\"bookId\":7,\"picList\":[{\"picUrl\":\"" + url
                + "a.png\"},{\"picUrl\":\"" + url + "b.png\"}]");
        ReadingActivity reading = api.open();
        ReadingFragment fragment = reading.readingFragment;
        View page = StandInReader.page(reading);
        // Taps the right side up to five times until floatAdView reports a selected id, that is,
        // until a page with the album is showing.
        for (int i = 0; i < 5 && fragment.annotationManager.floatAdView.selectedId == null; i++) {
            api.tapAt(page, page.getWidth() * 0.9f, page.getHeight() / 2f);
        }
        StandInReader.page(reading);
        assertEquals("i9", fragment.annotationManager.floatAdView.albumView.content.insertId);
        assertNotNull(fragment.annotationManager.floatAdView.pictureView.getDrawable());
        // A centre tap on the album opens the multi-picture view, checked visible next.
        api.tapAt(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertEquals(View.VISIBLE, fragment.multiPicEditView.getVisibility());
        MultiPicTopView pictures = fragment.multiPicEditView.topView;
        assertEquals("i9", pictures.content.insertId);
        assertEquals(2, pictures.content.albumList.size());
        assertNotNull(fragment.multiPicEditView.pictureView.getDrawable());

        fragment.multiPicEditView.bottomView.likeLayout.performClick();
        api.settle();
        // The like request must carry the block's insertId, i9.
        assertTrue(api.server.requests.stream().anyMatch(r -> r.path.endsWith("like/insert") && "i9".equals(r.params.get("insertId"))));

        api.tapAt(pictures, pictures.shareTouchRect.centerX(), pictures.shareTouchRect.centerY() + Dimens.topOffset);
        // Sharing asks for book share info with the block's bookId, 7.
        assertTrue(api.server.requests.stream().anyMatch(r -> r.path.endsWith("book/shareInfo") && "7".equals(r.params.get("bookId"))));

        float y = pictures.moreButtonRect.centerY() + Dimens.topOffset;
        // Taps two pixels from the right edge at the more button's height.
        api.tapAt(pictures, pictures.getWidth() - 2, y);
        api.settle();
        AbsBaseFragment more = reading.getFragmentManagerWrapper().getTopFragment();
        assertTrue(more instanceof ReadMultiPicFragment);
        // The more page receives the block's book id, 7.
        assertEquals(7, more.getArguments().getInt(RouteLauncher.KEY_BOOK_ID));
    }

    /**
     * A reward config with a single code position; in these tests no ad is ever available, so each
     * request ends in the no-ad path.
     */
    private static final String REWARD_CONFIG = "{\"code\":0,\"data\":{\"codePositions\":[{\"adId\":\"r1\",\"adPlatform\":1,\"type\":1}]}}";

    @Test
    public void theStatusBarRewardEntryWithNoAdSaysSoSendsNoRewardAndMayBeTriedAgain() throws Exception {
        // Registers the book again with feeType 1, after the one from @Before.
        book(1);
        api.data("ad/config.json", REWARD_CONFIG);
        ReadingActivity reading = api.open();
        api.tap(reading, 0.9f); // past the head page
        View page = StandInReader.page(reading);
        android.graphics.RectF entry = reading.readingFragment.pageTouchHandler.adRect;
        // Counted before the tap so only the config requests caused by the taps are compared.
        int asked = asked("ad/config");
        api.tapAt(page, entry.centerX(), entry.centerY());
        assertEquals(asked + 1, asked("ad/config"));
        assertEquals(ResourceUtil.getString(R.string.wait_for_next_ad), ShadowToast.getTextOfLatestToast());
        // With no ad shown, no reward callback is sent.
        assertEquals(0, asked("ad/rewardCallback"));
        // A second tap fetches the config again, so a failed attempt starts no cooldown.
        api.tapAt(page, entry.centerX(), entry.centerY());
        assertEquals(asked + 2, asked("ad/config"));
    }

    @Test
    public void welfareRewardWithNoAdSaysSoAndAfterAShownAdWaitsOutTheCoolDown() throws Exception {
        api.data("ad/config.json", REWARD_CONFIG);
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        RouteLauncher.openAdWelfare();
        api.settle();
        ADWelfareFragment welfare = (ADWelfareFragment) host.getFragmentManagerWrapper().getTopFragment();
        welfare.rewardView.performClick();
        api.settle();
        assertEquals(ResourceUtil.getString(R.string.wait_for_next_ad), ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked("ad/config"));

        // onShow stands for an ad having been shown and starts the cooldown, so the next click
        // sends no config request and only reports the wait.
        SplashAdManager.taskAdListener.onShow();
        welfare.rewardView.performClick();
        api.settle();
        assertEquals(1, asked("ad/config"));
        String wait = ShadowToast.getTextOfLatestToast();
        // Strips every non-digit to read the seconds, which must lie between 1 and 60 and match
        // the formatted wait message.
        int seconds = Integer.parseInt(wait.replaceAll("\\D", ""));
        assertTrue(seconds > 0 && seconds <= 60);
        assertEquals(ResourceUtil.getString(R.string.wait_few_seconds_for_show_ad, seconds), wait);
    }

    @Test
    public void theOrderPagesRewardEntryWithNoAdSaysSo() throws Exception {
        api.data("ad/config.json", REWARD_CONFIG);
        // A NEED_PAY order reply makes opening the reader start the order page, which is built
        // here from the recorded intent.
        api.data("order/chapter__chapterId=101.json", "{\"code\":0,\"data\":{\"action\":{\"status\":\"NEED_PAY\",\"orderId\":\"o1\",\"price\":30,"
                + "\"amount\":50,\"chapterName\":\"第一章\",\"inspiritFree\":1},\"downloadInfo\":{\"bookId\":7,\"chapterId\":101}}}");
        ReadingActivity reading = api.open();
        NotFullscreenActivity order = Robolectric.buildActivity(NotFullscreenActivity.class, shadowOf(reading).getNextStartedActivity()).setup().get();
        api.settle();
        View page = order.getFragmentManagerWrapper().getTopFragment().getView();
        page.findViewById(R.id.order_ad_title_ad_layout).performClick();
        // Resets the click time between the two taps so the second one is not affected by the
        // first.
        ClickUtil.lastClickTime = 0;
        page.findViewById(R.id.order_jump_ad_reward_layout).performClick();
        api.settle();
        // The jump-ad layout stays visible, one config request is made, and the no-ad toast is
        // shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.order_jump_ad_layout).getVisibility());
        assertEquals(1, asked("ad/config"));
        assertEquals(ResourceUtil.getString(R.string.wait_for_next_ad), ShadowToast.getTextOfLatestToast());
    }
}
