package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.item.RewardListItem;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import widget.TextViewFactory;

import presenter.PageHost;

import account.UserConfig;

import app.drawable.BookClassification;
import app.drawable.CardBackgroundHelper;

import app.router.RouteLauncher;
import app.channel.loader.StatisticsUtil;
import res.Dimens;


public class RewardItemView extends LinearLayout {

    public LinearLayout cardLayout;
    public Reward1st2nd3rdView rankView;

    public TextView wantRewardText;

    public LinearLayout quickRewardLayout;
    public TextView rewardNowText;
    public ImageView arrowImage;

    /**
     * Holds the header views created by TextViewFactory.addHeader, which bindHeader fills on each
     * bind.
     */
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> rewardBinder;

    public final Context context;
    /**
     * The item from the latest bindData; onRewardClick and onRewardCountAdded read it, so it is
     * null until the first bind.
     */
    public RewardListItem rewardData;

    public RewardItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RewardItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Run this once per instance; each call adds another pair of layouts to this view.
     */
    public void initViews() {
        final int ver = Dimens.MARGIN_TINY;
        final int externHor = Dimens.MARGIN_MEDIUM;
        final int hor = Dimens.MARGIN_SMALL;
        final int featureMinWidth = ResourceUtil.getDimen(R.dimen.dp_40);
        // minWidth holds a text size and is used as one below, while featureMinWidth serves as
        // both button height and button side padding.
        final int minWidth = Dimens.TEXT_SIZE_NORMAL;
        final int textColor = Dimens.COLOR_TEXT_SECONDARY;
        final int btnTextColor = Dimens.COLOR_TEXT_HINT;
        final int bkColor = Dimens.COLOR_TEXT_PRIMARY;
        final int externVer = ResourceUtil.getDimen(R.dimen.channel_list_padding_ver);
        final int externHorization = Dimens.PADDING_HORIZONTAL;
        LinearLayout.LayoutParams params;
        LinearLayout.LayoutParams paramsCardLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayout = new LinearLayout(context);
        cardLayout.setLayoutParams(paramsCardLayout);
        cardLayout.setPadding(externHorization, externVer, externHorization, externVer);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        cardLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));

        rewardBinder = TextViewFactory.addHeader(cardLayout);

        // 排行榜
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = externHor;
        // The rank view gets a fixed width at construction, the screen width minus dp_48, not a
        // measured width.
        rankView = new Reward1st2nd3rdView(context, (int) (ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_48)));
        rankView.setLayoutParams(params);
        cardLayout.addView(rankView);

        // 我也要打赏
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, featureMinWidth);
        params.topMargin = hor;
        wantRewardText = TextViewFactory.createTextView(context);
        wantRewardText.setLayoutParams(params);
        wantRewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minWidth);
        wantRewardText.setGravity(Gravity.CENTER_VERTICAL);
        wantRewardText.setPadding(featureMinWidth, 0, featureMinWidth, 0);
        wantRewardText.setText(ResourceUtil.getString(R.string.i_want_reward_too));
        wantRewardText.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius));
        wantRewardText.setTextColor(bkColor);
        cardLayout.addView(wantRewardText);

        // cardLayout is added before quickRewardLayout, and bindData hides one of the two on each
        // bind.
        addView(cardLayout);

        // 快速打赏空层表现
        LinearLayout.LayoutParams paramsQuickRewardLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        quickRewardLayout = new LinearLayout(context);
        quickRewardLayout.setLayoutParams(paramsQuickRewardLayout);
        quickRewardLayout.setPadding(externHorization, externVer, externHorization, externVer);
        quickRewardLayout.setOrientation(LinearLayout.HORIZONTAL);
        quickRewardLayout.setGravity(Gravity.CENTER_VERTICAL);
        quickRewardLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));

        addView(quickRewardLayout);

        // 全部打赏title
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        quickRewardLayout.addView(layout);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = TextViewFactory.createTextView(context);
        textView.setLayoutParams(params);
        textView.setTextAppearance(context, R.style.Text_Header3);
        textView.setTextColor(bkColor);
        textView.setText(ResourceUtil.getString(R.string.reward_all_list));
        layout.addView(textView);

        // 第一个书迷
        LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsq.topMargin = ver;
        textView = TextViewFactory.createTextView(context);
        textView.setLayoutParams(paramsq);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minWidth);
        textView.setTextColor(btnTextColor);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(ResourceUtil.getString(R.string.become_first_fans));
        layout.addView(textView);

        // 立即打赏
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, featureMinWidth);
        rewardNowText = TextViewFactory.createTextView(context);
        rewardNowText.setLayoutParams(params);
        rewardNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minWidth);
        rewardNowText.setGravity(Gravity.CENTER_VERTICAL);
        rewardNowText.setPadding(ver, 0, ver, 0);
        rewardNowText.setTextColor(btnTextColor);
        rewardNowText.setText(ResourceUtil.getString(R.string.reward_now));
        quickRewardLayout.addView(rewardNowText);

        arrowImage = new BKNImageView(context);
        quickRewardLayout.addView(arrowImage, new LinearLayout.LayoutParams
                (ResourceUtil.getDimen(R.dimen.dp_10), ResourceUtil.getDimen(R.dimen.dp_10)));
        arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowImage.setImageDrawable(ImageUtil.getVectorDrawable(
                R.drawable.ic_arrow_right, btnTextColor));
    }

    /**
     * A null item returns before anything changes, leaving the previous data and listeners in
     * place.
     */
    public void bindData(RewardListItem rewardData, final PageHost pageHost) {
        if (rewardData == null) {
            return;
        }
        this.rewardData = rewardData;
        // After the card style is applied, the empty state is chosen when the list is null or
        // empty or its first entry has count 0; otherwise the header and ranking are bound from
        // this item.
        CardBackgroundHelper.applyCardStyle(rewardData, this);
        // 排行榜
        if (this.rewardData.rewards == null || this.rewardData.rewards.size() == 0 || this.rewardData.rewards.get(0).count == 0) {
            // 快速打赏空层显示
            quickRewardLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
        } else {
            cardLayout.setVisibility(View.VISIBLE);
            quickRewardLayout.setVisibility(View.GONE);
            TextViewFactory.bindHeader(this.rewardData, rewardBinder, pageHost);
            rankView.bindRewardData(this.rewardData, false, pageHost);
        }

        // All three click targets are wired on every bind, whichever layout is visible, and each
        // calls onRewardClick with this bind's pageHost.
        rewardNowText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RewardItemView.this.onRewardClick(pageHost);
            }
        });

        arrowImage.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RewardItemView.this.onRewardClick(pageHost);
            }
        });

        wantRewardText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RewardItemView.this.onRewardClick(pageHost);
            }
        });
    }

    /**
     * A null pageHost skips tracking, but the reward page still opens; bookId must parse as an
     * int, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void onRewardClick(PageHost pageHost) {
        if (pageHost != null) {
            StatisticsUtil.trackClick(pageHost, "打赏", null, null);
        }
        if (rewardData != null) {
            RouteLauncher.openRewardDefault(Integer.parseInt(rewardData.bookId));
        }
    }

    /**
     * 为当前用户累加打赏数，按打赏数重新排序后刷新
     */
    public void onRewardCountAdded(int rewardCount, final PageHost pageHost) {
        // rewardData and its rewards list must already be set by bindData. When the current user
        // has no entry, matchIndex and entry keep their defaults, nothing moves, and the item is
        // just rebound.
        int matchIndex = 0;
        boolean needSort = false;
        RewardListItem.RewardItem entry = null;
        for (int i = 0; i < rewardData.rewards.size(); i++) {
            // An entry belongs to the user when its title equals UserConfig.getUserId(); only the
            // first match is updated.
            if (rewardData.rewards.get(i).title.equals(UserConfig.getUserId())) {
                matchIndex = i;
                entry = rewardData.rewards.get(i);
                entry.count +=rewardCount;
                // refreshShowAll runs right after the count changes and before the entry is moved.
                rewardData.refreshShowAll();
                // 需要排序
                needSort = true;
                break;
            }
        }
        if (needSort && entry != null) {
            // Walks from just above the entry toward the top, and each time the entry's count
            // exceeds the item at i, it removes the entry and reinserts it at i. Example: counts
            // 10, 8, 3 with the user at index 2 adding 6 gives 9; at i = 1, 9 > 8 moves it to
            // index 1, and at i = 0, 9 is not above 10, leaving 10, 9, 8.
            for (int i = matchIndex - 1; i >= 0; i--) {
                if (entry.count > rewardData.rewards.get(i).count) {
                    rewardData.rewards.remove(entry);
                    rewardData.rewards.add(i, entry);
                }
            }
        }

        // Binding again redraws the header and ranking from the reordered list, and it can switch
        // from the empty state to the card once the first count is above 0.
        bindData(rewardData, pageHost);
    }
}
