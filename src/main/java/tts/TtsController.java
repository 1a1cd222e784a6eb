/*
 * Drives read-aloud mode. It reads the current paragraph from ReadContext, sends it to the TTS
 * server on a background thread and plays the returned audio through AudioPlayer. As each clip
 * finishes it moves paragraph by paragraph and chapter by chapter. Synthesis results and clip
 * completions are posted back through the handler, where the request counter discards results that
 * arrive after a pause or a newer speak. start registers a receiver for the notification buttons
 * and exit unregisters it; release also stops the sleep timer and frees the player.
 */
package tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import com.dralaro.reader.read.ui.view.MenuTtsSettingLayout;
import com.dralaro.reader.tts.model.AudioPlayer;
import com.dralaro.reader.tts.ui.TtsService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import action.PlaybackActions;
import app.prefs.PrefKeys;
import com.dralaro.utils.Util;
import engine.ReadContext;

/**
 * 听书: 把当前章节逐段发给 TTS 服务器 (PrefKeys TTS_SERVER_URL, 回答 16 位单声道 PCM), 用 AudioPlayer 播放,
 * 阅读页跟随朗读的段落; 语速、音色、定时关闭, 上一章 / 下一章, 耳机按键 (消息 1003-1006)
 */
public class TtsController {

    public interface Callback {
        void onProgress();

        void onPauseChanged(boolean pause);

        void onPlayState(boolean isPlaying);

        void onInit();
    }

    /**
     * One worker thread, so synthesis requests run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String[] VOICES = {"女声", "男声"};
    /**
     * Sleep-timer choices in minutes; 0 means off.
     */
    private static final int[] TIMINGS = {0, 15, 30, 60, 90};

    private final ReadContext readContext;
    private final Handler handler;
    private final Callback callback;
    private final AudioPlayer player;
    private boolean active; // 听书模式
    private boolean playing;
    private boolean autoPause;
    private int chapterId;
    private int paragraph;
    /**
     * Incremented by every speak and pause; a posted result whose captured id differs is ignored.
     */
    private int request; // 丢弃过期的合成结果
    /**
     * timing holds the chosen sleep-timer minutes, and timingEnd holds the elapsedRealtime
     * deadline in ms.
     */
    private int timing;
    private long timingEnd;
    public String bookName; // 通知栏的书名与封面, 由阅读页在开始听书时给出
    public String coverUrl;

