/*
 * Builds two ranking tabs for a book: tab 0 is the fans ranking and tab 1 is the reward-amount
 * ranking. Both are fetched with the book id that onCreate reads from the arguments. Each success
 * callback resets its list, stores summary numbers in shared fields and calls a builder. The
 * builder turns the rankList array into rows for that tab's recycler view, then fills a bottom
 * panel with the current user's position. Failures go to showTabError, which shows an empty or
 * error state on the tab and hides its bottom panel. Both requests write isClassificationLevelOne,
 * so the later response wins.
 */
package app.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.RewardFansListFragment;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.BookStatusItem;
import app.channel.item.RewardListItem;
import app.channel.item.RewardListItem.RewardItem;

import app.user.UserHelper;

import app.net.JsonCallback;
import http.RequestParams;

import app.list.ListItem;

import app.net.NetManager;

import app.api.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 打赏、粉丝榜列表 presenter
 */
public class RewardFansListPresenter extends FragmentPresenter<RewardFansListFragment> {

    /**
     * Rebuilt on each fans response. It holds at most four grouped rows, one per rank band.
     */
    public ArrayList<BookStatusItem> fansGroups;// 粉丝榜列表数据
    /**
     * Rebuilt on each reward response and filled by buildAmountRankTab through a local alias.
     */
    public ArrayList<RewardItem> amountRankItems;// 打赏列表数据

