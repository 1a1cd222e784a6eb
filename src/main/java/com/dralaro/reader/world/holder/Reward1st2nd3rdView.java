package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.channel.item.RewardListItem;
import app.channel.loader.StatisticsUtil;
import app.drawable.NumberFormatUtil;
import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * The top three of a reward list, second, first and third side by side: each with its avatar,
 * nick and (when asked) amount; a tap opens that fan's home. RewardItem holds the username in
 * title, the nick in icon, the avatar in subtitle and the amount in count (BookJsonParser,
 * RewardFansListPresenter).
 */
public class Reward1st2nd3rdView extends LinearLayout {
    /** Columns in the order shown: second, first, third. */
    private static final int[] RANKS = {1, 0, 2};
    public LinearLayout[] columns = new LinearLayout[3];

    public Reward1st2nd3rdView(Context context) {
        this(context, ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_48));
    }

    public Reward1st2nd3rdView(Context context, int width) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        for (int i = 0; i < 3; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            // the first place stands out with a larger avatar
            int size = ResourceUtil.getDimen(RANKS[i] == 0 ? R.dimen.dp_60 : R.dimen.dp_48);
            column.addView(new RoundImageView(context), new LayoutParams(size, size));
            for (int j = 0; j < 2; j++) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
                text.setTextColor(ResourceUtil.getColor(j == 0 ? R.color.Text_80 : R.color.Text_40));
                column.addView(text);
            }
            addView(column, new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));
            columns[RANKS[i]] = column;
        }
    }

    /** A place without a fan shows the empty-seat text and no amount. */
    public void bindRewardData(RewardListItem item, boolean showAmount, final FragmentPresenter presenter) {
        for (int rank = 0; rank < 3; rank++) {
            final RewardListItem.RewardItem fan = rank < item.rewards.size() && item.rewards.get(rank).count > 0
                    ? item.rewards.get(rank) : null;
            LinearLayout column = columns[rank];
            ImageLoader.load(fan == null ? null : fan.subtitle).placeholder(R.drawable.ic_avatar_stroke)
                    .into((RoundImageView) column.getChildAt(0));
            ((TextView) column.getChildAt(1)).setText(fan == null ? ResourceUtil.getString(R.string.none_reward_user) : fan.icon);
            TextView amountView = (TextView) column.getChildAt(2);
            amountView.setText(fan == null ? "" : NumberFormatUtil.formatCount(fan.count));
            amountView.setVisibility(showAmount && fan != null ? VISIBLE : GONE);
            column.setOnClickListener(fan == null ? null : new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    StatisticsUtil.trackClick(presenter, "打赏榜", fan.title, null);
                    RouteLauncher.openUserHome(fan.title);
                }
            });
        }
    }
}