    /** 通知栏的按键 (PlaybackActions 的 "tts" 广播): 播放暂停, 上一章, 下一章, 关闭 */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stop exits and hides the notification; previous and next map to 1003 and 1004, and
            // any other action, which is the play action, toggles through 1005.
            if (PlaybackActions.stopAction("tts").equals(action)) {
                exit(true);
            } else {
                handleMessage(Message.obtain(null, PlaybackActions.previousAction("tts").equals(action) ? 1003
                        : PlaybackActions.nextAction("tts").equals(action) ? 1004 : 1005));
            }
        }
    };

    private final Runnable timingTick = new Runnable() {
        @Override
        public void run() {
            // Checks once a second: past the deadline it clears the timer and pauses, otherwise it
            // reports progress and reschedules; with timing 0 it stops rescheduling.
            if (timing > 0 && SystemClock.elapsedRealtime() >= timingEnd) {
                timing = 0;
                pause();
            } else if (timing > 0) {
                callback.onProgress();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TtsController(ReadContext readContext, Handler handler, Callback callback) {
        this.readContext = readContext;
        this.handler = handler;
        this.callback = callback;
        // Clip completion comes from the player and is posted to the handler; it moves to the next
        // paragraph only while still playing, so a pause ends the chain.
        player = new AudioPlayer(new AudioPlayer.PlayerCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                TtsController.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playing) {
                            speakNext();
                        }
                    }
                });
            }
        });
        // onInit runs at the end of construction, after the player exists.
        callback.onInit();
    }

    /** 从当前页的第一段开始朗读 */
    public void start() {
        // The receiver is registered only on the change from inactive to active, matching the
        // single unregister in exit.
        if (!active) {
            IntentFilter filter = new IntentFilter(PlaybackActions.playAction("tts"));
            filter.addAction(PlaybackActions.previousAction("tts"));
            filter.addAction(PlaybackActions.nextAction("tts"));
            filter.addAction(PlaybackActions.stopAction("tts"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Util.getApp().registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                Util.getApp().registerReceiver(notificationReceiver, filter);
            }
        }
        active = true;
        chapterId = readContext.getCurrentChapterId();
        String position = readContext.getReadPosition();
        // The read position must split on '#' into at least three parts, with an integer paragraph
        // index as the third; otherwise this throws.
        paragraph = Integer.parseInt(position.split("#")[2]);
        TtsService.showNotification(bookName, readContext.getChapterName(chapterId), coverUrl, null, true, !isFirstChapter(), !isLastChapter());
        play();
    }

    public void play() {
        if (!active) {
            // When inactive, start sets up the session and calls back into play, which then passes
            // this check.
            start();
            return;
        }
        playing = true;
        speak();
        callback.onPlayState(true);
        updateNotification();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        // Bumping request makes any synthesis still in flight be dropped when it returns.
        request++;
        player.stop();
        callback.onPlayState(false);
        updateNotification();
    }

    public void setAutoPause(boolean pause) {
        autoPause = pause;
        if (pause) {
            pause();
        }
    }

    /**
     * Resumes only if setAutoPause(true) paused it, so a manual pause is not undone.
     */
    public void onReturn() {
        if (autoPause) {
            autoPause = false;
            play();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * pause runs first so in-flight audio is invalidated before the receiver is removed and the
     * selection cleared.
     */
    public void exit(boolean hideNotification) {
        pause();
        if (active) {
            Util.getApp().unregisterReceiver(notificationReceiver);
        }
        active = false;
        readContext.clearSelection();
        if (hideNotification) {
            TtsService.stopForegroundService();
        }
    }

    public void release() {
        exit(true);
        // exit leaves the sleep timer scheduled, so release removes it before freeing the player.
        handler.removeCallbacks(timingTick);
        player.release();
    }

    /** 听书设置面板打开时, 返回键先关闭它 */
    public boolean hideIfShowing(MenuTtsSettingLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.hide();
            return true;
        }
        return false;
    }

    private void speak() {
        final String text = readContext.getParagraphText(chapterId, paragraph, Integer.MAX_VALUE);
        // An empty paragraph means the chapter is used up, so reading continues at the next
        // chapter, or exits after the last one.
        if (text.isEmpty()) {
            nextChapter();
            return;
        }
        readContext.jumpTo(chapterId, paragraph);
        readContext.showSelection(paragraph);
        // The captured id is compared against request on return; any later speak or pause makes
        // this result stale.
        final int id = ++request;
        // Server, voice and speed are read here, so changing them affects playback only when speak
        // runs again, which setSpeed and setVoice trigger while playing.
        final String server = PrefKeys.readConfigPrefs.getString(PrefKeys.ttsServerUrl, "");
        final String query = "?voice=" + getVoice() + "&speed=" + getSpeed() + "&text=";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] pcm = synthesize(server + query, text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != request) {
                            return;
                        }
                        // A failed synthesis stops playback instead of skipping the paragraph.
                        if (pcm == null) {
                            pause();
                            return;
                        }
                        player.stop();
                        player.play(); // play() clears the end mark, so the audio follows it
                        player.enqueueAudio(pcm);
                        player.markEndOfStream();
                    }
                });
            }
        });
    }

    private static byte[] synthesize(String url, String text) {
        try {
            // The text is URL-encoded as UTF-8 and appended after the text= parameter; the whole
            // response is buffered in memory.
            HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(text, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status, yields null, which speak treats as a
            // reason to pause.
            return null;
        }
    }

    private void speakNext() {
        paragraph++;
        speak();
    }

    public void nextChapter() {
        if (isLastChapter()) {
            exit(true);
            return;
        }
        // Moves the reader one chapter ahead and restarts at paragraph 0; speech resumes only if
        // playing.
        readContext.jumpToChapterNext(readContext.getCurrentChapterIndex() + 1);
        chapterId = readContext.getCurrentChapterId();
        paragraph = 0;
        updateNotification();
        if (playing) {
            speak();
        }
    }

    public void preChapter() {
        // At the first chapter, previous does nothing, while next at the last chapter exits.
        if (isFirstChapter()) {
            return;
        }
        readContext.jumpToChapterNext(readContext.getCurrentChapterIndex() - 1);
        chapterId = readContext.getCurrentChapterId();
        paragraph = 0;
        updateNotification();
        if (playing) {
            speak();
        }
    }

    public boolean isFirstChapter() {
        return readContext.getCurrentChapterIndex() <= 0;
    }

    public boolean isLastChapter() {
        // Example: with 10 chapters, index 9 is the last; a count of 0 makes index 0 count as
        // last.
        return readContext.getCurrentChapterIndex() >= ReadContext.getChapterCount(readContext.getBookId()) - 1;
    }

    public int getChapterIndex() {
        return readContext.getCurrentChapterIndex();
    }

    public float getSpeed() {
        return PrefKeys.readConfigPrefs.getFloat(PrefKeys.READ_CONFIG_TTS_SPEED_LEVEL, 1.0f);
    }

    public void setSpeed(float speed, boolean playing) {
        PrefKeys.readConfigPrefs.putFloat(PrefKeys.READ_CONFIG_TTS_SPEED_LEVEL, speed);
        // Re-synthesizes at the new speed only when the caller asks for it and playback is
        // running.
        if (playing && this.playing) {
            speak();
        }
    }

    public Integer getVoice() {
        return PrefKeys.readConfigPrefs.getInt(PrefKeys.READ_CONFIG_TTS_VOICE_NAME, 0);
    }

    public String getVoiceName() {
        // The stored voice must be 0 or 1 to index VOICES.
        return VOICES[getVoice()];
    }

    public List<Pair<Integer, String>> getVoiceOptions() {
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (int i = 0; i < VOICES.length; i++) {
            list.add(new Pair<>(i, VOICES[i]));
        }
        return list;
    }

    public void setVoice(Integer voice, Runnable done) {
        PrefKeys.readConfigPrefs.putInt(PrefKeys.READ_CONFIG_TTS_VOICE_NAME, voice);
        if (playing) {
            speak();
        }
        // done runs as soon as the new synthesis is queued, not after it plays; when paused it
        // runs right after the pref is saved.
        done.run();
    }

    public Integer getTiming() {
        return timing;
    }

    public List<Pair<Integer, String>> getTimingOptions() {
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (int minutes : TIMINGS) {
            list.add(new Pair<>(minutes, minutes == 0 ? "不开启" : minutes + "分钟"));
        }
        return list;
    }

    /** 定时关闭: 分钟, 0 不开启 */
    public void setTiming(Integer minutes) {
        timing = minutes;
        // Any earlier countdown is cancelled first, so only one tick chain runs.
        handler.removeCallbacks(timingTick);
        if (minutes > 0) {
            // Example: 15 minutes sets a deadline 900,000 ms after now, and the first check runs a
            // second later.
            timingEnd = SystemClock.elapsedRealtime() + minutes * 60000L;
            handler.postDelayed(timingTick, 1000);
        }
    }

    /** 定时关闭剩余时间 mm:ss */
    public String getTimingText() {
        if (timing <= 0) {
            return "";
        }
        // Remaining ms are clamped at 0 and cut to whole seconds; example: 125,000 ms left shows
        // 02:05.
        long left = Math.max(0, timingEnd - SystemClock.elapsedRealtime()) / 1000;
        return String.format("%02d:%02d", left / 60, left % 60);
    }

    private void updateNotification() {
        TtsService.updateNotification(readContext.getChapterName(chapterId), playing, !isFirstChapter(), !isLastChapter());
    }

    /** 耳机 / 通知栏: 1003 上一章, 1004 下一章, 1005 播放暂停, 1006 耳机拔出 */
    public boolean handleMessage(Message msg) {
        // Returns false when not in read-aloud mode, so the caller can handle the message itself.
        if (!active) {
            return false;
        }
        switch (msg.what) {
            case 1003:
                preChapter();
                return true;
            case 1004:
                nextChapter();
                return true;
            case 1005:
                if (playing) {
                    pause();
                } else {
                    play();
                }
                return true;
            case 1006:
                pause();
                return true;
            default:
                return false;
        }
    }
}