    public String bookId;// 书籍id
    public String fansFirst;
    public String fansSecond;
    public String fansThird;
    public int fansGrade;
    /**
     * Total for the fans panel; amount2 holds the reward ranking's own total.
     */
    public int amount = 0;
    public int amount2 = 0;
    /**
     * These defaults are replaced on every fans response, and a missing key sets them to 0 instead
     * of keeping the default. Of the three, only level3Value is passed on to the fans panel.
     */
    public int level1Value = 10000000;
    public int level2Value = 1000000;
    public int level3Value = 100000;
    public boolean isClassificationLevelOne;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // bookId falls back to an empty string when its key is absent, but stays null if there
            // are no arguments at all.
            bookId = bundle.getString("book_id", "");
            fansFirst = bundle.getString("FANS_1ST");
            fansSecond = bundle.getString("FANS_2ND");
            fansThird = bundle.getString("FANS_3RD");
        }
    }

    public void requestFansRank() {
        NetManager.getInstance().requestWithParams(ApiUrls.FANS_RANK_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                showTabError(0, e.code);
            }

            @Override
            public void onSuccess(JSONObject json, boolean isFromCache) {
                // The fields are written before buildFansRankTabs checks attachment, so they
                // update even when the view is gone.
                super.onSuccess(json, isFromCache);

                fansGroups = new ArrayList<>();
                amount = json.optInt("amount", 0);
                fansGrade = json.optInt("fansGrade", 0);
                level1Value = json.optInt("level1Value", 0);
                level2Value = json.optInt("level2Value", 0);
                level3Value = json.optInt("level3Value", 0);
                // A missing classificationLevelOne key counts as true.
                isClassificationLevelOne = json.optInt("classificationLevelOne", 1) == 1;
                buildFansRankTabs(json);
            }
        }, RequestParams.of("bookId", bookId));
    }

    public void requestAmountRank() {
        NetManager.getInstance().requestWithParams(ApiUrls.AMOUNT_RANK_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                showTabError(1, e.code);
            }

            @Override
            public void onSuccess(JSONObject json, boolean isFromCache) {
                super.onSuccess(json, isFromCache);

                amountRankItems = new ArrayList<>();
                amount2 = json.optInt("amount", 0);
                isClassificationLevelOne = json.optInt("classificationLevelOne", 1) == 1;
                buildAmountRankTab(json);
            }
        }, RequestParams.of("bookId", bookId));
    }

    /**
     * 构建打赏榜tab
     */
    private void buildAmountRankTab(JSONObject json) {
        if (!isViewAttached()) return;
        JSONArray amountGroups = json.optJSONArray("rankList");
        // rewardGroups aliases amountRankItems, so the parsed entries land in the field itself.
        ArrayList<RewardItem> rewardGroups = amountRankItems;
        if (amountGroups != null && amountGroups.length() != 0) {
            for (int i = 0; i < amountGroups.length(); i++) {
                JSONObject itemObj = amountGroups.optJSONObject(i);
                RewardItem statusItem = new RewardItem(
                        itemObj.optString("username"),
                        itemObj.optString("nick"),
                        itemObj.optString("avatar"),
                        itemObj.optInt("amount"),
                        itemObj.optInt("fansGrade"),
                        itemObj.optBoolean("gold"),
                        itemObj.optBoolean("silver"),
                        itemObj.optInt("type", 0));
                rewardGroups.add(statusItem);
            }
        }
        // Index 1 is the reward tab; its recycler view receives the rows built below.
        BasePageRecyclerView optimizeRecyclerView = getView().tabPageView.getRecyclerView(1);
        int myRank = -1;
        boolean rewarded = false;
        String accountId = UserHelper.getAccountId();
        int rewardMin = 0;
        int rewardFirstCount = 0;
        ArrayList<ListItem> items = new ArrayList<>();
        if (rewardGroups == null || rewardGroups.size() == 0) {
            optimizeRecyclerView.setNoData(true);
        } else {
            ArrayList<RewardItem> top3 = new ArrayList<>();
            // The first three entries are gathered into one combined header row. That row is
            // emitted at index 2, or at the last entry if the list is shorter. Later entries
            // become rows of their own. For example, five entries give a header holding 3 entries
            // plus two single rows; two entries give just a header holding 2 entries, flagged
            // last.
            for (int i = 0; i < rewardGroups.size(); i++) {
                RewardItem item = rewardGroups.get(i);
                // The user's position is the index of the last entry whose title equals the
                // account id. myRank stays -1 when no entry matches.
                if (TextUtils.equals(item.title, accountId)) {
                    myRank = i;
                    rewarded = true;
                }
                if (i < 3) {
                    top3.add(item);
                    if (i == 2 || i == rewardGroups.size() - 1) {
                        RewardListItem rewardItem = new RewardListItem(top3, bookId);
                        if (rewardGroups.size() <= 3) {
                            rewardItem.isLastItem = true;
                        }
                        items.add(rewardItem);
                    }
                } else {
                    items.add(item);
                }

                // 第一名
                if (i == 0) {
                    // rewardFirstCount is the top entry's count; the threshold below is the count
                    // of the final entry.
                    rewardFirstCount = rewardGroups.get(0).count;
                }
                // 打榜门槛
                if (i == rewardGroups.size() - 1) {
                    rewardMin = rewardGroups.get(i).count;
                }
            }
            // Whichever row ends the list is flagged last, whether it is the header or a single
            // row. items cannot be empty here because rewardGroups has at least one entry.
            items.get(items.size() - 1).isLastItem = true;
            optimizeRecyclerView.setData(items, true);
        }

        getView().rightBottomView.setVisibility(View.VISIBLE);
        // An unranked user gets position 0. The count passed is the number of entries, not rows.
        getView().rightBottomView.bindAmountRank(rewarded, myRank + 1, amount2, rewardFirstCount, rewardMin, rewardGroups.size());
    }


    /**
     * 构建粉丝榜tab
     */
    private void buildFansRankTabs(JSONObject json) {
        if (!isViewAttached()) return;
        ArrayList<BookStatusItem> rankGroups = new ArrayList<>();
        JSONArray data = json.optJSONArray("rankList");
        if (data != null && data.length() != 0) {
            int statusId = 0;
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemObj = data.optJSONObject(i);
                ArrayList<BookStatusItem.StatusEntry> statuses = new ArrayList<>();
                // Each rankList entry becomes its own single-entry group, numbered from 1 by
                // statusId in response order.
                BookStatusItem.StatusEntry statusItem = new BookStatusItem.StatusEntry(
                        itemObj.optString("username"),
                        itemObj.optString("nick"),
                        itemObj.optString("avatar"),
                        itemObj.optInt("fansValue"),
                        itemObj.optInt("fansGrade"),
                        itemObj.optBoolean("gold"),
                        itemObj.optBoolean("silver"),
                        ++statusId,
                        itemObj.optInt("type", 0));
                statuses.add(statusItem);
                BookStatusItem bookStatusItem = new BookStatusItem(statuses);
                if (statuses.size() > 0) {
                    rankGroups.add(bookStatusItem);
                }
            }
        }

        ArrayList<BookStatusItem.StatusEntry> rank1th = new ArrayList<>();
        ArrayList<BookStatusItem.StatusEntry> rank2nd = new ArrayList<>();
        ArrayList<BookStatusItem.StatusEntry> rank3rd = new ArrayList<>();
        ArrayList<BookStatusItem.StatusEntry> rankNum = new ArrayList<>();

        String rankIconFirst = "";
        String rankIconFirstTxt = "";
        String rankIconFirstName = "";

        String rankIconSecond = "";
        String rankIconSecondTxt = "";
        String rankIconSecondName = "";

        // Scans the groups in order. The first entry with enabled set supplies the first icon,
        // display text and label, and the first with visible set supplies the second. Every entry
        // is also sorted into a band by rankTab of its max.
        for (int i = 0; i < rankGroups.size(); i++) {
            BookStatusItem curStatus = rankGroups.get(i);
            if (curStatus.statuses != null && curStatus.statuses.size() > 0) {
                BookStatusItem.StatusEntry statusEntry = curStatus.statuses.get(0);
                if (statusEntry.enabled && TextUtils.isEmpty(rankIconFirst)) {
                    rankIconFirst = statusEntry.icon;
                    rankIconFirstTxt = UserHelper.buildDisplayName(statusEntry.label, statusEntry.value);
                    rankIconFirstName = statusEntry.label;
                }

                if (statusEntry.visible && TextUtils.isEmpty(rankIconSecond)) {
                    rankIconSecond = statusEntry.icon;
                    rankIconSecondTxt = UserHelper.buildDisplayName(statusEntry.label, statusEntry.value);
                    rankIconSecondName = statusEntry.label;
                }

                if (rankTab(statusEntry.max) == 1) {
                    rank1th.add(statusEntry);
                } else if (rankTab(statusEntry.max) == 2) {
                    rank2nd.add(statusEntry);
                } else if (rankTab(statusEntry.max) == 3) {
                    rank3rd.add(statusEntry);
                } else {
                    rankNum.add(statusEntry);
                }
            }
        }

        // Bands 1 and 2 are added even when empty, as long as their icon text was found; bands 3
        // and 4 are added only when they have entries. maxLines tags each group with its band
        // number. progress holds the entry count in bands 1 to 3 and is left unset in band 4.
        if (!rank1th.isEmpty() || !TextUtils.isEmpty(rankIconFirstTxt)) {
            BookStatusItem statusItem = new BookStatusItem(rank1th);
            statusItem.name = bookId;
            statusItem.selected = true;
            statusItem.progress = rank1th.size();
            statusItem.cover = rankIconFirstTxt;
            statusItem.author = rankIconFirst;
            statusItem.intro = rankIconFirstName;
            statusItem.maxLines = 1;// 用于标记
            fansGroups.add(statusItem);
        }

        if (!rank2nd.isEmpty() || !TextUtils.isEmpty(rankIconSecondTxt)) {
            BookStatusItem statusItem = new BookStatusItem(rank2nd);
            statusItem.name = bookId;
            statusItem.selected = true;
            statusItem.progress = rank2nd.size();
            statusItem.cover = rankIconSecondTxt;
            statusItem.author = rankIconSecond;
            statusItem.intro = rankIconSecondName;
            statusItem.maxLines = 2;// 用于标记
            fansGroups.add(statusItem);
        }

        if (!rank3rd.isEmpty()) {
            BookStatusItem statusItem = new BookStatusItem(rank3rd);
            statusItem.name = bookId;
            statusItem.selected = true;
            statusItem.progress = rank3rd.size();
            statusItem.maxLines = 3;// 用于标记
            fansGroups.add(statusItem);
        }

        if (!rankNum.isEmpty()) {
            BookStatusItem statusItem = new BookStatusItem(rankNum);
            statusItem.name = bookId;
            statusItem.selected = true;
            statusItem.maxLines = 4;// 用于标记
            fansGroups.add(statusItem);
        }

        // Index 0 is the fans tab, matching the index showTabError uses for fans failures.
        BasePageRecyclerView optimizeRecyclerView = getView().tabPageView.getRecyclerView(0);
        String accountId = UserHelper.getAccountId();
        boolean fanned = false;
        int myRank = -1;
        int fansMin = 0;
        int fanRanks = 0;
        int fansPreGrade = -1;
        if (rankGroups.size() == 0) {
            optimizeRecyclerView.setNoData(true);
        } else {
            // Walks the single-entry groups in order. On a label matching the account id, myRank
            // takes that index and fansPreGrade takes the min of the entry just above;
            // fansPreGrade stays -1 for the top spot. Example: five entries with the user at index
            // 2 give myRank 2, passed as 3, fansPreGrade from index 1, fansMin from index 4 and
            // fanRanks 5.
            for (int i = 0; i < rankGroups.size(); i++) {
                if (TextUtils.equals(rankGroups.get(i).statuses.get(0).label, accountId)) {
                    if (i > 0) {
                        fansPreGrade = rankGroups.get(i - 1).statuses.get(0).min;
                    }
                    myRank = i;
                    fanned = true;
                }
                // 打榜门槛
                if (i == rankGroups.size() - 1) {
                    fansMin = rankGroups.get(i).statuses.get(0).min;
                    fanRanks = i + 1;
                }
            }
            // The view receives its own copy of the grouped list rather than the field itself.
            optimizeRecyclerView.setData(new ArrayList<>(fansGroups), true);
        }

        getView().leftBottomView.setVisibility(View.VISIBLE);
        // myRank + 1 turns the zero-based index into a display position, and -1 becomes 0 for a
        // user not on the list.
        getView().leftBottomView.bindFansRank(fanned, myRank + 1, amount, fansGrade, fansMin, fanRanks, fansPreGrade, level3Value);
    }

    /**
     * Maps a max value to a band: 13 or more gives 1, 12 gives 2, 11 gives 3, and anything lower,
     * negatives included, gives 4. For example, max 15 lands in band 1 and max 7 in band 4.
     */
    private int rankTab(int max) {
        int rank;
        if (max >= 13) {
            rank = 1;
        } else if (max == 12) {
            rank = 2;
        } else if (max == 11) {
            rank = 3;
        } else {
            rank = 4;
        }
        return rank;
    }

    /**
     * 显示错误信息
     */
    private void showTabError(int index, int code) {
        // Index 0 targets the fans tab and 1 the reward tab. After either branch, that tab's
        // bottom panel is hidden.
        if (!isViewAttached()) return;
        // 榜单已关闭
        if (code == 10003) {
            // For this code the tab shows an empty state with a closed-list message instead of the
            // generic error view.
            getView().tabPageView.getRecyclerView(index).setNoData(true);
            getView().tabPageView.setEmptyText(index, ResourceUtil.getString(R.string.reward_list_closed));
        } else {
            getView().tabPageView.getRecyclerView(index).showError();
        }
        (index == 0 ? getView().leftBottomView : getView().rightBottomView).setVisibility(View.GONE);
    }
}
