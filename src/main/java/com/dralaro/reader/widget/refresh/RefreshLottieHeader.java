/*
 * Pull-to-refresh header that shows a looping Lottie animation from the assets, centred in a
 * square of HEADER_HEIGHT. The refresh layout starts the animation when refreshing begins, and it
 * is cancelled when refreshing ends.
 */
package com.dralaro.reader.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import res.Dimens;

/**
 * The pull-to-refresh header: a loading animation that plays while the list refreshes.
 */
public class RefreshLottieHeader extends SimpleComponent implements RefreshHeader {
    public final LottieAnimationView animationView;

    public RefreshLottieHeader(Context context) {
        this(context, null);
    }

    public RefreshLottieHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        animationView = new LottieAnimationView(context);
        animationView.setAnimation("lottie/loading/world.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        LayoutParams params = new LayoutParams(Dimens.HEADER_HEIGHT, Dimens.HEADER_HEIGHT);
        params.addRule(CENTER_IN_PARENT);
        addView(animationView, params);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Called by the refresh layout when refreshing starts.
        animationView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        animationView.cancelAnimation();
        // The value is how many milliseconds the header stays shown after finishing; 0 closes it
        // at once.
        return 0;
    }
}
