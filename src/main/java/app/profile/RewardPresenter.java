/*
 * Runs a reward and monthly-ticket voting screen. It reads book and chapter ids from the fragment
 * arguments, fetches gear options, rank data and recent reward messages from the server, and
 * pushes the parsed results to the attached view. Gear selection and the custom-amount input set
 * rewardAmount, which submitReward sends; on success it updates the local balance and the message
 * roll, and when the amount reaches monthTicketGear it also updates the ticket count and rank.
 * submitVote casts one ticket and plays an entry animation that sets submitting, and a later exit
 * animation clears it. Both submit paths add their results to one shared Intent returned through
 * setResult.
 */
package app.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.RewardFragment;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.KeyboardUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.router.ToastUtil;
import app.user.UserHelper;
import app.drawable.AmountParser;
import app.channel.item.MessageList;
import app.history.RewardPagLoader;

import app.list.ListItem;
import app.rank.RankInfo;
import app.rank.RankUser;
import app.reward.RewardViewContract;
import app.gear.RewardGear;
import network.ApiCallback;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.api.ApiUrls;
import pay.PayResultFlag;
import stat.StatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打赏与投月票页面的 Presenter
 */
public class RewardPresenter extends FragmentPresenter<RewardFragment> implements RewardViewContract {
    /**
     * Holds at most five server gears followed by one custom-input entry with viewType 2; it stays
     * null until loadGears succeeds.
     */
    public List<ListItem> gears;
    /**
     * Set when the vote animation starts and cleared when the exit animation ends; submitVote
     * returns early while it is true.
     */
    public boolean submitting;
    public int bookId;
    public int chapterId;
    /**
     * The amount submitReward sends; a value of zero blocks submission.
     */
    public int rewardAmount;
    /**
     * Starts from UserHelper coins when arguments exist and is replaced by the server value in
     * loadGears. Each successful reward then lowers it locally.
     */
    public int accountAmount;
    /**
     * Tickets gained during this screen's life, reported in the result Intent.
     */
    public int ticketAmount;
    public int monthTicketType; // 玩法类型，月票为0，投票为1
    /**
     * The reward amount that earns one ticket, and zero means no tickets are granted. For example,
     * with 500 here, a reward of 1200 adds 1200 / 500 = 2 tickets by integer division.
     */
    public int monthTicketGear;
    public boolean monthTicketMode;
    public boolean insertPageMode;
    public RewardGear selectedGear;
    public ArrayList<RankUser> rankUsers;
    public List<MessageList.RewardMessage> rewardMessages = new ArrayList<>();
    public EditText inputText;
    /**
     * When true, showInputKeyboard does nothing, while hideInputKeyboard and a successful reward
     * hide the keyboard.
     */
    public boolean inputFocused;
    public TextView customLabel;

