/*
 * Frame layout that animates between a source rectangle and its own laid-out size by scaling and
 * translating around its top-left corner. setupScale or setOrigin must run first, since the
 * listener is called without a null check. After setupScale(false, ...), the first layout with a
 * nonzero width starts the opening animation; setOrigin instead leaves expand and collapse to the
 * caller.
 */
package com.dralaro.reader.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * 大图页：打开时从来源位置放大到整屏，关闭时缩回来源位置
 */
public class ScaleFrameLayout extends FrameLayout {
    public static final long DURATION = 250;

    public interface OnScaleListener {
        void onScaleProgress(boolean isOpen, float progress);

        void onScaleEnd(boolean isOpen);
    }

    public Rect sourceRect = new Rect();
    public OnScaleListener listener;
    /**
     * Guards the automatic opening in onLayout so it starts at most once; it is already true when
     * no automatic opening is wanted.
     */
    public boolean opened;

    public ScaleFrameLayout(Context context) {
        super(context);
    }

    /**
     * showDirectly 为 true 时不播放打开动画，直接整屏显示
     */
    public void setupScale(boolean showDirectly, Rect source, OnScaleListener listener) {
        sourceRect.set(source);
        this.listener = listener;
        opened = showDirectly;
        if (showDirectly) {
            listener.onScaleProgress(true, 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Waits for a nonzero width, since applyProgress does nothing while the view has no size.
        if (!opened && getWidth() > 0) {
            opened = true;
            animateScale(true);
        }
    }

    /**
     * 由调用方控制展开（expand/collapse），布局时不自动打开
     */
    public void setOrigin(Rect source, OnScaleListener listener) {
        setupScale(false, source, listener);
        // Set after setupScale(false) so onLayout never starts the opening on its own.
        opened = true;
    }

    public void expand() {
        animateScale(true);
    }

    public void collapse() {
        startExitAnim();
    }

    public void startExitAnim() {
        animateScale(false);
    }

    public void resetScale() {
        applyProgress(1);
    }

    private void animateScale(final boolean isOpen) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // Closing applies 1 - progress so the view shrinks back, while the listener still gets
            // the raw animated value: a quarter of the way into closing, 0.75 is applied and 0.25
            // is reported.
            applyProgress(isOpen ? progress : 1 - progress);
            listener.onScaleProgress(isOpen, progress);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onScaleEnd(isOpen);
            }
        });
        animator.start();
    }

    /**
     * progress 0 为来源位置大小，1 为整屏
     */
    private void applyProgress(float progress) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A source 200 wide in a 1000-wide view gives sx 0.2; at progress 0.5, scaleX is 0.6 and
        // translationX is half of sourceRect.left.
        float sx = sourceRect.width() / (float) getWidth();
        float sy = sourceRect.height() / (float) getHeight();
        setPivotX(0);
        setPivotY(0);
        setScaleX(sx + (1 - sx) * progress);
        setScaleY(sy + (1 - sy) * progress);
        setTranslationX(sourceRect.left * (1 - progress));
        setTranslationY(sourceRect.top * (1 - progress));
    }
}
