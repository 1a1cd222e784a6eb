/*
 * Wraps one MediaPlayer at a time and moves it through ordered statuses, reporting each change to
 * a PlayerCallback. Every new source goes through open, which releases the old player, bumps
 * generation and prepares asynchronously. onPrepared then seeks to the start fraction and starts
 * if playWhenReady is still set. Guide prompts are first copied by the executor and opened only if
 * no other source arrived meanwhile. While playing, a one-second handler tick reports position and
 * duration; pause, stop, error, completion and release all remove it.
 */
package media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralaro.libs.media.common.DrmException;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import playback.PlayerCallback;

/**
 * Plays one source at a time on MediaPlayer: a chapter's audio URL (state 0) or a guide prompt
 * from the assets (state 2). Callbacks arrive on the main thread.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * load strips this prefix to get the asset path; any other path is used as given.
     */
    public static final String ASSETS_PREFIX = "assets://";

    public static final int STATE_CHAPTER = 0;
    public static final int STATE_GUIDE = 2;

    /**
     * Statuses are ordered so that isReady can test the range PREPARED to COMPLETED.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_STOPPED = 6;
    public static final int STATUS_ERROR = 7;

    /**
     * The licence server refused the token: the device clock is off, so the caller syncs the
     * server time and plays again.
     */
    public static final int DRM_SERVER_TIME = 9;

    public final PlayerCallback callback;
    public final Executor executor;
    /**
     * Main-looper handler that runs the progress tick and the open posted after a guide asset
     * copy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer mediaPlayer;
    public int state = STATE_CHAPTER;
    public int status = STATUS_IDLE;
    public String token;
    /**
     * Fraction 0..1 of the duration to seek to once prepared; 0 starts at the beginning.
     */
    public float startProgress;
    /**
     * Lets start or pause, called during PREPARING, decide whether onPrepared begins playback.
     */
    public boolean playWhenReady;
    public float speed = 1f;
    public int bufferPercent;
    /**
     * Counts sources, so an asset copy that finishes after another source was set is dropped.
     */
    public int generation;

    /**
     * Reschedules itself every 1000 ms only while STARTED, so the loop ends by itself after any
     * status change.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (status == STATUS_STARTED) {
                callback.onBufferingUpdate(getCurrentPosition(), getDuration());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayer(PlayerCallback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * 播放章节音频
     *
     * @param url      音频地址
     * @param token    音频的授权令牌，随请求发送
     * @param progress 起播进度，0 - 1
     */
    public void play(String url, String token, float progress) {
        state = STATE_CHAPTER;
        open(url, token, progress);
    }

    /**
     * 播放引导语，path 形如 "assets://audio/guide_need_fee"。资源先复制到缓存目录，因为压缩的资源不能直接交给 MediaPlayer。
     */
    public void load(String path) {
        state = STATE_GUIDE;
        // Taking this number before the copy lets the posted open check that no play, load or
        // reset ran in between, since each of those bumps generation.
        final int current = ++generation;
        final String name = path.startsWith(ASSETS_PREFIX) ? path.substring(ASSETS_PREFIX.length()) : path;
        final String dir = Util.getApp().getCacheDir().getPath() + File.separator + "guide" + File.separator;
        // Slashes become underscores so every asset lands flat in cache/guide, e.g.
        // audio/guide_need_fee becomes audio_guide_need_fee.
        final String fileName = name.replace('/', '_');
        executor.execute(() -> {
            FileUtil.copyAssetFile2Path(Util.getApp(), name, dir, fileName);
            handler.post(() -> {
                if (current == generation) {
                    open(dir + fileName, null, 0);
                }
            });
        });
    }

    private void open(String source, String token, float progress) {
        release();
        // Invalidates any guide copy still pending, including one started by an earlier load.
        generation++;
        bufferPercent = 0;
        this.token = token;
        startProgress = progress;
        playWhenReady = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        status = STATUS_PREPARING;
        // Reports buffering without playback until onPrepared or an error arrives.
        callback.onPlayStateChanged(false, true);
        try {
            // With a token, the source is opened as a Uri with a token header; guide prompts pass
            // null and use the plain path.
            if (TextUtils.isEmpty(token)) {
                mediaPlayer.setDataSource(source);
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                mediaPlayer.setDataSource(Util.getApp(), Uri.parse(source), headers);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            status = STATUS_ERROR;
            callback.onPlayStateChanged(false, false);
            callback.onError(e);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        status = STATUS_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        status = STATUS_PREPARED;
        // Example: a startProgress of 0.25 on a 200000 ms track seeks to 50000 ms before starting.
        if (startProgress > 0) {
            mp.seekTo((int) (startProgress * mp.getDuration()));
        }
        // pause during preparation may have cleared playWhenReady; in that case the player stays
        // PREPARED.
        if (playWhenReady) {
            start();
        } else {
            callback.onPlayStateChanged(false, false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        status = STATUS_COMPLETED;
        callback.onPlayStateChanged(false, false);
        callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        status = STATUS_ERROR;
        callback.onPlayStateChanged(false, false);
        Exception e;
        // For sources with a token, IO errors map to the server-time DRM code, and malformed or
        // unsupported ones to a DrmException carrying that extra.
        if (!TextUtils.isEmpty(token) && extra == MediaPlayer.MEDIA_ERROR_IO) {
            e = new DrmException(DRM_SERVER_TIME);
        } else if (!TextUtils.isEmpty(token) && (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED)) {
            e = new DrmException(extra);
        } else {
            e = new Exception("MediaPlayer error " + what + "/" + extra);
        }
        callback.onError(e);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        callback.onProgress(percent);
    }

    public void start() {
        // Calling start while preparing only records the wish; onPrepared acts on it.
        if (status == STATUS_PREPARING) {
            playWhenReady = true;
        } else if (status == STATUS_PREPARED || status == STATUS_PAUSED || status == STATUS_COMPLETED) {
            mediaPlayer.start();
            status = STATUS_STARTED;
            applySpeed();
            callback.onPlayStateChanged(true, false);
            handler.removeCallbacks(progressTask);
            // Removing first keeps a single tick chain, and run sends one position update at once.
            progressTask.run();
        }
    }

    public void pause() {
        if (status == STATUS_PREPARING) {
            playWhenReady = false;
            callback.onPlayStateChanged(false, false);
        } else if (status == STATUS_STARTED) {
            mediaPlayer.pause();
            status = STATUS_PAUSED;
            handler.removeCallbacks(progressTask);
            callback.onPlayStateChanged(false, false);
        }
    }

    public void stop() {
        if (isReady()) {
            mediaPlayer.stop();
            status = STATUS_STOPPED;
            handler.removeCallbacks(progressTask);
            callback.onPlayStateChanged(false, false);
        }
    }

    public void reset() {
        // Bumping generation drops any guide copy still in flight.
        generation++;
        release();
        state = STATE_CHAPTER;
        token = null;
    }

    public void seek(int millis) {
        if (isReady()) {
            // Clamps the target to 0..duration, e.g. 250000 on a 200000 ms track seeks to 200000,
            // then reports the new position at once.
            int position = Math.max(0, Math.min(millis, getDuration()));
            mediaPlayer.seekTo(position);
            callback.onBufferingUpdate(position, getDuration());
        }
    }

    public void seekPercent(float percent) {
        seek((int) (percent * getDuration()));
    }

    /**
     * A speed set while not playing is kept and applied on the next start, because setting it on
     * a paused MediaPlayer would start playback.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (status == STATUS_STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        // True for PREPARED, STARTED, PAUSED and COMPLETED, the statuses in which position and
        // duration are read from the player.
        return status >= STATUS_PREPARED && status <= STATUS_COMPLETED;
    }

    public boolean isPlaying() {
        return status == STATUS_STARTED;
    }

    /**
     * @return true when the chapter's source has to be loaded again: nothing loaded, stopped,
     * failed, or a guide prompt took the player
     */
    public boolean hasSource() {
        return state == STATE_GUIDE || status == STATUS_IDLE || status == STATUS_STOPPED || status == STATUS_ERROR;
    }

    public int getCurrentPosition() {
        return isReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isReady() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int getPlayerStatus() {
        return status;
    }
}
