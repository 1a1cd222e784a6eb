package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.dralaro.libs.media.common.DrmException;

import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import playback.PlayerCallback;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private static final String URL = "http://127.0.0.1/audio/chapter1.mp3";

    private AudioPlayer player;
    private Exception error;
    private int completions;
    private int lastPosition = -1;
    private boolean lastPlaying;
    private boolean lastLoading;

    @Before
    public void setUp() {
        // the player takes the app from Util.getApp, which an earlier test may have cached
        Util.app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player = new AudioPlayer(new PlayerCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onBufferingUpdate(int position, int duration) {
                lastPosition = position;
            }

            @Override
            public void onPlayStateChanged(boolean playOrPause, boolean isBuffering) {
                lastPlaying = playOrPause;
                lastLoading = isBuffering;
            }

            @Override
            public void onError(Exception e) {
                error = e;
            }

            @Override
            public void onCompletion() {
                completions++;
            }
        }, Runnable::run);
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void playsChapterUrlFromStartProgressAndReportsPosition() {
        player.play(URL, null, 0.5f);
        assertTrue(lastLoading);
        assertFalse(player.isPlaying());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue(lastPlaying);
        assertEquals(0, player.getState());
        assertEquals(60000, player.getDuration());
        assertEquals(30000, player.getCurrentPosition());

        idle(5);
        assertEquals(35000, player.getCurrentPosition());
        assertEquals(35000, lastPosition);
    }

    @Test
    public void pauseSeekAndResume() {
        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        player.pause();
        assertFalse(player.isPlaying());
        assertFalse(lastPlaying);
        assertFalse(player.hasSource());

        player.seek(40000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40000, player.getCurrentPosition());
        player.seekPercent(0.25f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, player.getCurrentPosition());

        player.start();
        assertTrue(player.isPlaying());
        idle(2);
        assertEquals(17000, player.getCurrentPosition());
    }

    @Test
    public void pauseWhilePreparingKeepsChapterReadyButSilent() {
        player.play(URL, null, 0);
        player.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isReady());
        assertFalse(player.isPlaying());
        player.start();
        assertTrue(player.isPlaying());
    }

    @Test
    public void completionIsReportedAndStartPlaysAgain() {
        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        idle(61);

        assertEquals(1, completions);
        assertFalse(player.isPlaying());
        assertFalse(player.hasSource());

        player.start();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void stopAndResetNeedTheSourceAgain() {
        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        player.stop();
        assertTrue(player.hasSource());
        assertEquals(0, player.getCurrentPosition());

        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        player.reset();
        assertTrue(player.hasSource());
        assertFalse(player.isReady());
    }

    @Test
    public void errorsOfATokenSourceAreDrmErrors() {
        player.play(URL, "token-1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(AudioPlayer.DRM_SERVER_TIME, ((DrmException) error).mCode);
        assertTrue(player.hasSource());

        player.play(URL, "token-1", 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        assertEquals(MediaPlayer.MEDIA_ERROR_MALFORMED, ((DrmException) error).mCode);

        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(error instanceof DrmException);
    }

    @Test
    public void guidePromptPlaysFromItsCacheCopyAndNeedsTheChapterAgain() {
        String copy = RuntimeEnvironment.getApplication().getCacheDir().getPath() + File.separator + "guide" + File.separator + "audio_guide_need_fee";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.play(URL, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        player.load("assets://audio/guide_need_fee");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error);
        assertEquals(2, player.getState());
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        assertTrue(player.hasSource());
    }
}
