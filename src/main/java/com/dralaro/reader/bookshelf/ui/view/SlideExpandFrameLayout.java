/*
 * Moves every child vertically between three fixed offsets, using either an animation or a jump,
 * and records which target it is heading for. setup must be called first: it supplies the
 * duration, the normal offset, the listener, and derives the visible height for the collapsed
 * state. slideTo is the single path for every move. It cancels any running slide, stores the new
 * state, computes the offset from offsetOf, and then either jumps or animates from the first
 * child's current translation. The listener hears onSlideStart and then either onSlideFinish or
 * onSlideCancel for each animated move, but only onSlideFinish for a jump.
 */
package com.dralaro.reader.bookshelf.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the shelf list and slides it down over the role view: expanded (list at the top), normal
 * (list lowered by normalOffset, the role shows above it) or collapsed (only the list's title stays,
 * at the bottom).
 */
public class SlideExpandFrameLayout extends FrameLayout {
    public static final int STATE_EXPANDED = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_COLLAPSED = 2;

    public interface OnSlideListener {
        void onSlideFinish();

        void onSlideStart();

        void onSlideCancel();
    }

    public int duration;
    public int normalOffset;
    public int collapsedVisibleHeight;
    public int state = STATE_EXPANDED;
    public boolean slideEnabled = true;
    public OnSlideListener listener;
    public ValueAnimator animator;

    public SlideExpandFrameLayout(Context context) {
        super(context);
    }

    public void setup(int duration, int normalOffset, OnSlideListener listener) {
        this.duration = duration;
        this.normalOffset = normalOffset;
        this.listener = listener;
        // Example: with normalOffset 300, 100px of the list stays visible when collapsed.
        this.collapsedVisibleHeight = normalOffset / 3;
    }

    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }

    public boolean isNormal() {
        return state == STATE_NORMAL;
    }

    public boolean isCollapsed() {
        return state == STATE_COLLAPSED;
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    /** The role view's tap: normal and collapsed swap; expanded goes back to normal. */
    public void toggle() {
        if (!slideEnabled) {
            return;
        }
        // Expanded and collapsed both go to normal; only normal goes to collapsed.
        slideTo(isNormal() ? STATE_COLLAPSED : STATE_NORMAL, true);
    }

    public void slideToNormal() {
        slideTo(STATE_NORMAL, true);
    }

    public void slideToExpanded() {
        slideTo(STATE_EXPANDED, true);
    }

    /** Back to normal at once, without the slide. */
    public void restoreNormal() {
        slideTo(STATE_NORMAL, false);
    }

    public float offsetOf(int target) {
        if (target == STATE_EXPANDED) {
            return 0;
        }
        if (target == STATE_NORMAL) {
            return normalOffset;
        }
        // Example: height 1000, offset 300 and visible height 100 give 900. Before layout the
        // height is 0, so max() falls back to normalOffset, which keeps the collapsed list no
        // higher than normal.
        return Math.max(normalOffset, getHeight() - collapsedVisibleHeight);
    }

    public void slideTo(int target, boolean animate) {
        // Cancelling fires onSlideCancel for the slide being replaced, before the new one starts.
        if (animator != null) {
            animator.cancel();
        }
        // The state is set at once, so isExpanded, isNormal and isCollapsed report the target even
        // while the slide is still running.
        state = target;
        float to = offsetOf(target);
        // With no child there is nothing to animate from, so the view jumps straight to the target
        // and reports finish.
        if (!animate || getChildCount() == 0) {
            setChildOffset(to);
            if (listener != null) {
                listener.onSlideFinish();
            }
            return;
        }
        View child = getChildAt(0);
        // Starting from the current translation lets an interrupted slide carry on from where it
        // stopped, not from its end point.
        animator = ValueAnimator.ofFloat(child.getTranslationY(), to).setDuration(duration);
        animator.addUpdateListener(a -> setChildOffset((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel. This flag stops a cancelled
            // slide from also reporting finish.
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                if (listener != null) {
                    listener.onSlideCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && listener != null) {
                    listener.onSlideFinish();
                }
            }
        });
        if (listener != null) {
            listener.onSlideStart();
        }
        animator.start();
    }

    public void setChildOffset(float offset) {
        // Every child gets the same translation, so stacked children move together.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
