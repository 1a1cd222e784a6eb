/*
 * Inflates the posts list header from a layout and drives its three tabs, all, comment and
 * discussion, which use the ids 0, 2 and 3. bindData styles the selected tab and applies the card
 * background. It then either hides the tabs and uses the fixed header height, or shows them at the
 * inflated height and sets their click listeners. A click goes through handleClick, which checks
 * the network, tells the hosting screen for the data's type to switch tab, and then restyles the
 * header through updateTabStyle.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.reader.world.ui.view.ChannelView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.LongTailPostsTopData;

import app.category.presenter.ChannelPresenter;
import app.category.presenter.SinglePresenter;
import app.category.presenter.TalkDetailPresenter;

import app.drawable.CardBackgroundHelper;

import app.find.presenter.FindPresenter;

import app.router.ToastUtil;

import res.Dimens;

/**
 * Posts列表头
 *
 */
public class LongTailPostsTopItemView extends FrameLayout {

    public Context context;
    public FrameLayout rootFrame;
    public LinearLayout rootLayout;
    private int defaultRootHeight; // rootLayout height as inflated from the layout
    public TextView allText, commentText, discussionText; // 全部、求评、讨论
    public LinearLayout allLayout, commentLayout, discussionLayout; // 全部、求评、讨论
    public View allIndicator, commentIndicator, discussionIndicator; // 全部、求评、讨论，底部指示器

    public LongTailPostsTopItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent ViewGroup and then added as this frame's child
        // at the end of initView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_long_tail_top_item, null);

        allLayout = view.findViewById(R.id.ll_all);
        commentLayout = view.findViewById(R.id.ll_comment);
        discussionLayout = view.findViewById(R.id.ll_discussion);
        rootFrame = view.findViewById(R.id.fl_root);
        rootLayout = view.findViewById(R.id.ll_root);
        // The height is saved before any bind changes it, so a recycled header first bound as a
        // tabless type can later get its original height back.
        defaultRootHeight = rootLayout.getLayoutParams().height;
        // The tv_ and view_ id suffixes match the tab numbers 0, 2 and 3 used by updateTabStyle
        // and handleClick.
        commentText = view.findViewById(R.id.tv_2);
        discussionText = view.findViewById(R.id.tv_3);
        allText = view.findViewById(R.id.tv_0);

        allIndicator = view.findViewById(R.id.view_0);
        commentIndicator = view.findViewById(R.id.view_2);
        discussionIndicator = view.findViewById(R.id.view_3);

