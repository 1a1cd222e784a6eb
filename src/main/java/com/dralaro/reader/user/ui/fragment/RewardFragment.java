/*
 * Builds the reward and monthly-ticket panel in code. Every section is stacked into one
 * RewardKeyboardLayout: the rank header and a scrollable row of top users; a hidden result line; a
 * rolling message view; a state line; a 3-column grid of reward tiers; the balance; and the vote
 * and reward buttons. After the view is created it starts three presenter loads. The presenter
 * then calls the public update methods to fill each section, so those methods work only after
 * onCreateView.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.user.ui.holder.RewardCustomViewHolder;
import com.dralaro.reader.user.ui.holder.RewardViewHolder;
import com.dralaro.reader.user.ui.widget.RewardKeyboardLayout;
import com.dralaro.reader.user.ui.widget.RewardMessageRollView;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.channel.item.MessageList;
import app.list.ListItem;
import app.profile.RewardPresenter;
import app.rank.RankInfo;
import app.rank.RankUser;

/**
 * 打赏与投月票（半屏）：上方本书月票榜，中间打赏消息与档位，下方投票与打赏按钮；结果由 presenter 返回给打开它的页面
 */
public class RewardFragment extends BaseFragment<RewardPresenter> {
    /**
     * Root of the panel. Its focus callback keeps the presenter's inputFocused flag in step with
     * the input focus.
     */
    public RewardKeyboardLayout keyboardLayout;
    public LinearLayout topLayout;
    public LinearLayout resultLayout;
    public TextView resultText;
    public TextView rankText;
    public TextView gapText;
    public HorizontalScrollView rankScroll;
    public LinearLayout rankUsersLayout;
    public RewardMessageRollView messageRollView;
    public TextView stateText;
    public RecyclerView gearList;
    public BaseAdapter gearAdapter;
    public TextView balanceText;
    public LinearLayout bottomLayout;
    public TextView voteButton;
    public TextView rewardButton;
    /**
     * Holds the last info passed to updateRankInfo. It stays null until then.
     */
    public RankInfo rankInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keyboardLayout = new RewardKeyboardLayout(getContext());
        keyboardLayout.focusListener = (v, hasFocus) -> mPresenter.inputFocused = hasFocus;
        topLayout = addLinear(keyboardLayout, LinearLayout.VERTICAL);
        rankText = addText(topLayout);
        gapText = addText(topLayout);
        rankScroll = new HorizontalScrollView(getContext());
        rankUsersLayout = new LinearLayout(getContext());
        rankScroll.addView(rankUsersLayout);
        topLayout.addView(rankScroll);
        resultLayout = addLinear(keyboardLayout, LinearLayout.HORIZONTAL);
        resultText = addText(resultLayout);
        // Alpha 0 hides the text but keeps its space, so the layout does not shift when
        // onRewardSuccess shows it.
        resultText.setAlpha(0);
        messageRollView = new RewardMessageRollView(getContext());
        keyboardLayout.addView(messageRollView);
        stateText = addText(keyboardLayout);
        gearList = new RecyclerView(getContext());
        // Three tiers per row.
        gearList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gearAdapter = new BaseAdapter();
        gearAdapter.setPresenter(mPresenter);
        gearAdapter.registerHolder(0, RewardViewHolder.class);
        // Holder keys 0 and 2 must match the item types in the list given to updateGears.
        gearAdapter.registerHolder(2, RewardCustomViewHolder.class);
        gearList.setAdapter(gearAdapter);
        // The grid stays hidden until showRewardPanel is called.
        gearList.setVisibility(View.GONE);
        keyboardLayout.addView(gearList);
        balanceText = addText(keyboardLayout);
        bottomLayout = addLinear(keyboardLayout, LinearLayout.HORIZONTAL);
        voteButton = addText(bottomLayout);
        voteButton.setText(R.string.reward_vote);
        voteButton.setOnClickListener(v -> mPresenter.submitVote());
        rewardButton = addText(bottomLayout);
        rewardButton.setOnClickListener(v -> mPresenter.submitReward());
        return keyboardLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the tier loading state (which = 1) before the loads start.
        showLoading(true, 1);
        mPresenter.loadTopRank();
        mPresenter.loadGears();
        mPresenter.loadRewardRecords();
    }

    private LinearLayout addLinear(ViewGroup parent, int orientation) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(orientation);
        parent.addView(layout);
        return layout;
    }

    private TextView addText(ViewGroup parent) {
        TextView text = new TextView(getContext());
        // Every text added through this helper gets the same dp_8 padding on all sides.
        int padding = ResourceUtil.getDimen(R.dimen.dp_8);
        text.setPadding(padding, padding, padding, padding);
        parent.addView(text);
        return text;
    }

    /**
     * which：0 为月票榜，1 为打赏档位
     */
    public void showLoading(boolean show, int which) {
        // Only which = 1 has a loading display. Calls for the rank (0) do nothing. The loading
        // text is set even when show is false and the line is hidden.
        if (which == 1) {
            stateText.setVisibility(show ? View.VISIBLE : View.GONE);
            stateText.setText(R.string.reward_loading);
        }
    }

    public void showError(int code, String msg, int which) {
        // Any value other than 1 writes the message into the rank header instead of the state
        // line.
        if (which == 1) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(msg);
        } else {
            rankText.setText(msg);
        }
    }

    public void updateGears(List<ListItem> gears) {
        gearAdapter.setData(gears);
    }

    public void showRewardPanel() {
        gearList.setVisibility(View.VISIBLE);
    }

    public BaseAdapter getGearAdapter() {
        return gearAdapter;
    }

    public void updateBalance(int balance) {
        // The reward_balance format takes the balance as its single argument.
        balanceText.setText(ResourceUtil.getString(R.string.reward_balance, balance));
    }

    public void updateRewardAmount(int amount) {
        rewardButton.setText(ResourceUtil.getString(R.string.reward_submit, amount));
    }

    public void onRewardSuccess() {
        // The amount comes from the presenter's rewardAmount, not from a parameter. This replaces
        // any ticket total set by updateRankInfo and makes the line visible.
        resultText.setText(ResourceUtil.getString(R.string.reward_done, mPresenter.rewardAmount));
        resultText.setAlpha(1);
    }

    public void updateTopUsers(ArrayList<RankUser> users) {
        // The previous users are cleared first, so calling this again does not duplicate rows.
        rankUsersLayout.removeAllViews();
        for (RankUser user : users) {
            // Without a num, only the nickname is shown. With one, it is appended after a space;
            // for example, nick "A" and num "12" give "A 12".
            addText(rankUsersLayout).setText(user.num == null ? user.nick : user.nick + " " + user.num);
        }
    }

    public void updateRankInfo(RankInfo info) {
        rankInfo = info;
        rankText.setText(info.rankSpan);
        gapText.setText(info.gapSpan);
        // Writes the ticket total into resultText, which stays invisible until onRewardSuccess
        // sets its alpha to 1.
        resultText.setText(ResourceUtil.getString(R.string.reward_ticket_total, info.userTotal));
        voteButton.setText(ResourceUtil.getString(R.string.reward_vote_usable, info.usableTotal));
    }

    public void scrollRankList() {
        // FOCUS_LEFT scrolls the row back to its start.
        rankScroll.fullScroll(View.FOCUS_LEFT);
    }

    public RewardMessageRollView getMessageRollView() {
        return messageRollView;
    }

    public void updateRewardMessages(List<MessageList.RewardMessage> messages) {
        // At most 5 messages are shown at once. For example, 8 messages give 5 and 3 messages give
        // 3. The list must be non-null.
        messageRollView.setShowCount(Math.min(messages.size(), 5));
        messageRollView.setMessages(messages);
    }
}
