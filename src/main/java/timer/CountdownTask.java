package timer;

import android.os.CountDownTimer;

/**
 * A countdown that ticks every interval until its total time has passed.
 */
public abstract class CountdownTask extends CountDownTimer {

    public CountdownTask(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
