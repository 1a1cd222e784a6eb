/*
 * Draws a column of Lottie animations by hand rather than as children. Each one is laid out at
 * this view's width, with a height taken from its composition's aspect ratio. They are drawn top
 * to bottom, and the last one repeats until the view's height is filled. Every onDraw moves all of
 * them to the same next frame, wrapping after the first composition's end frame, and calls
 * invalidate, so drawing keeps looping. loadAnimations must run first, and layout waits until the
 * compositions report in.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

/**
 * 带有lottie动画的loading视图
 */
public class LoadingViewWithLottie extends View {
    /**
     * Built by loadAnimations and never added to a parent, so their size comes only from
     * layoutAnimations.
     */
    public LottieAnimationView[] animations;

    // 第一个动画的结束帧
    public int frameCount;

    /**
     * Height divided by width for each composition; 0 means that composition has not loaded yet.
     */
    public float[] aspectRatios;

    public LoadingViewWithLottie(Context context) {
        super(context);
    }

    private void layoutAnimations() {
        // The loop below returns until every ratio is non-zero, so nothing is laid out until all
        // compositions have loaded.
        if (animations == null || animations.length == 0 || getWidth() == 0 || getHeight() == 0) return;
        for (int i = 0, len = animations.length; i < len; i++) {
            if (aspectRatios[i] == 0) return;
        }

        int width = getWidth();
        for (int i = 0, len = animations.length; i < len; i++) {
            // For example, width 1080 and ratio 0.5 give a height of 540.
            int height = (int) (width * aspectRatios[i]);
            animations[i].layout(0, 0, width, height);
        }
    }

    /**
     * 加载动画资源
     */
    public void loadAnimations(String... value) {
        if (value == null) return;
        int count = value.length;
        animations = new LottieAnimationView[count];
        aspectRatios = new float[count];
        for (int i = 0; i < count; i++) {
            animations[i] = new LottieAnimationView(getContext());
            animations[i].setAnimation(value[i]);
            final int index = i;
            animations[i].addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    // 以第一个动画的帧数为主
                    if (index == 0) {
                        int frame = (int) composition.getEndFrame();
                        // onDraw schedules no redraw while frameCount is 0, so a visible view
                        // whose frame count changed needs this invalidate to start the loop.
                        boolean loopRun = getVisibility() == VISIBLE && frameCount != frame;
                        frameCount = frame;
                        if (loopRun) {
                            invalidate();
                        }
                    }
                    Rect rect = composition.getBounds();
                    aspectRatios[index] = (rect.height() + 0.0f) / (rect.width());
                    layoutAnimations();
                }
            });
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameCount <= 0 || animations == null || animations.length <= 0) return;
        int current = animations[0].getFrame();
        // 剩余高度
        int remain = getHeight();
        for (int i = 0, len = animations.length; i < len; i++) {
            animations[i].draw(canvas);
            remain -= animations[i].getHeight();
            // 动画尚未布局时高度为0，无法填满剩余高度
            if (remain <= 0 || animations[i].getHeight() <= 0) break;
            canvas.translate(0, animations[i].getHeight());
            // 最后一个动画重复绘制直到填满高度
            if (i == len - 1) {
                // Stepping back makes the next pass draw the last animation again below the
                // previous copy; with height 2000 and heights 540 and 300, the first is drawn once
                // and the last five times, stopping when remain reaches -40.
                i--;
            }
        }
        // Frames run from 0 to frameCount inclusive and then wrap to 0, and every animation gets
        // the same index.
        current = current == frameCount ? 0 : current + 1;
        for (int i = 0, len = animations.length; i < len; i++) {
            animations[i].setFrame(current);
        }
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutAnimations();
    }

    @Override
    public void setVisibility(int visibility) {
        // Computed before super.setVisibility, because afterwards getVisibility already returns
        // the new value.
        boolean start = (visibility == VISIBLE) && (getVisibility() != VISIBLE);
        super.setVisibility(visibility);
        if (start && animations != null && animations.length > 0) {
            // 子动画view的visibility未改变，onDraw中切换的帧数会被保留，为了表现上统一，在显示时重置子动画的帧数
            for (LottieAnimationView animation : animations) {
                animation.setFrame(0);
            }
        }
    }

}
