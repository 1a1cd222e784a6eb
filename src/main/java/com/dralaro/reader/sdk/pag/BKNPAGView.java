/*
 * Extends the PAG player with a one-shot completion action and with deferred showing. playThen
 * stores an action that runs either from the animation-end listener or from a timeout task that
 * play posts for the animation length plus 200 ms. Whichever fires first clears the action, so the
 * other finds nothing to run. showOrDefer hides the view while neither the current fragment nor
 * this view's window is active, and onAttachedToWindow finishes a deferred show.
 */
package com.dralaro.reader.sdk.pag;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.util.AttributeSet;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.base.fragment.BaseFragment;

import animation.PagViewListenerAdapter;

import router.AppController;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGView;

public class BKNPAGView extends PAGView {
    public Runnable endAction;
    public Runnable timeoutTask;
    public long playStartTime;

    public boolean pendingVisible;

    public boolean autoPlay;

    private PagViewListenerAdapter endListener;

    public BKNPAGView(Context context) {
        super(context);
    }

    public BKNPAGView(Context context, EGLContext eglContext) {
        super(context, eglContext);
    }

    public BKNPAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKNPAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isWindowActive() {
        // True when the current activity is not a BaseActivity, or when its fragment container
        // shares this view's window.
        return !(AbsAppHelper.getCurActivity() instanceof BaseActivity)
                || ((BaseActivity) AbsAppHelper.getCurActivity())
                .getFragmentManagerWrapper().getContainer().getWindowId() == getWindowId();
    }

    public void restart() {
        // Rewinds to the first frame and flushes it before playing again.
        setProgress(0);
        flush();
        play();
    }

    public void playThen(Runnable endAction) {
        this.endAction = endAction;
        // Only play posts this task, so playThen must be called before play for the timeout to be
        // armed. On timeout the action runs and the view jumps to the last frame.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                Runnable action = BKNPAGView.this.endAction;
                if (action != null) {
                    action.run();
                    BKNPAGView.this.endAction = null;
                }
                timeoutTask = null;

                setProgress(1);
                PAGComposition composition = getComposition();
                if (composition instanceof PAGFile) {
                    ((PAGFile) composition).path();
                }
            }
        };
        if (endListener != null) {
            // Only one end listener is kept; a second playThen replaces the first.
            removeListener(endListener);
        }
        addListener(endListener = new PagViewListenerAdapter() {
            @Override
            public void onAnimationEnd(PAGView pagView) {
                Runnable action = BKNPAGView.this.endAction;
                if (action != null) {
                    action.run();
                    BKNPAGView.this.endAction = null;
                }
                // The listener removes itself and cancels the pending timeout, so the action runs
                // only once.
                removeListener(this);
                if (timeoutTask != null) {
                    removeCallbacks(timeoutTask);
                    timeoutTask = null;
                }
            }
        });
    }

    public void show() {
        showOrDefer(false);
    }

    public void showOrDefer(boolean autoPlay) {
        BaseFragment frag = BaseFragment.currentFragment;
        if (frag == null) {
            frag = AppController.getTopFragment();
        }
        // With an active fragment the view shows at once. Otherwise it shows only if it is
        // attached and in an active window; if not, it is hidden and the show waits for attach.
        if (frag == null || !frag.isActive()) {
            if (!isAttachedToWindow() || !isWindowActive()) {
                setVisibility(INVISIBLE);
                pendingVisible = true;
                this.autoPlay = autoPlay;
                return;
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingVisible && getVisibility() != VISIBLE && isWindowActive()) {
            // When autoPlay was requested, the view becomes visible only if it is already playing;
            // the pending flag is cleared either way.
            if (!autoPlay || isPlaying()) {
                setVisibility(VISIBLE);
            }
            pendingVisible = false;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Once the timeout is dropped here, the end action can run only from the end listener.
        if (timeoutTask != null) {
            removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    @Override
    public void play() {
        super.play();
        if (timeoutTask != null) {
            playStartTime = System.currentTimeMillis();
            // duration() is in microseconds, and dividing by 1000 gives milliseconds: a 2,000,000
            // µs animation times out after 2,200 ms.
            postDelayed(timeoutTask, duration() / 1000 + 200);
        }
    }
}
