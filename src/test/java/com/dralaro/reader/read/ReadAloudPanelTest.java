/*
 * Drives the read-aloud panel under Robolectric, with a local TtsServer whose recorded queries and
 * texts are what most assertions read. The @Before method signs in, sets up the book and points
 * the TTS server preference at the local port. It then opens the reading page, starts read-aloud
 * from the main menu and waits for at least two requests before tapping again so the panel shows.
 * Tests act through panel controls, media-button and noisy-audio broadcasts or the main looper's
 * clock. They check the controller's playing state, the current chapter id, panel texts and the
 * service intents sent for the notification.
 */
package com.dralaro.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.read.ui.view.MenuTtsSettingLayout;
import com.dralaro.utils.ClickUtil;
import com.dralaro.reader.common.ui.service.AbsAudioNotificationService;
import com.dralaro.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.StandInReader;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import action.PlaybackActions;
import app.prefs.PrefKeys;
import stubs.server.TtsServer;
import tts.TtsController;

/** The read-aloud panel: its controls as reached from the reading menu, on a 3-chapter stand-in book. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudPanelTest {
    @Rule
    public final StandInReader api = new StandInReader();
    private TtsServer tts;
    private ReadingActivity reading;
    private MenuTtsSettingLayout panel;
    private TtsController controller;

    @Before
    public void openThePanel() throws Exception {
        api.startSignedIn();
        api.book(1000, 0);
        // The click time is a static field, so it outlives each test and is zeroed before any
        // click here.
        ClickUtil.lastClickTime = 0;
        tts = new TtsServer(0).start();
        // The URL is built from getPort, so it always matches whatever port the server took.
        PrefKeys.readConfigPrefs.putString(PrefKeys.ttsServerUrl, "http://127.0.0.1:" + tts.getPort() + "/");

        reading = api.open();
        // The first tap opens the main menu and the TTS tab starts reading aloud; the second tap
        // at mid-screen comes only after heard(1), and it is what brings up the panel asserted
        // visible below.
        api.tap(reading, 0.5f);
        api.click(reading.readingFragment.menuMainLayout, R.id.menu_main_tab_tts_item);
        controller = reading.readingFragment.ttsController;
        // heard(1) returns only once more than one request, so at least two, has reached the
        // server.
        heard(1);
        api.tap(reading, 0.5f);
        panel = reading.readingFragment.menuTtsSettingLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @After
    public void stopServers() {
        // Runs after every test, failed ones too, so no playing controller or bound port carries
        // into the next test.
        controller.release();
        tts.stop();
    }

    /** The option at index of a voice/timing layer (child 0 of its list is the title). */
    private void choose(ViewGroup layer, int index) throws InterruptedException {
        assertEquals(View.VISIBLE, layer.getVisibility());
        ((ViewGroup) layer.getChildAt(0)).getChildAt(index + 1).performClick();
        api.settle();
    }

    /** Waits for more than n requests to the TTS server and gives the last one's query. */
    private String heard(int n) throws InterruptedException {
        // The first round always runs, even if enough requests are in, and at most 20 rounds run
        // in all; for example, heard(0) with one query already recorded settles exactly once,
        // since at i = 1 the size 1 is no longer <= 0.
        for (int i = 0; i < 20 && (i == 0 || tts.queries.size() <= n); i++) {
            api.settle();
        }
        // Fails if 20 rounds did not bring the count above n; otherwise the newest query is
        // returned, not the one at index n.
        assertTrue(tts.queries.size() > n);
        return tts.queries.get(tts.queries.size() - 1);
    }

    private boolean spokeAfter(int sent, String start) throws InterruptedException {
        // Only texts recorded from index sent onward are searched, so speech from before the
        // action cannot satisfy the check; the list is copied to an array once, so the loop sees a
        // fixed snapshot.
        heard(sent);
        String[] texts = tts.texts.toArray(new String[0]);
        for (int i = sent; i < texts.length; i++) {
            if (texts[i].startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private String lastText() {
        // Throws IndexOutOfBoundsException if no text has been recorded yet.
        return tts.texts.get(tts.texts.size() - 1);
    }

    private void mediaButton(int keyCode, int action) throws InterruptedException {
        // KeyEvent takes the action first and the key code second; the settle after the broadcast
        // lets the receiver act before the next assertion.
        KeyEvent key = new KeyEvent(action, keyCode);
        Util.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key));
        api.settle();
    }

    @Test
    public void theSpeedSetOnTheBarGoesWithTheNextRequest() throws Exception {
        assertTrue(heard(0).contains("speed=1.0"));
        View bar = panel.speedBar;
        long t = SystemClock.uptimeMillis();
        // A press and release at the bar's right edge, x = width and y = 1, moves it to its far
        // end, which the next request must carry as speed 2.0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        // Counting queries now makes heard wait for a request sent after the speed change.
        int sent = tts.queries.size();
        assertTrue(heard(sent).contains("speed=2.0"));
        assertTrue(controller.isPlaying());
    }

    @Test
    public void theChosenVoiceGoesWithTheNextRequestAndShowsOnThePanel() throws Exception {
        assertTrue(heard(0).contains("voice=0"));
        api.click(panel, R.id.tts_voice_layout);
        choose(panel.voiceLayout, 1);
        // heard returns the newest query, so after choosing option 1 the latest request must
        // already carry voice=1.
        assertTrue(heard(0).contains("voice=1"));
        assertEquals("男声", panel.voiceText.getText().toString());
    }

    @Test
    public void theSleepTimerStopsPlaybackAfterTheChosenTime() throws Exception {
        api.click(panel, R.id.tts_timing_layout);
        choose(panel.timingLayout, 1);
        // Choosing an option must close the timing layer.
        assertEquals(View.GONE, panel.timingLayout.getVisibility());
        // Idling the looper runs delayed work without real waiting: after 14 minutes playback goes
        // on and the panel shows the countdown text, and one more minute stops it, so the chosen
        // option ends between 14 and 15 minutes in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(controller.isPlaying());
        assertEquals("00:58", panel.timingText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(controller.isPlaying());
    }

    @Test
    public void nextAndPreviousChapterMoveTheVoiceAndThePage() throws Exception {
        int sent = tts.texts.size();
        api.click(panel, R.id.tts_next_chapter_layout);
        // Chapter ids start at 101, so next moves to 102 and previous from there returns to 101.
        assertEquals(102, reading.readingFragment.readEngine.getCurrentChapterId());
        assertTrue(spokeAfter(sent, "第2章第0段"));
        sent = tts.texts.size();
        api.click(panel, R.id.tts_pre_chapter_layout);
        assertEquals(101, reading.readingFragment.readEngine.getCurrentChapterId());
        assertTrue(spokeAfter(sent, "第1章第0段"));
    }

    @Test
    public void thereIsNoChapterBeforeTheFirstAndTheLastOneEndsReadingAloud() throws Exception {
        // In chapter 101 the previous icon is disabled and clicking it neither moves nor stops
        // playback; two nexts reach 103, and a third, past the last chapter, ends playback.
        assertFalse(panel.preChapterIcon.isEnabled());
        api.click(panel, R.id.tts_pre_chapter_layout);
        assertEquals(101, reading.readingFragment.readEngine.getCurrentChapterId());
        assertTrue(controller.isPlaying());
        api.click(panel, R.id.tts_next_chapter_layout);
        api.click(panel, R.id.tts_next_chapter_layout);
        assertEquals(103, reading.readingFragment.readEngine.getCurrentChapterId());
        api.click(panel, R.id.tts_next_chapter_layout);
        assertFalse(controller.isPlaying());
    }

    @Test
    public void playPauseStopsTheVoiceAndResumesAtTheSameParagraph() throws Exception {
        api.click(panel, R.id.tts_play_pause_layout);
        assertFalse(controller.isPlaying());
        String spoken = lastText();
        int sent = tts.queries.size();
        // After pausing, a settle must send no further request.
        api.settle();
        assertEquals(sent, tts.queries.size());
        api.click(panel, R.id.tts_play_pause_layout);
        assertTrue(controller.isPlaying());
        heard(sent);
        // The first text sent after resuming, at index sent, must equal the last one sent before
        // the pause, so speech restarts at the paused paragraph.
        assertEquals(spoken, tts.texts.get(sent));
    }

    @Test
    public void theReadingPageFollowsTheSpokenParagraph() throws Exception {
        // Lets reading go on until 25 texts are recorded or 30 settles pass, so the page has had
        // time to follow the voice.
        for (int i = 0; i < 30 && tts.texts.size() < 25; i++) {
            api.settle();
        }
        api.click(panel, R.id.tts_play_pause_layout);
        String spoken = lastText();
        // Takes the number between the second '第' and the '段' of the last spoken text as its
        // paragraph index.
        int paragraph = Integer.parseInt(spoken.substring(spoken.indexOf('第', 1) + 1, spoken.indexOf('段')));
        // The read position is '#'-separated and its third field is taken as the paragraph at the
        // top of the page; it must be above 0 and not past the spoken paragraph.
        int top = Integer.parseInt(reading.readingFragment.readEngine.getReadPosition().split("#")[2]);
        assertTrue(top + " " + spoken, top > 0 && top <= paragraph);
    }

    @Test
    public void aTapThatReopensThePanelWhileItSlidesOutKeepsItOpen() throws Exception {
        reading.onBackPressed();
        // The tap comes right after back starts hiding the panel, and the panel must still end up
        // visible.
        api.tap(reading, 0.5f);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void theHeadsetButtonPausesAndResumesAndUnpluggingPauses() throws Exception {
        // A headset-hook press alone leaves playback on and its release pauses; a media-play
        // release resumes, and the noisy broadcast, sent when audio output is about to change,
        // pauses again.
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN);
        assertTrue(controller.isPlaying());
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP);
        assertFalse(controller.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.ACTION_UP);
        assertTrue(controller.isPlaying());
        Util.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        api.settle();
        assertFalse(controller.isPlaying());
    }

    @Test
    public void theNotificationFollowsTheChapterTheVoiceMovesTo() throws Exception {
        api.click(panel, R.id.tts_next_chapter_layout);
        Intent last = null;
        // Drains every started service intent and keeps only the newest one.
        for (Intent next; (next = shadowOf(Util.app).getNextStartedService()) != null; ) {
            last = next;
        }
        // The newest notification intent is an update naming the next chapter's title with
        // previous enabled, since chapter 102 has one before it.
        assertEquals(AbsAudioNotificationService.ACTION_UPDATE, last.getAction());
        assertEquals("第二章", last.getStringExtra(AbsAudioNotificationService.MESSAGE_EXTRA));
        assertTrue(last.getBooleanExtra(AbsAudioNotificationService.PRE_ENABLED_EXTRA, false));
    }

    @Test
    public void theNotificationShowsTheBookAndItsButtonsMoveAndStopTheVoice() throws Exception {
        // The first started service intent is the one that shows the notification with the book's
        // title.
        Intent shown = shadowOf(Util.app).getNextStartedService();
        assertEquals(AbsAudioNotificationService.ACTION_SHOW, shown.getAction());
        assertEquals("三章书", shown.getStringExtra(AbsAudioNotificationService.TITLE_EXTRA));
        // The next and stop actions built for "tts" move reading to chapter 102 and then end
        // playback.
        Util.app.sendBroadcast(new Intent(PlaybackActions.nextAction("tts")));
        api.settle();
        assertEquals(102, reading.readingFragment.readEngine.getCurrentChapterId());
        Util.app.sendBroadcast(new Intent(PlaybackActions.stopAction("tts")));
        api.settle();
        assertFalse(controller.isPlaying());
        // Starting from shown keeps last non-null if no later service intent exists.
        Intent last = shown;
        for (Intent next; (next = shadowOf(Util.app).getNextStartedService()) != null; ) {
            last = next;
        }
        assertEquals(AbsAudioNotificationService.ACTION_CLEAR, last.getAction());
    }
}
