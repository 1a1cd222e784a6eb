// Stand-in for libpag's PAGView (libpag is a renderer and isn't served).
package org.libpag;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing. Keeps its composition, progress, repeat count and listeners; play() reports the
 * start at once and the end after the composition's duration times the repeat count (a count of 0
 * or less loops until stop()).
 */
public class PAGView extends TextureView implements TextureView.SurfaceTextureListener {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        /**
         * This stub never calls onAnimationUpdate or onAnimationRepeat, which libpag's PAGView
         * sends for each frame and each repeat.
         */
        void onAnimationUpdate(PAGView view);
    }

    public interface PAGFlushListener {
        void onFlush();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final List<PAGFlushListener> flushListeners = new ArrayList<>();
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            progress = 1;
            flush();
            for (PAGViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(PAGView.this);
            }
        }
    };
    private PAGComposition composition;
    private double progress;
    private int repeatCount = 1;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * The shared EGL context is ignored in this stub, where libpag's PAGView renders with it;
     * nothing here uses GL at all.
     */
    public PAGView(Context context, EGLContext sharedContext) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public PAGComposition getComposition() {
        return composition;
    }

    /**
     * In microseconds; 0 without a composition.
     */
    public long duration() {
        return composition == null ? 0 : composition.duration();
    }

    public void setProgress(double value) {
        progress = Math.max(0, Math.min(1, value));
    }

    public double getProgress() {
        return progress;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
        }
        if (repeatCount > 0) {
            handler.postDelayed(endTask, (long) ((repeatCount - progress) * duration() / 1000));
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(endTask);
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCancel(this);
        }
    }

    /**
     * Nothing is drawn; the flush listeners hear of the frame.
     */
    public boolean flush() {
        for (PAGFlushListener listener : new ArrayList<>(flushListeners)) {
            listener.onFlush();
        }
        return true;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void addPAGFlushListener(PAGFlushListener listener) {
        flushListeners.add(listener);
    }

    /**
     * Empty in this stub, where libpag's PAGView builds its drawing surface from this texture, so
     * no frame ever reaches the screen.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
