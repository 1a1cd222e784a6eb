package com.dralaro.reader.user.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * Bottom bar of a reward rank tab: my place on the list, how much is still missing to climb, and
 * the button to the reward page (it breathes on the fans tab).
 */
public class RewardListBottomView extends LinearLayout {
    public TextView rankView;
    public TextView gapView;
    public TextView button;
    public Breath animView;

    /** The button's breathing, paused and released with the page. */
    public static class Breath {
        public final ObjectAnimator animator;

        public Breath(ObjectAnimator animator) {
            this.animator = animator;
        }

        public void pause() {
            animator.pause();
        }

        public void resume() {
            animator.resume();
        }

        public void release() {
            animator.cancel();
        }
    }

    public RewardListBottomView(Context context, boolean isFans) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        int padding = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);
        setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        rankView = new TextView(context);
        gapView = new TextView(context);
        texts.addView(rankView);
        texts.addView(gapView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new TextView(context);
        button.setText(R.string.reward_rank_go);
        addView(button);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(button, PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.1f));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        if (isFans) {
            animator.start();
        }
        animView = new Breath(animator);
    }

    /**
     * The fans tab: rank 0 means not on the list; the gap is to the one above me, or to the
     * list's threshold.
     */
    public void bindFansRank(boolean fanned, int rank, int amount, int fansGrade, int fansMin, int fanRanks,
                             int fansPreGrade, int level3Value) {
        bindRank(fanned, rank, fanned ? (fansPreGrade < 0 ? 0 : fansPreGrade - amount) : fansMin - amount);
    }

    /** The reward tab, read the same way as the fans tab. */
    public void bindAmountRank(boolean rewarded, int rank, int amount, int rewardFirstCount, int rewardMin, int count) {
        bindRank(rewarded, rank, rewarded ? (rank == 1 ? 0 : rewardFirstCount - amount) : rewardMin - amount);
    }

    private void bindRank(boolean ranked, int rank, int gap) {
        rankView.setText(ranked ? ResourceUtil.getString(R.string.reward_rank_mine, rank)
                : ResourceUtil.getString(R.string.reward_rank_none));
        gapView.setVisibility(gap > 0 ? VISIBLE : GONE);
        gapView.setText(ResourceUtil.getString(R.string.reward_rank_gap, gap));
    }
}
