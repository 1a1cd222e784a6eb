/*
 * Thin wrappers around ObjectAnimator that animate one view property (alpha, background colour,
 * rotation, translationX or translationY) over a given time and start it at once. Listeners are
 * attached only when non-null. Only the alpha helpers return the animator, so callers can cancel
 * or chain it.
 */
package app.drawable;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

public class ViewAnimations {


    /**
     * 渐变动画
     *
     * @param values alpha值序列
     */
    public static ObjectAnimator animateAlphaWithListener(View targetView, long duration, Animator.AnimatorListener pAl, float... values) {
        // values are the keyframes, for example 1f, 0f fades out; a single value animates from the
        // current alpha.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", values);
        objectAnimator.setDuration(duration);
        if (pAl != null) {
            objectAnimator.addListener(pAl);
        }
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * 渐变动画
     *
     * @param values alpha值序列
     */
    public static ObjectAnimator animateAlpha(View targetView, long duration, float... values) {
        return animateAlphaWithListener(targetView, duration, null, values);
    }

    /**
     * 颜色闪现渐变
     */
    public static void flashBackgroundColor(View mView) {
        int mainColor = ResourceUtil.getColor(R.color.BranColor_Main_L3);
        int bkColor = ResourceUtil.getColor(R.color.Bg_ContentCard);
        // The background goes card colour, brand colour, card colour over 1200 ms, ending where it
        // started.
        ObjectAnimator animator = ObjectAnimator.ofInt(mView,
                "backgroundColor",
                bkColor, mainColor, bkColor);
        // ArgbEvaluator interpolates each colour channel separately; plain integer interpolation
        // of packed colours would pass through unrelated hues midway.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(1200);
        animator.start();
    }

    /**
     * 旋转动画.
     */
    public static void animateRotation(View targetView, long duration, float... from2to) {
        // Values are in degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", from2to);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * moveRate:移动经过的坐标位置
     * duration:移动的持续时间
     */
    public static void animateTranslationX(View view, int duration, Animator.AnimatorListener pAl, float... moveRate) {
        // moveRate values are translationX offsets in pixels from the view's laid-out position.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", moveRate);
        translationAnimator.setDuration(duration);
        if (pAl != null) {
            translationAnimator.addListener(pAl);
        }
        translationAnimator.start();
    }

    public static void animateTranslationY(View view, int duration, Animator.AnimatorListener pAl, float... moveRate) {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", moveRate);
        translationAnimator.setDuration(duration);
        if (pAl != null) {
            translationAnimator.addListener(pAl);
        }
        translationAnimator.start();
    }

    public static void animateTranslationYDefault(View view, Animator.AnimatorListener pAl, float... moveRate) {
        // Uses a fixed 300 ms duration.
        animateTranslationY(view, 300, pAl, moveRate);
    }

}
