/*
 * Drives the audio book player through real pages under Robolectric. setUp registers JSON replies
 * for a book with two free chapters of 60 s and 90 s and registers matching media durations for
 * their URLs and the guide clips. It also selects Wi-Fi, logs a user in and builds HomeActivity.
 * Tests open the play page through RouteLauncher, then act through click, play and top. These idle
 * the main looper and wait for the app's executor, and they build each NotFullscreenActivity the
 * app starts as a panel host. AudioPlayManager is a singleton that outlives each test, which is
 * why tearDown stops it.
 */
package com.dralaro.reader.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.audio.ui.AudioService;
import com.dralaro.reader.audio.ui.view.AudioProgressView;
import com.dralaro.reader.audio.ui.fragment.AudioCatalogueFragment;
import com.dralaro.reader.audio.ui.fragment.AudioCountDownFragment;
import com.dralaro.reader.audio.ui.fragment.AudioMoreFragment;
import com.dralaro.reader.audio.ui.fragment.AudioSpeedFragment;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import com.dralaro.reader.common.ui.fragment.ReportFragment;
import com.dralaro.reader.read.ui.widget.ProgressView;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.ArrayList;
import java.util.List;
import app.fee.order.PurchaseUtil;
import audioplay.AudioChapter;
import bookshelf.BookShelfRepository;
import media.AudioPlayer;
import db.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.account.UserInfo;
import app.audio.AudioManager;
import app.executor.ExecutorManager;
import app.audio.AudioPlayManager;
import app.router.RouteLauncher;
import testsupport.Screen;
import testsupport.StandInServer;