        addView(view);

    }

    /**
     * Highlights currTab with the Text_Header3 appearance, the Text_80 colour and a visible
     * indicator. The other two tabs get Text_Normal1, a normal typeface, Text_40 and an INVISIBLE
     * indicator. Only 0, 2 and 3 are handled; any other value changes nothing and leaves the
     * previous styling. For example, 2 highlights the comment tab and dims the all and discussion
     * tabs.
     */
    private void updateTabStyle(int currTab) {
        switch (currTab) {
            case 0:
                // The appearance is applied first, so the explicit typeface and colour calls that
                // follow take precedence over whatever the styles set.
                allText.setTextAppearance(context, R.style.Text_Header3);
                commentText.setTextAppearance(context, R.style.Text_Normal1);
                discussionText.setTextAppearance(context, R.style.Text_Normal1);
                discussionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                commentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allText.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                commentText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                discussionText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                // INVISIBLE, rather than GONE, keeps each indicator's space, so the tab row does
                // not shift when the selection moves.
                allIndicator.setVisibility(View.VISIBLE);
                commentIndicator.setVisibility(View.INVISIBLE);
                discussionIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                allText.setTextAppearance(context, R.style.Text_Normal1);
                commentText.setTextAppearance(context, R.style.Text_Header3);
                discussionText.setTextAppearance(context, R.style.Text_Normal1);
                allText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                discussionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                commentText.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                discussionText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                allIndicator.setVisibility(View.INVISIBLE);
                commentIndicator.setVisibility(View.VISIBLE);
                discussionIndicator.setVisibility(View.INVISIBLE);
                break;
            case 3:
                allText.setTextAppearance(context, R.style.Text_Normal1);
                commentText.setTextAppearance(context, R.style.Text_Normal1);
                discussionText.setTextAppearance(context, R.style.Text_Header3);
                allText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                commentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                allText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                commentText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
                discussionText.setTextColor(ResourceUtil.getColor(R.color.Text_80));
                allIndicator.setVisibility(View.INVISIBLE);
                commentIndicator.setVisibility(View.INVISIBLE);
                discussionIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * The presenter must match data.type: ChannelPresenter for world channel, TalkDetailPresenter
     * for talk detail, SinglePresenter for single and FindPresenter for find. Any mismatch makes a
     * cast throw.
     */
    private void handleClick(int position, LongTailPostsTopData data, FragmentPresenter<?> presenter) {
        // With no usable network, a click only shows a toast and returns, so neither the screen
        // nor the tab style changes.
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(R.string.common_net_error);
            return;
        }
        // For world channel and find, the ChannelView at the fragment's currentPosition in its
        // channelAdapter's views is told to switch tab; talk detail and single go straight to
        // their own view.
        if (data.type == LongTailPostsTopData.TYPE_WORLD_CHANNEL) {
            ((ChannelView) ((WorldFragment)((ChannelPresenter)presenter).getView()).channelAdapter.getViews().get(((WorldFragment)((ChannelPresenter)presenter).getView()).currentPosition)).switchTab(position);
        } else if (data.type == LongTailPostsTopData.TYPE_TALK_DETAIL) {
            ((TalkDetailPresenter)presenter).getView().onTabSelected(position);
        } else if (data.type == LongTailPostsTopData.TYPE_SINGLE) {
            ((SingleFragment)((SinglePresenter)presenter).getView()).channelView.switchTab(position);
        } else if (data.type == LongTailPostsTopData.TYPE_FIND) {
            ((ChannelView) ((FindFragment)((FindPresenter)presenter).getView()).channelAdapter.getViews().get(((FindFragment)((FindPresenter)presenter).getView()).currentPosition)).switchTab(position);
        }
        // This runs for every type once the network check passes, including types with no matching
        // branch, where only the header's look changes. For example, tapping discussion calls
        // switchTab(3) on the screen and then updateTabStyle(3).
        updateTabStyle(position);
    }



    /**
     * This runs on every bind and resets all of the header's state each time, so a recycled view
     * shows the current data.
     */
    public void bindData(LongTailPostsTopData data, FragmentPresenter<?> presenter) {

        // The styling follows data.selectedTab, so the header matches the data even before any
        // click.
        updateTabStyle(data.selectedTab);
        CardBackgroundHelper.applyCardStyle(data, rootFrame);
        if (data.type == LongTailPostsTopData.TYPE_BOOK_HOME || data.type == LongTailPostsTopData.TYPE_WORLD_DISCUSSION) {
            // 这两种类型不显示切换tab
            allLayout.setVisibility(View.GONE);
            // Book home and world discussion headers hide all three tab layouts.
            commentLayout.setVisibility(View.GONE);
            discussionLayout.setVisibility(View.GONE);
            // For tabless headers, the fixed header height replaces the inflated one.
            rootLayout.getLayoutParams().height = Dimens.HEADER_HEIGHT;
        } else {
            allLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            discussionLayout.setVisibility(View.VISIBLE);
            // Restores the inflated height saved in initView, and the following call requests a
            // new layout so the change takes effect.
            rootLayout.getLayoutParams().height = defaultRootHeight;
            rootLayout.requestLayout();
            // The listeners are recreated on every bind so they capture this bind's data and
            // presenter rather than those of an earlier item that used this view; the tab ids
            // passed are 0, 2 and 3.
            allLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    handleClick(0, data, presenter);
                }
            });

            commentLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    handleClick(2, data, presenter);
                }
            });

            discussionLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    handleClick(3, data, presenter);
                }
            });
        }

    }
}