    /**
     * The three thresholds are in units of the animator value, which runs from 0 to 600 in both
     * animations.
     */
    public final int fadeThreshold = 100;
    public final int moveThreshold = 300;
    public final int scaleThreshold = 200;
    /**
     * Keeps the code and message of the last failed gear load.
     */
    public int errorCode;
    public String errorMessage;
    public RewardPagLoader styleHandler;
    /**
     * Shared by both result setters so repeated submissions accumulate into one result.
     */
    public Intent resultIntent;
    public StringBuilder resultBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递的数据
        Bundle bundle = getView().getArguments();
        // Without arguments, bookId and chapterId stay 0 and accountAmount is left at 0 until
        // loadGears answers.
        if (bundle != null) {
            bookId = bundle.getInt("bookId");
            chapterId = bundle.getInt("chapterId");
            insertPageMode = bundle.getBoolean("BUNDLE_TYPE_INSERT_PAGE", false);
            monthTicketMode = bundle.getBoolean("BUNDLE_TYPE_MONTH_TICKET", false);
            accountAmount = UserHelper.getCoins();
            // Month-ticket mode maps to type 0; any other mode maps to 1.
            monthTicketType = (monthTicketMode ? 0 : 1);
        }
        // Built outside the null check so loadGears can always call it, even with a bookId of 0.
        styleHandler = new RewardPagLoader(bookId);
    }

    @Override
    public void onFinish() {
        // Hides loading and reveals the gear panel. The gears shown are the ones loadGears built
        // before it passed this presenter to styleHandler.
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading(false, 1);
        getView().updateGears(gears);
        getView().showRewardPanel();
    }

    public void loadTopRank() {
        NetManager.getInstance().request(ApiUrls.MONTH_TICKET_RANK, new JsonCallback<JSONObject>("") {

            @Override
            public void onFail(NetException nex) {
                super.onFail(nex);
                if (!isViewAttached()) {
                    return;
                }
                // Rank failures are shown with type 0, while gear failures use type 1.
                getView().showError(nex.code, nex.msg, 0);
            }

            @Override
            public void onSuccess(JSONObject js, boolean isCache) {
                super.onSuccess(js, isCache);
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoading(false, 0);
                JSONArray rankList = js.optJSONArray("topRank");
                // Rebuilt on every call, replacing the previous list, including after the delayed
                // reloads that follow a vote or reward.
                rankUsers = new ArrayList<>();
                if (rankList != null && rankList.length() > 0) {
                    for (int i = 0; i < rankList.length(); i++) {
                        JSONObject obj = rankList.optJSONObject(i);
                        RankUser rankUser = new RankUser();
                        rankUser.userName = obj.optString("username");
                        rankUser.nick = obj.optString("nick");
                        rankUser.avatar = obj.optString("avatar");
                        rankUser.num = obj.optString("num");
                        rankUsers.add(rankUser);
                    }
                }
                // 补充前三名空白用户占位
                for (int i = rankUsers.size(); i < 3; i++) {
                    rankUsers.add(new RankUser(ResourceUtil.getString(R.string.none_reward_user)));
                }
                // Swaps the first two entries, so [A, B, C] becomes [B, A, C].
                Collections.swap(rankUsers, 0, 1);

                RankInfo rankInfo = new RankInfo();
                rankInfo.monthTotal = js.optInt("monthTotal");
                rankInfo.usableTotal = js.optInt("usableTotal");
                rankInfo.userTotal = js.optInt("userTotal");
                rankInfo.todayTotal = js.optInt("todayTotal");
                rankInfo.rankLink = js.optString("rankLink");
                JSONObject rankData = js.optJSONObject("rank");
                if (rankData != null) {
                    JSONObject presentRank = rankData.optJSONObject("presentRank");
                    if (presentRank != null) {
                        int ranking = presentRank.optInt("index");
                        rankInfo.rankIndex = ranking;
                        // An index of -1 means the book is unranked. The vote needed is 1 unless
                        // endRank is the last slot, then it is gap + 1. For example, endRank num
                        // 120 and monthTotal 100 give 21.
                        if (ranking == -1) {
                            JSONObject endRank = rankData.optJSONObject("endRank");
                            if (endRank != null) {
                                int lowestPoint = endRank.optInt("num");
                                boolean isLast = endRank.optBoolean("isLast");
                                int gap = lowestPoint - rankInfo.monthTotal;
                                int vote = 1;
                                if (isLast) {
                                    vote = gap + 1;
                                }
                                rankInfo.rankText = "距离上榜还需 " + vote + " 票";
                                rankInfo.rankSpan = highlightText(rankInfo.rankText, String.valueOf(vote));
                            }
                        } else if (ranking == 1) {
                            JSONObject nextRank = rankData.optJSONObject("nextRank");
                            if (nextRank != null) {
                                int numNext = nextRank.optInt("num");
                                rankInfo.rankText = "本月月票榜第 1 名";
                                rankInfo.rankSpan = highlightText(rankInfo.rankText, "1");
                                int nextBook = nextRank.optInt("bookId");
                                if (nextBook != 0) {
                                    rankInfo.gapText = "超过第二名 " + (rankInfo.monthTotal - numNext) + " 票";
                                    rankInfo.gapSpan = highlightText(rankInfo.gapText, (rankInfo.monthTotal - numNext) + "");
                                }
                            }
                        } else {
                            // For any other rank, the votes needed to pass preRank work out as
                            // follows: 300 against 280 gives 21, and a tie gives 1. If preRank is
                            // lower, vote stays 0.
                            JSONObject preRank = rankData.optJSONObject("preRank");
                            if (preRank != null) {
                                int numPre = preRank.optInt("num");
                                int vote = 0;
                                if (numPre > rankInfo.monthTotal) {
                                    vote = numPre - rankInfo.monthTotal + 1;
                                } else if (numPre == rankInfo.monthTotal) {
                                    vote = 1;
                                }
                                rankInfo.rankText = "本月月票榜第 " + ranking + " 名";
                                rankInfo.rankSpan = highlightText(rankInfo.rankText, String.valueOf(ranking));
                                rankInfo.gapText = "再得 " + vote + " 票排名上升";
                                rankInfo.gapSpan = highlightText(rankInfo.gapText, String.valueOf(vote));
                            }
                        }
                    }
                }
                // The user's own ticket total is passed to UserHelper before the view is
                // refreshed.
                UserHelper.setUserType(rankInfo.userTotal);
                getView().updateTopUsers(rankUsers);
                getView().updateRankInfo(rankInfo);
            }
        }, RequestParams.param("bookId", String.valueOf(bookId)));
    }

    public void loadGears() {
        NetManager.getInstance().request(ApiUrls.REWARD_GEAR, new JsonCallback<JSONObject>("") {
            @Override
            public void onFail(NetException nex) {
                super.onFail(nex);
                if (!isViewAttached()) {
                    return;
                }
                // The failure is stored for later use, and the view is told with type 1.
                errorCode = nex.code;
                errorMessage = nex.msg;
                getView().showError(nex.code, nex.msg, 1);
            }

            @Override
            public void onSuccess(JSONObject js, boolean isCache) {
                super.onSuccess(js, isCache);
                if (!isViewAttached()) {
                    return;
                }
                // The server balance overrides the coin value read in onCreate.
                accountAmount = js.optInt("accountAmount");
                monthTicketGear = js.optInt("monthTicketGear");
                JSONArray gearList = js.optJSONArray("gearList");
                gears = new ArrayList<>();
                if (gearList != null && gearList.length() > 0) {
                    // Only the first five server gears are used; any extras are dropped.
                    int length = Math.min(gearList.length(), 5);
                    for (int i = 0; i < length; i++) {
                        RewardGear gear = new RewardGear();
                        JSONObject obj = gearList.optJSONObject(i);
                        gear.name = obj.optString("name");
                        gear.amount = obj.optInt("amount");
                        gear.picUrl = obj.optString("picUrl");
                        gear.ticketGear = monthTicketGear;
                        gears.add(gear);
                    }
                }
                // The first gear is preselected, and the balance is shown only when at least one
                // server gear exists.
                if (gears.size() > 0) {
                    selectedGear = (RewardGear) gears.get(0);
                    setRewardAmount(selectedGear.amount);
                    getView().updateBalance(accountAmount);
                }
                // 末尾追加自定义金额输入项
                gears.add(new RewardGear(2, monthTicketGear));
                // Style loading starts only after gears is complete, with this presenter passed
                // along with the style string.
                styleHandler.loadPagFiles(js.optString("rewardStyle"), RewardPresenter.this);
            }
        }, RequestParams.param("bookId", String.valueOf(bookId)), RequestParams.param("chapterId", getChapterIdText()));
    }

    public void selectGear(RewardGear gear) {
        // Tapping the already-selected custom entry reopens the keyboard, while a repeat tap on
        // any other gear does nothing.
        if (gear == selectedGear) {
            if (gear.viewType == 2) {
                showInputKeyboard(inputText);
            }
            return;
        }
        selectedGear = gear;
        if (gear.viewType != 2) {
            setRewardAmount(gear.amount);
        } else {
            // The custom entry takes its amount from the input text, with 0 as the parse fallback.
            // If no input is bound, rewardAmount keeps the previous gear's value.
            if (inputText != null) {
                setRewardAmount(AmountParser.parseInt(inputText.getText().toString(), 0));
            }
        }
        // The whole adapter is refreshed so the selection highlight moves.
        getView().getGearAdapter().notifyDataSetChanged();
    }

    public void setRewardAmount(int amount) {
        this.rewardAmount = amount;
        // The field and the view always change together; all amount changes in this presenter go
        // through here.
        getView().updateRewardAmount(amount);
    }

    public void bindInput(EditText inputText, TextView customLabel) {
        this.customLabel = customLabel;
        this.inputText = inputText;
        // Must run before the custom entry or keyboard helpers can use the input, and
        // keyboardLayout also tracks this field.
        this.getView().keyboardLayout.bindEditText(inputText);
    }

    public void showInputKeyboard(EditText inputText) {
        if (!inputFocused && inputText != null) {
            // The input is made focusable first, because requestFocus does not take effect on a
            // view that cannot take focus.
            setInputFocusable(inputText, true);
            getView().keyboardLayout.onKeyboardShow();
            inputText.requestFocus();
            KeyboardUtil.showSoftKeyboard(inputText, true);
        }
    }

    public void hideInputKeyboard(EditText inputText) {
        if (inputFocused) {
            if (inputText != null) {
                // Hides the keyboard and then drops focusability, so touches cannot refocus the
                // input until showInputKeyboard runs.
                KeyboardUtil.hideSoftKeyboard(getView().keyboardLayout);
                setInputFocusable(inputText, false);
            }
        }
    }

    public void setInputFocusable(EditText inputText, boolean focusable) {
        if (inputText != null) {
            inputText.setFocusable(focusable);
            inputText.setFocusableInTouchMode(focusable);
        }
    }

    public void resetCustomLabel() {
        if (customLabel != null) {
            // The "自定义" label and its color are restored only when the input parses to zero, and a
            // non-zero custom amount leaves the label as it is.
            if (AmountParser.parseInt(inputText.getText().toString(), 0) == 0) {
                customLabel.setText("自定义");
                customLabel.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
            }
        }
    }

    public void submitReward() {
        // The network check comes first, then the zero-amount check, and only then does the
        // progress dialog appear.
        if (NetUtil.isInvalid()) {
            ToastUtil.showToastRes(R.string.common_net_error);
            return;
        }
        if (rewardAmount == 0) {
            ToastUtil.showToast("请输入打赏金额");
            return;
        }
        NetManager.getInstance().showProgressDialog(true, "打赏中");
        String url = ApiUrls.REWARD;
        NetManager.getInstance().request(url, new JsonCallback<Object>("") {

            @Override
            public void onFail(NetException nex) {
                super.onFail(nex);
                // The report is sent before the attach check, so failures are logged even after
                // the view is gone.
                sendRewardReport(nex.code + "-" + nex.msg);
                if (!isViewAttached()) {
                    return;
                }
                // Code 4006 and code 10000 get fixed toasts, and any other code shows the server
                // message.
                if (nex.code == 4006) {
                    ToastUtil.showToast("重复提交");
                } else if (nex.code == 10000) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.order_need_recharge));
                } else {
                    ToastUtil.showToast(nex.msg);
                }
            }

            @Override
            public void onSuccess(Object js, boolean isCache) {
                super.onSuccess(js, isCache);
                // The flag clear and the success report also run before the attach check.
                PayResultFlag.clear();
                sendRewardReport(null);
                if (!isViewAttached()) {
                    return;
                }
                if (inputFocused) {
                    hideInputKeyboard(inputText);
                }
                // The balance is deducted locally instead of being fetched again; for example,
                // 1000 minus a 300 reward shows 700.
                accountAmount -= rewardAmount;
                getView().updateBalance(accountAmount);
                UserHelper.setTrialState(accountAmount);
                addRewardMessage(bookId, rewardAmount);
                getView().onRewardSuccess();
                // 打赏达到月票档位时赠送月票并刷新排行
                if (monthTicketGear != 0) {
                    if (rewardAmount >= monthTicketGear) {
                        ticketAmount += rewardAmount / monthTicketGear;
                        ToastUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadTopRank();
                            }
                        }, 1000L);
                    }
                }
                // Called after every successful reward, so each amount is added to the result
                // Intent.
                setResultWithAmount();
            }
        }, RequestParams.param("bookId", String.valueOf(bookId))
                , RequestParams.param("chapterId", getChapterIdText())
                , RequestParams.param("amount", String.valueOf(rewardAmount))
                , RequestParams.param("type", insertPageMode ? "4" : ""));
    }

    public void submitVote() {
        // Ignores taps while an animation cycle started by a previous vote is still running.
        if (submitting) {
            return;
        }
        if (NetUtil.isInvalid()) {
            ToastUtil.showToastRes(R.string.common_net_error);
            return;
        }
        ToastUtil.showLoading();
        NetManager.getInstance().request(ApiUrls.MONTH_TICKET_VOTE, new ApiCallback<Object>("投票失败") {

            @Override
            public void onFail(NetException nex) {
                super.onFail(nex);
                // A failure only hides loading and logs the result, leaving the screen unchanged.
                ToastUtil.hideLoading();
                sendVoteReport(nex.code + "-" + nex.msg);
            }

            @Override
            public void onSuccess(Object js, boolean isCache) {
                super.onSuccess(js, isCache);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.hideLoading();
                // One ticket is added per vote, matching the num=1 request parameter.
                ticketAmount += 1;
                setRewardResult();
                sendVoteReport(null);
                // The animation starts 50 ms later and checks again that the view is attached.
                ToastUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        playRewardAnimation();
                    }
                }, 50L);
            }
        }, RequestParams.param("bookId", String.valueOf(bookId))
                , RequestParams.param("num", String.valueOf(1)));
    }

    /**
     * 数字高亮
     */
    public SpannableString highlightText(String text, String subText) {
        SpannableString ss = new SpannableString(text);
        // A null subText returns the text without any spans.
        if (subText != null) {
            final int subTextLen = subText.length();
            if (text == null) {
                return ss;
            }
            // Only the first match is highlighted; for example, "再得 21 票排名上升" with "21" colours
            // and bolds indices 3 to 5.
            int start = text.indexOf(subText);
            int textLen = text.length();
            if (start != -1 && (start + subTextLen) <= textLen) {
                int end = start + subTextLen;
                ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.BranColor_Main_D)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public RewardGear getSelectedGear() {
        return selectedGear;
    }


    /**
     * 月票动效
     */
    private void playRewardAnimation() {
        // The offset by which the top layout slides up, taken from a dimension resource.
        final int statusBarHeight = ResourceUtil.getDimen(R.dimen.dp_134);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 600);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Setting the flag here blocks new votes until playExitAnimation finishes.
                submitting = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isViewAttached()) {
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                // Over values 0 to 300, the top layout moves from 0 to minus the offset; at 150 it
                // sits at half the offset.
                if (currentValue < moveThreshold) {
                    float moveFactor = (currentValue / moveThreshold);
                    getView().topLayout.setTranslationY(-statusBarHeight * moveFactor);
                }
                // The bottom bar fades from alpha 1 at value 0 to 0 at value 100.
                float bottomBarAlpha = 1 - currentValue / fadeThreshold;
                getView().bottomLayout.setAlpha(bottomBarAlpha);
                if (currentValue > fadeThreshold) {
                    // Above 100, the result text fades in and reaches alpha 1 at value 300.
                    float textAlpha = (currentValue - fadeThreshold) / (float) scaleThreshold;
                    getView().resultText.setAlpha(textAlpha);
                }
                // Between 300 and 500, the result layout grows from scale 1 to 1.5 around its
                // left-centre point; at 400 it is 1.25.
                if (currentValue > moveThreshold && currentValue < moveThreshold + scaleThreshold + 1) {
                    float scaleRatio = 1 + (currentValue - moveThreshold) / (float) scaleThreshold * 0.5f;
                    getView().resultLayout.setPivotX(0);
                    getView().resultLayout.setPivotY(getView().resultLayout.getHeight() / 2f);
                    getView().resultLayout.setScaleX(scaleRatio);
                    getView().resultLayout.setScaleY(scaleRatio);
                }
            }
        });
        animator.start();
        // 刷新 票数
        ToastUtil.postDelayed(() -> {
            if (!isViewAttached()) {
                return;
            }
            getView().rankInfo.monthTotal = getView().rankInfo.monthTotal + 1;
            getView().rankInfo.userTotal = getView().rankInfo.userTotal + 1;
            getView().updateRankInfo(getView().rankInfo);
            loadTopRank();
        }, 550L);
        ToastUtil.postDelayed(() -> {
            if (!isViewAttached()) {
                return;
            }
            getView().scrollRankList();
        }, 500L);
        // 最后执行退出动画
        ToastUtil.postDelayed(() -> {
            if (!isViewAttached()) {
                return;
            }
            playExitAnimation();
        }, 2000L);
    }

    public void playExitAnimation() {
        final int statusBarHeight = ResourceUtil.getDimen(R.dimen.dp_134);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 600);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag here is what allows the next vote.
                submitting = false;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isViewAttached()) {
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                // The result layout shrinks back from scale 1.5 to 1 over values 0 to 200; at 100
                // it is 1.25.
                if (currentValue < scaleThreshold) {
                    float scaleRatio = 1.5f - currentValue / scaleThreshold * 0.5f;
                    getView().resultLayout.setPivotX(0);
                    getView().resultLayout.setPivotY( getView().resultLayout.getHeight() / 2f);
                    getView().resultLayout.setScaleX(scaleRatio);
                    getView().resultLayout.setScaleY(scaleRatio);
                } else {
                    getView().resultLayout.setScaleX(1f);
                    getView().resultLayout.setScaleY(1f);
                }
                // Between 200 and 500, the top layout slides from minus the offset back to 0, and
                // it is pinned at 0 after that.
                if (currentValue > scaleThreshold) {
                    if (((currentValue - scaleThreshold) / moveThreshold) < 1) {
                        float moveFactor = ((currentValue - scaleThreshold) / moveThreshold);
                        getView().topLayout.setTranslationY(-statusBarHeight + statusBarHeight * moveFactor);
                    } else {
                        getView().topLayout.setTranslationY(0);
                    }
                }
                if (currentValue > moveThreshold) {
                    // The result text fades from alpha 1 at value 300 to 0 at value 400.
                    float alpha = 1.0f - (currentValue - moveThreshold) / fadeThreshold;
                    getView().resultText.setAlpha(alpha);
                }
                if (currentValue > fadeThreshold + moveThreshold) {
                    // The bottom bar fades back in from value 400 and reaches alpha 1 at 500.
                    float fadeFactor = (currentValue - (fadeThreshold + moveThreshold)) / fadeThreshold;
                    getView().bottomLayout.setAlpha(fadeFactor);
                }
            }
        });
        animator.start();
    }

    private void addRewardMessage(int bookId, int rewardAmount) {
        MessageList.RewardMessage rewardMsg = new MessageList.RewardMessage("reward");
        rewardMsg.setUserName(UserHelper.getAccountId());
        rewardMsg.setUserNick(UserHelper.getDisplayName());
        rewardMsg.setBookId(bookId);
        rewardMsg.setAmount(rewardAmount);
        rewardMsg.setTimestamp(DateUtil.getNowMills());
        // The roll view's visible count grows by one per local reward, up to a cap of five.
        int ind = getView().getMessageRollView().getShowCount();
        if (ind < 5) {
            getView().getMessageRollView().setShowCount(ind + 1);
        }
        getView().getMessageRollView().addMessage(rewardMsg, false);
    }

    private void sendRewardReport(String failReason) {
        // A null failReason marks success; otherwise the reason is sent as "code-message".
        StatUtil.onEvent("reward_result"
                , "bookId", String.valueOf(bookId)
                , "chapterId", getChapterIdText()
                , "rewardAmount", rewardAmount
                , "isSuccess", failReason == null
                , "failReason", failReason);
    }

    public String getChapterIdText() {
        // Non-positive ids become null, and this value is passed as the chapterId parameter to
        // requests and reports.
        return chapterId > 0 ? String.valueOf(chapterId) : null;
    }

    private void sendVoteReport(String failReason) {
        StatUtil.onEvent("vote_result"
                , "bookId", String.valueOf(bookId)
                , "isSuccess", failReason == null
                , "failReason", failReason);
    }

    /**
     * 加载打赏记录
     */
    public void loadRewardRecords() {
        NetManager.getInstance().request(ApiUrls.REWARD_MESSAGE_LIST, new JsonCallback<JSONObject>("") {
            @Override
            public void onFail(NetException nex) {
                super.onFail(nex);
            }

            @Override
            public void onSuccess(JSONObject js, boolean isCache) {
                super.onSuccess(js, isCache);
                if (!isViewAttached()) {
                    return;
                }
                // Messages are appended to rewardMessages, so repeated calls accumulate. The view
                // updates only when the response has entries.
                JSONArray rewardArray = js.optJSONArray("rewardList");
                if (rewardArray != null && rewardArray.length() > 0) {
                    for (int i = 0; i < rewardArray.length(); i++) {
                        JSONObject rewardObj = rewardArray.optJSONObject(i);
                        MessageList.RewardMessage rewardMsg = new MessageList.RewardMessage("reward");
                        rewardMsg.messageType = rewardObj.optString("messageType");
                        rewardMsg.setUserName(rewardObj.optString("userName"));
                        // The display name is built from both the user name and the nick.
                        rewardMsg.setUserNick(UserHelper.buildDisplayName(rewardMsg.userName, rewardObj.optString("userNick")));
                        rewardMsg.setBookId(rewardObj.optInt("bookId"));
                        rewardMsg.setAmount(rewardObj.optInt("amount"));
                        rewardMsg.setTimestamp(rewardObj.optLong("ts"));
                        rewardMessages.add(rewardMsg);
                    }
                    getView().updateRewardMessages(rewardMessages);
                }
            }
        }, RequestParams.param("size", String.valueOf(10))
                , RequestParams.param("bookId", String.valueOf(bookId))
                , RequestParams.param("type", "reward"));
    }


    public void setRewardResult() {
        //投票后，自动设置结果
        //结果通过intent返回，如果多次点赠基础上做累加
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (resultBuilder == null) {
            resultBuilder = new StringBuilder();
        }
        // A comma goes before every value after the first, so a reward of 50 followed by a vote
        // gives "50,100" and then ["50", "100"].
        if (!TextUtils.isEmpty(resultBuilder)) {
            resultBuilder.append(",");
        }
        resultBuilder.append((100));
        String value = resultBuilder.toString();
        String[] arr = value.split(",");
        resultIntent.putExtra("RESULT_REWARD_AMOUNT", arr);
        // The ticket count is always attached here, even when it is zero.
        resultIntent.putExtra("RESULT_TICKET_AMOUNT", ticketAmount);
        getView().setResult(Activity.RESULT_OK, resultIntent);
    }

    public void setResultWithAmount() {
        //打赏完成后，自动设置结果
        //结果通过intent返回，如果多次点赠基础上做累加
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (resultBuilder == null) {
            resultBuilder = new StringBuilder();
        }
        if (!TextUtils.isEmpty(resultBuilder)) {
            resultBuilder.append(",");
        }
        resultBuilder.append(rewardAmount);
        String value = resultBuilder.toString();
        String[] arr = value.split(",");
        resultIntent.putExtra("RESULT_REWARD_AMOUNT", arr);
        // Unlike setRewardResult, the ticket count is attached only after at least one ticket has
        // been earned.
        if (ticketAmount > 0) {
            resultIntent.putExtra("RESULT_TICKET_AMOUNT", ticketAmount);
        }
        getView().setResult(Activity.RESULT_OK, resultIntent);
    }
}
