package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.ReviewItem;
import app.channel.loader.StatisticsUtil;
import app.drawable.NumberFormatUtil;
import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * The fans and month-ticket card of a book, as the detail and read-tail presenters fill ReviewItem:
 * body holds the top fan (avatar in title, nick in content) and the book's reward total (score);
 * reply holds the top voter (avatar in userName, nick in content) and the ticket total (replyCount).
 * Either half opens the reward page (request code 16), whose result comes back through addAmount.
 */
public class TicketFansItemView extends LinearLayout {
    public RoundImageView fansAvatarView;
    public ImageView fansBadgeView;
    public TextView fansNickView;
    public TextView fansAmountView;
    public RoundImageView ticketAvatarView;
    public TextView ticketNickView;
    public TextView ticketAmountView;
    public ReviewItem data;
    public FragmentPresenter presenter;

    public TicketFansItemView(Context context) {
        this(context, null);
    }

    public TicketFansItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_16);
        setPadding(padding, padding, padding, padding);
        LinearLayout fans = addHalf(R.string.reward_fans_all_list, false);
        fansAvatarView = (RoundImageView) fans.getChildAt(1);
        fansNickView = (TextView) fans.getChildAt(2);
        fansAmountView = (TextView) fans.getChildAt(3);
        fansBadgeView = new ImageView(context);
        fansBadgeView.setImageResource(R.drawable.ic_ticket_fans_1_boy);
        fans.addView(fansBadgeView, 2);
        LinearLayout ticket = addHalf(R.string.month_ticket, true);
        ticketAvatarView = (RoundImageView) ticket.getChildAt(1);
        ticketNickView = (TextView) ticket.getChildAt(2);
        ticketAmountView = (TextView) ticket.getChildAt(3);
    }

    /** A half: title, avatar, nick and total, one under the other; a tap opens the reward page. */
    private LinearLayout addHalf(int titleId, final boolean monthTicket) {
        LinearLayout half = new LinearLayout(getContext());
        half.setOrientation(VERTICAL);
        half.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(half, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView title = new TextView(getContext());
        title.setText(titleId);
        title.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        half.addView(title);
        int size = ResourceUtil.getDimen(R.dimen.dp_32);
        half.addView(new RoundImageView(getContext()), new LayoutParams(size, size));
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
            text.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            text.setSingleLine();
            half.addView(text);
        }
        half.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (data == null) {
                    return;
                }
                StatisticsUtil.trackClick(presenter, monthTicket ? "月票" : "打赏", data.summary, null);
                RouteLauncher.openRewardFull(Integer.parseInt(data.summary), 0, false, monthTicket);
            }
        });
        return half;
    }

    /** The book detail page: its presenter's first-level category tells the channel. */
    public void bindData(ReviewItem data, int bookId, FragmentPresenter presenter) {
        this.presenter = presenter;
        data.summary = String.valueOf(bookId);
        bindData(data, presenter instanceof BookDetailPresenter
                && "1".equals(((BookDetailPresenter) presenter).classificationLevelOne));
    }

    /** The top fan's badge is the male- or female-channel one. */
    public void bindData(ReviewItem data, boolean isMaleChannel) {
        this.data = data;
        fansBadgeView.setImageResource(isMaleChannel ? R.drawable.ic_ticket_fans_1_boy : R.drawable.ic_ticket_fans_1_girl);
        boolean hasFan = data.body != null && !TextUtils.isEmpty(data.body.content);
        fansNickView.setText(hasFan ? data.body.content : ResourceUtil.getString(R.string.become_first_fans));
        fansBadgeView.setVisibility(hasFan ? VISIBLE : GONE);
        ImageLoader.load(hasFan ? data.body.title : null).placeholder(R.drawable.ic_avatar_stroke).into(fansAvatarView);
        boolean hasVoter = data.reply != null && !TextUtils.isEmpty(data.reply.content);
        ticketNickView.setText(hasVoter ? data.reply.content : ResourceUtil.getString(R.string.none_reward_user));
        ImageLoader.load(hasVoter ? data.reply.userName : null).placeholder(R.drawable.ic_avatar_stroke).into(ticketAvatarView);
        showAmounts();
    }

    /** Adds what the user just gave on the reward page to the two totals. */
    public void addAmount(int rewardAmount, int ticketAmount) {
        if (data.body == null) {
            data.body = new ReviewItem.ReviewBody();
        }
        if (data.reply == null) {
            data.reply = new ReviewItem.ReviewReply();
        }
        data.body.score += rewardAmount;
        data.reply.replyCount += ticketAmount;
        showAmounts();
    }

    private void showAmounts() {
        fansAmountView.setText(NumberFormatUtil.formatCount(data.body == null ? 0 : data.body.score));
        ticketAmountView.setText(NumberFormatUtil.formatCount(data.reply == null ? 0 : data.reply.replyCount));
    }
}
