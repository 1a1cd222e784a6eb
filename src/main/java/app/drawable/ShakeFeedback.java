/*
 * Gives feedback by vibrating the device once and playing the shake_ll_agreement animation on the
 * given view.
 */
package app.drawable;

import android.app.Activity;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dralaro.reader.R;

public class ShakeFeedback {

    /**
     * Replaced on every call.
     */
    public static Vibrator vibrator;

    public static void shakeAndVibrate(Activity context, View root) {
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        // Vibrator reads this as: wait 200 ms, vibrate 200, pause 200, vibrate 200.
        long pattern[] = {200, 200, 200, 200};//设置震动规则
        vibrator.vibrate(pattern, -1);//-1表示不循环震荡，按照规则震荡一次

        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_ll_agreement);
        root.startAnimation(shakeAnim);
    }
}
