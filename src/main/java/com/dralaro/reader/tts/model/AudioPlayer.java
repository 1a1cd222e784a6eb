/*
 * Streams 16-bit mono PCM chunks from callers to an AudioTrack through a background thread.
 * Callers offer byte arrays to audioQueue, and play() creates the track and, once, the play
 * thread. While playState is playing, the thread polls the queue and writes each chunk to the
 * track. When the queue is empty and endOfStream is set, it calls onFinish and clears the flag.
 * pause, resume and stop change playState together with the track, and release sets stopped so the
 * loop ends.
 */
package com.dralaro.reader.tts.model;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.dralaro.utils.LogUtil;

public class AudioPlayer {

    public static final String TAG = "AudioPlayer";
    // 单声道，16bit
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    private static final int BIT = AudioFormat.ENCODING_PCM_16BIT;

    // 由外部设置
    public int sampleRate;
    /**
     * onStart runs on the thread that calls play() when the play thread is created; onFinish runs
     * on the play thread.
     */
    public final PlayerCallback callback;

    // 内部维护
    public Thread playThread;
    /**
     * Unbounded FIFO of PCM chunks; stop and release clear it, while pause keeps it.
     */
    public final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    public AudioTrack audioTrack;
    /**
     * The play thread writes audio only while this is playing; in any other state it sleeps 20 ms
     * per loop.
     */
    public volatile PlayState playState = PlayState.idle;
    /**
     * Written by callers and read by the play thread without locking.
     */
    public volatile boolean endOfStream;
    /**
     * Kept so that a track rebuilt by initAudioTrack gets the same speed again.
     */
    public PlaybackParams playbackParams;
    /**
     * Loop condition of the play thread: release sets it and startThread clears it.
     */
    public volatile boolean stopped;

    public AudioPlayer(@NonNull PlayerCallback callback) {
        this.callback = callback;
        // The default is 24 kHz, stored as 24000 Hz.
        setSampleRate(24);
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        playState = PlayState.idle;
        audioQueue.clear();
        // The running loop sees this at its next check and exits; the thread is not joined.
        stopped = true;
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        // Dropping the reference lets the next play() create and start a fresh thread.
        playThread = null;
    }

    /**
     * 暂停播放，缓存仍在
     */
    public void pause() {
        if (audioTrack == null) {
            return;
        }
        // The state is set before the track pauses so the loop stops taking chunks from the queue.
        playState = PlayState.pause;
        audioTrack.pause();
    }

    /**
     * 开始播放
     */
    public void play() {
        // startThread builds or rebuilds the track, so audioTrack is non-null when play() is
        // called below.
        startThread();
        playState = PlayState.playing;
        // A markEndOfStream made before play() is cleared here, so the mark must come after
        // play().
        endOfStream = false;
        audioTrack.play();
    }

    /**
     * 重新播放，必须保证前面数据没有清空
     */
     public void resume() {
        // Unlike play(), this starts no thread and keeps endOfStream, so it needs an earlier
        // play() without a release since.
        if (audioTrack == null) {
            return;
        }
        audioTrack.play();
        playState = PlayState.playing;
    }

    /**
     * 添加音频
     *
     * @param data 音频数据
     */
    public void enqueueAudio(byte[] data) {
        // LinkedBlockingQueue rejects null with a NullPointerException; any other chunk is
        // accepted without blocking.
        audioQueue.offer(data);
    }

    /**
     * 标记当前播放的事声音流末尾。
     */
     public void markEndOfStream() {
        endOfStream = true;
    }

    /**
     * 设置采样率
     * @param size 采样率，单位 kHz
     */
    public void setSampleRate(int size) {
        // Zero or negative values keep the previous rate; 16 becomes 16000 Hz. The new rate takes
        // effect at the next play() or setSpeed, when initAudioTrack rebuilds the track.
        if (size > 0) {
            this.sampleRate = size * 1000; // 转换为 Hz
        }
    }

    /**
     * 设置音频播放速度
     *
     * @return true 表示设置成功
     */
    public boolean setSpeed(float speed) {
        // Ensures a track exists, so calling this before play() creates one without a play thread.
        initAudioTrack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (null == playbackParams) {
                playbackParams = new PlaybackParams();
            }
            // The speed is stored before it is applied, so if the call below throws, a later
            // rebuilt track still retries it.
            playbackParams.setSpeed(speed);
            try {
                audioTrack.setPlaybackParams(playbackParams);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 启动播放线程
     */
    private void startThread() {
        stopped = false;
        initAudioTrack();
        // Only the first play() after construction or release creates a thread and fires onStart.
        if (playThread == null) {
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!stopped) {
                        if (playState == PlayState.playing) {
                            if (audioQueue.size() == 0) {
                                // onFinish fires once per mark, after the last chunk has been
                                // handed to the track; buffered audio may still be sounding.
                                if (endOfStream) {
                                    callback.onFinish();
                                    endOfStream = false;
                                } else {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    byte[] audio = audioQueue.poll(10, TimeUnit.MILLISECONDS);
                                    // A local copy, so release() nulling the field between the
                                    // check and the write cannot cause a NullPointerException.
                                    AudioTrack track = audioTrack;
                                    if (audio != null && track != null) {
                                        // In stream mode a blocking write waits for buffer space,
                                        // which keeps the loop in step with playback.
                                        track.write(audio, 0, audio.length);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            playThread.start();
            callback.onStart();
        }
    }

    /**
     * 停止播放并清空缓存
     */
    public void stop() {
        if (audioTrack == null) {
            return;
        }
        playState = PlayState.idle;
        // pause then flush discards audio that the track holds but has not played; the play thread
        // keeps running idle, and a later play() reuses the track.
        audioQueue.clear();
        audioTrack.pause();
        audioTrack.flush();
        audioTrack.stop();
    }

    /**
     * Builds the track lazily and rebuilds it when the sample rate differs from the current
     * track's rate.
     */
    private void initAudioTrack() {
        // A change of sampleRate after creation causes a new track at the new rate to be built.
        if (audioTrack != null && audioTrack.getSampleRate() != sampleRate) {
            audioTrack.release();
            audioTrack = null;
        }
        if (audioTrack == null) {
            // The buffer is eight times the device minimum, which lets the track ride out longer
            // gaps between writes.
            int audioTrackMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, CHANNEL, BIT);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, sampleRate,
                    CHANNEL, BIT, audioTrackMinBufferSize * 8,
                    AudioTrack.MODE_STREAM);
            // Reapplies the stored speed to a new track; a failure leaves the track at normal
            // speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != playbackParams) {
                try {
                    audioTrack.setPlaybackParams(playbackParams);
                } catch (Exception ignored) {}
            }
            LogUtil.i("AudioTrack 初始化结果, " + audioTrack.getState());
        }
    }

    public boolean isPlaying() {
        return playState == PlayState.playing;
    }

    public boolean isPaused() {
        return playState == PlayState.pause;
    }

    /**
     * Both calls come from startThread: onStart on the caller's thread, onFinish on the play
     * thread.
     */
    public interface PlayerCallback {
        void onStart();

        void onFinish();
    }

    public enum PlayState {
        idle,
        playing,
        pause
    }

}
