/*
 * Alternates between forward and stretched playback of one PAG file. Each play call flips
 * reversed. A forward call rewinds using the loaded duration; the next call doubles the duration
 * and starts from the midpoint. loadFile records the loaded duration, and showEndFrame parks on
 * the last frame so the next play takes the doubled branch.
 */
package com.dralaro.reader.sdk.pag;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;

public class PAGViewWithReverse extends PAGViewWithColor {
    public long duration;
    public boolean reversed;
    
    public PAGViewWithReverse(Context context) {
        super(context);
    }

    public PAGViewWithReverse(Context context, EGLContext eglContext) {
        super(context, eglContext);
    }

    public PAGViewWithReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGViewWithReverse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void reset() {
        // Unlike the parent reset, this also restores the loaded duration and clears reversed,
        // without flushing.
        this.setDirection(false);
    }

    @Override
    public void play() {
        if (reversed) {
            if (pagFile != null) {
                // For example, a 1 s file runs as 2 s here, starting at progress 0.5.
                pagFile.setDuration(duration * 2);
                this.setComposition(pagFile);
            }
            this.setProgress(0.5);
            this.flush();
        } else {
            this.reset();
        }
        reversed = !reversed;
        super.play();
    }

    @Override
    public boolean loadFile(String filePath) {
        boolean ret = super.loadFile(filePath);
        if (ret && pagFile != null) {
            reversed = false;
            pagFile.setTimeStretchMode(3);
            duration = pagFile.duration();
        }
        return ret;
    }
    
    public boolean isReversed() {
        return reversed;
    }

    private void setDirection(boolean reverse) {
        this.stop();
        if (pagFile != null) {
            pagFile.setDuration(duration);
            this.setComposition(pagFile);
        }
        this.setProgress(reverse ? 1 : 0);
        this.reversed = reverse;
    }
    
    /**
     * 展示结束帧。
     */
    public void showEndFrame() {
        this.setDirection(true);
    }
}