/** The audio book pages, opened from the home screen as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {
    /**
     * Panel hosts built by top(), in start order; the last one is the topmost, and a host is
     * popped once it is finishing.
     */
    private final List<NotFullscreenActivity> hosts = new ArrayList<>();
    /**
     * Built from the first recorded service start intent and then reused, so later intents reach
     * the same instance; null until notificationService first finds an intent.
     */
    private AudioService service;
    @Rule
    public final StandInServer api = new StandInServer();
    private HomeActivity home;
    /**
     * The same instance for every test, so playback state carries over unless tearDown stops it.
     */
    private final AudioPlayManager manager = AudioPlayManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Book 7 with two chapters and four recommended books; the play page test expects the
        // first recommend item shown and the second gone.
        api.ok("book/detail.json", "{\"book\":{\"bid\":7,\"showName\":\"Night Voices\",\"authorName\":\"An Author\",\"picUrl\":\"\",\"chapterNum\":2,\"feeType\":1},"
                + "\"recommendBooks\":[{\"bid\":11},{\"bid\":12},{\"bid\":13},{\"bid\":14}]}");
        api.ok("audio/chapterList.json", "{\"isFinish\":true,\"chapters\":["
                + "{\"chapterId\":1,\"chapterName\":\"Part One\",\"duration\":60000,\"isFree\":true},"
                + "{\"chapterId\":2,\"chapterName\":\"Part Two\",\"duration\":90000,\"isFree\":true}]}");
        // One order reply per chapter, keyed by chapterId in the path; both are FREE and give a
        // token tN and a download name cN.mp3.
        for (int c = 1; c <= 2; c++) {
            api.ok("order/chapter__chapterId=" + c + ".json", "{\"action\":{\"status\":\"FREE\"},"
                    + "\"downloadInfo\":{\"bookId\":7,\"chapterId\":" + c + ",\"token\":\"t" + c + "\",\"downloadUrl\":\"c" + c + ".mp3\"}}");
        }
        api.start();
        // The port is only known after start(), so the media registrations that follow must come
        // after it.
        String base = "http://127.0.0.1:" + api.server.getPort() + "/";
        // ShadowMediaPlayer only prepares data sources with registered MediaInfo; 60000 and 90000
        // ms match the chapter list's durations.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "audio/c1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "audio/c2.mp3"), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // The three guide clips are registered by their path under the cache dir, each 500 ms
        // long, so STATE_GUIDE can be reached and played.
        for (String guide : new String[]{"guide_need_fee", "guide_list_end_all", "guide_list_end_update"}) {
            File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide/audio_" + guide);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so opening the page plays at once;
        // mobileDataAsksFirstAndOnceThenPlays replaces it with a mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // MMKV.initialize is given Util.app, so the assignment has to come first.
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        NotificationManager.init();
        // a fresh process: no chapters kept, no mobile-data consent
        AudioManager.books.clear();
        AudioPlayManager.mobileDataConfirmed = false;
        // The user is logged in before HomeActivity is built, so the home starts with an account.
        UserInfo.getInstance().login("token-1001", new JSONObject("{\"id\":\"1001\",\"nick\":\"Reader\"}"));
        // setup() takes the activity through create, start and resume; settle then lets its
        // startup requests finish.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        manager.stop();
    }

    /** Runs the main looper until the app's executor (requests, asset copies) has been quiet a while. */
    private static void settle() throws InterruptedException {
        // The cast requires ExecutorManager's executor to be a ThreadPoolExecutor, otherwise it
        // throws ClassCastException.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorManager.getExecutor();
        // Each round sleeps 5 ms, idles the main looper and counts consecutive rounds with no
        // active task and an empty queue. It stops after 5 quiet rounds or 1000 rounds (about 5 s)
        // without failing. A request busy for 3 rounds resets quiet to 0 each time, so at least 8
        // rounds run.
        for (int quiet = 0, i = 0; quiet < 5 && i < 1000; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    private static void play(int seconds) throws InterruptedException {
        // idleFor moves the looper clock, and the shadow player's position advances with it:
        // play(5) adds exactly 5000 ms, as the first test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** The top page: in the last half-screen host started (each opened as the app opens it), else in home. */
    private AbsBaseFragment top() throws InterruptedException {
        settle();
        // Started intents are read from the topmost host, or from home when no host is open.
        Activity from = hosts.isEmpty() ? home : hosts.get(hosts.size() - 1);
        // getNextStartedActivity consumes the intent, so each host is built only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only NotFullscreenActivity starts are followed; any other started activity is left
        // unbuilt.
        if (next != null && NotFullscreenActivity.class.getName().equals(next.getComponent().getClassName())) {
            hosts.add(Robolectric.buildActivity(NotFullscreenActivity.class, next).setup().get());
            settle();
        }
        // a finished host hands its result to the one below, as Android does
        while (!hosts.isEmpty() && hosts.get(hosts.size() - 1).isFinishing()) {
            NotFullscreenActivity done = hosts.remove(hosts.size() - 1);
            Activity below = hosts.isEmpty() ? home : hosts.get(hosts.size() - 1);
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            settle();
        }
        AbsBaseActivity host = hosts.isEmpty() ? home : hosts.get(hosts.size() - 1);
        // The page shown is the top fragment of whatever host remains on top.
        return host.getFragmentManagerWrapper().getTopFragment();
    }

    private AbsBaseFragment click(View view) throws InterruptedException {
        // lastClickTime is zeroed before every click, so each click starts from the same ClickUtil
        // state no matter how soon it follows the last one.
        ClickUtil.lastClickTime = 0;
        view.performClick();
        return top();
    }

    private AudioPlayFragment openPlayPage() throws InterruptedException {
        RouteLauncher.openAudioPlay(7);
        return (AudioPlayFragment) top();
    }

    @Test
    public void playPageShowsTheBookPlaysChapterOneAndPausesAndSeeks() throws Exception {
        AudioPlayFragment page = openPlayPage();
        Screen.assertOpaque(page.getView());
        assertEquals("Night Voices", page.titleText.getText().toString());
        assertEquals("An Author", page.authorText.getText().toString());
        assertEquals("Part One", page.chapterText.getText().toString());
        assertEquals(View.VISIBLE, page.recommendItem1.getVisibility());
        assertEquals(View.GONE, page.recommendItem2.getVisibility());
        assertTrue(manager.isChapterPlaying(7, 1));
        // Read after the page opened, because playback may already have moved past 0 during
        // settle.
        int start = manager.getPlayPosition();
        play(5);
        assertEquals(start + 5000, manager.getPlayPosition());
        assertEquals("00:05", page.currentTimeText.getText().toString());

        click(page.playContainer);
        assertFalse(manager.isPlaying());
        AudioProgressView bar = page.progressView;
        // Half the bar height plus half of (width − height) is the horizontal middle of the track.
        // For a 500×40 bar that is 20 + 230 = 250, so a 60000 ms chapter seeks to 30000.
        float x = bar.getHeight() / 2f + (bar.getWidth() - bar.getHeight()) / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        settle();
        assertEquals(30000, manager.getPlayPosition());
        // The skip button moves forward 15 s: 30000 becomes 45000.
        click(page.nextSkipText);
        settle();
        assertEquals(45000, manager.getPlayPosition());
        click(page.playContainer);
        assertTrue(manager.isChapterPlaying(7, 1));
    }

    @Test
    public void audioLinkOpensItsChapterWithoutPlaying() throws Exception {
        // The link names chapter 2, so the page shows it, but opening through a link does not
        // start playback.
        RouteLauncher.openUrl("dralaro://native/audio/play?bookId=7&chapterId=2");
        AudioPlayFragment page = (AudioPlayFragment) top();
        assertEquals("Part Two", page.chapterText.getText().toString());
        assertFalse(manager.isPlaying());
    }

    @Test
    public void speedPanelAppliesOneAndAHalf() throws Exception {
        AudioPlayFragment page = openPlayPage();
        AudioSpeedFragment speed = (AudioSpeedFragment) click(page.speedItem);
        ProgressView slider = speed.progressView;
        // A touch at 4/6 of the slider width is expected to select the 1.5 step; both DOWN and UP
        // are sent so the gesture completes.
        float x = slider.getWidth() * 4 / 6f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        // The player speed changes on the touch alone; the confirm button is what puts the label
        // on the play page.
        assertEquals(1.5f, manager.player.speed, 0);
        click(speed.confirmButton);
        assertEquals("1.5X", page.speedText.getText().toString());
    }

    @Test
    public void catalogueListsChaptersReversedAndItsChapterTwoPlays() throws Exception {
        AudioPlayFragment page = openPlayPage();
        AudioCatalogueFragment catalogue = (AudioCatalogueFragment) click(page.catalogItem);
        assertEquals(2, catalogue.adapter.getItems().size());
        click(catalogue.sortIcon);
        AudioChapter first = (AudioChapter) catalogue.adapter.getItems().get(0);
        // After the sort icon reverses the list, the first item is the last chapter.
        assertEquals("Part Two", first.audioId);

        RecyclerView list = catalogue.recyclerView;
        // The list is measured and laid out by hand at 480×800 so it has bound child rows to read
        // and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Chapter 2's duration of 90000 ms is 90 s, shown as 01:30.
        assertEquals("01:30", ((com.dralaro.reader.audio.holder.AudioCatalogueItemView) list.getChildAt(0)).durationView.getText().toString());
        // Tapping a row closes the catalogue, so the play page is back on top and now plays
        // chapter 2.
        assertTrue(click(list.getChildAt(0)) instanceof AudioPlayFragment);
        assertTrue(manager.isChapterPlaying(7, 2));
        assertEquals("Part Two", page.chapterText.getText().toString());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        AudioPlayFragment page = openPlayPage();
        AudioCountDownFragment timer = (AudioCountDownFragment) click(page.timingItem);
        // The first child of rootLayout holds the option rows; index 2 is the 15-minute option.
        ViewGroup rows = (ViewGroup) timer.rootLayout.getChildAt(0);
        TextView fifteen = (TextView) rows.getChildAt(2);
        assertEquals("15分钟", fifteen.getText().toString());
        assertTrue(click(fifteen) instanceof AudioPlayFragment);
        assertEquals("15:00", page.timingText.getText().toString());

        // Looping keeps chapter 1 (60 s) from ending and moving on during the 15-minute wait.
        manager.player.mediaPlayer.setLooping(true);
        // 14 minutes in, the timer has not run out; 61 s more passes the 15:00 mark, playback
        // stops and the label goes back to the tts_timing text.
        play(14 * 60);
        assertTrue(manager.isPlaying());
        play(61);
        assertFalse(manager.isPlaying());
        assertEquals(page.getString(R.string.tts_timing), page.timingText.getText().toString());
    }

    @Test
    public void notificationShowsTheChapterAndItsPauseButtonPauses() throws Exception {
        openPlayPage();
        // Delivers the start intents the app has sent so far, so the service has built its
        // foreground notification.
        AudioService service = notificationService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Night Voices", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Part One", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's RemoteViews are inflated against home so its pause button can be
        // clicked like a normal view.
        View bar = service.remoteViews.apply(home, null);
        bar.findViewById(R.id.notification_play_pause).performClick();
        settle();
        assertFalse(manager.isPlaying());
        // Delivers the intents sent by the pause click, so the service updates its own isPlaying
        // flag.
        notificationService();
        assertFalse(service.isPlaying);

        // its tap opens the app through the launcher page
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** The notification service, started with the intents the app sent it (Robolectric records them only). */
    private AudioService notificationService() {
        Intent intent;
        // Drains the recorded start intents in order; each is passed to onStartCommand with
        // startId 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(AudioService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
        return service;
    }

    @Test
    public void reopeningThePageRestoresChapterAndPosition() throws Exception {
        AudioPlayFragment page = openPlayPage();
        click(page.addShelfLayout);
        click(page.nextButton);
        assertTrue(manager.isChapterPlaying(7, 2));
        // Chapter 2 plays 45 s and is then paused, leaving 45000 as its position.
        play(45);
        click(page.playContainer);
        home.onBackPressed();
        assertFalse(top() instanceof AudioPlayFragment);
        manager.stop(); // the player forgets the book, as after a restart

        // With the manager stopped, chapter 2 at 45000 can only come from progress stored when the
        // page was left.
        page = openPlayPage();
        assertEquals("Part Two", page.chapterText.getText().toString());
        assertTrue(manager.isChapterPlaying(7, 2));
        assertEquals(45000, manager.getPlayPosition());
    }

    @Test
    public void nextChapterPlaysOnItsOwnAndTheEndGuideAfterTheLast() throws Exception {
        AudioPlayFragment page = openPlayPage();
        // 61 s passes the end of chapter 1 (60 s), so chapter 2 starts by itself; 91 s more passes
        // its 90 s and, with no chapter after it, the player enters STATE_GUIDE.
        play(61);
        assertTrue(manager.isChapterPlaying(7, 2));
        assertEquals("Part Two", page.chapterText.getText().toString());
        play(91);
        assertEquals(AudioPlayer.STATE_GUIDE, manager.player.getState());
    }

    @Test
    public void paidChapterGoesThroughTheOrderPageAndStaysSilentUnpaid() throws Exception {
        // Replaces chapter 2's order reply with NEED_PAY before the page opens; its duration of
        // 125000 ms is 125 s, shown as 02:05 on the order page.
        api.ok("order/chapter__chapterId=2.json", "{\"action\":{\"status\":\"NEED_PAY\",\"orderId\":\"o2\",\"price\":30,\"amount\":0,\"needMoney\":30,\"chapterName\":\"Part Two\",\"resourceType\":2,\"duration\":125000},"
                + "\"downloadInfo\":{\"bookId\":7,\"chapterId\":2,\"token\":\"t2\",\"downloadUrl\":\"c2.mp3\"}}");
        AudioPlayFragment page = openPlayPage();
        AbsBaseFragment order = click(page.nextButton);
        assertTrue(order instanceof ChapterOrderFragment);
        assertEquals("02:05", ((TextView) order.getView().findViewById(R.id.order_word_count)).getText().toString());
        // While the order page is up, the player is in the guide state rather than playing chapter
        // 2.
        assertEquals(AudioPlayer.STATE_GUIDE, manager.player.getState());
        // The order page is closed unpaid; top() passes its result down to the play page, and
        // chapter 2 still does not play.
        order.finish();
        assertTrue(top() instanceof AudioPlayFragment);
        assertFalse(manager.isChapterPlaying(7, 2));
    }

    @Test
    public void mobileDataAsksFirstAndOnceThenPlays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switched to a mobile network before the page opens, so playback waits for the dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        openPlayPage();
        assertFalse(manager.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of this dialog is the one that goes on to play chapter 1.
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(manager.isChapterPlaying(7, 1));
    }

    @Test
    public void backOffersTheShelfAndAddsTheBook() throws Exception {
        openPlayPage();
        // The book is not on the shelf, so back on the play page raises a dialog; its positive
        // button adds the book and closes the page.
        home.onBackPressed();
        settle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(BookShelfRepository.isInShelf(7));
        assertFalse(top() instanceof AudioPlayFragment);
    }

    @Test
    public void morePanelTogglesAutoBuyAndOpensDetailAndReport() throws Exception {
        AudioPlayFragment page = openPlayPage();
        AudioMoreFragment more = (AudioMoreFragment) click(page.moreItem);
        // Auto buy starts off for book 7; tapping the row turns both the switch and PurchaseUtil's
        // setting on.
        assertFalse(more.autoBuySwitch.isChecked());
        click(more.autoBuyRow);
        assertTrue(more.autoBuySwitch.isChecked());
        assertTrue(PurchaseUtil.isAutoBuyEnabled(7));

        assertTrue(click(more.reportRow) instanceof ReportFragment);
        // Goes back from the report page so that the more panel's detail row can be tapped next.
        home.onBackPressed();
        assertTrue(click(more.bookDetailRow) instanceof BookDetailFragment);
    }
}
