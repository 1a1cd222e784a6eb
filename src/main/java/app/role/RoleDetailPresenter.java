/*
 * Holds the state of one actor's detail screen, fills it from network responses and tells the
 * attached RoleDetailFragment to redraw. loadActorInfo parses the detail payload into the public
 * fields the fragment reads, while loadDetail refreshes the summon-book count and, when asked,
 * rebuilds the actor list. summon and updateScore change the score and daily balance, and
 * checkLevelUp compares the new level with the stored one to show a prize and, for prize type 2,
 * reloads the list through loadDetail. buyRole and buySummonBook post purchases; buying another
 * actor calls reset and then loadActorInfo for that id. Every callback returns early when the view
 * is detached, because each one dereferences getView().
 */
package app.role;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.drawable.Triple;
import app.net.JsonCallback;
import http.RequestParams;
import app.list.ListItem;
import network.ApiCallback;
import app.net.NetManager;
import login.LoginChecker;
import app.role.dialogue.DialogueItem;
import app.role.level.ScoreLevelUtil;
import app.role.model.ActorItem;
import app.role.shelf.RoleConfigHelper;
import app.router.ToastUtil;
import stat.StatUtil;
import app.text.BookJsonParser;
import app.user.UserHelper;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.role.ui.fragment.RoleDetailFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色详情
 */
public class RoleDetailPresenter extends FragmentPresenter<RoleDetailFragment> {

    /**
     * Book of the current actor; loadDetail sends it to fetch the actor list, and loadActorInfo
     * replaces it from the response, clearing actorAdded and resetting the summon panel when it
     * changes.
     */
    public int bookId;
    public int fansCount; // 粉丝总数
    /**
     * Amount subtracted from the coin count after a successful summon-book purchase; loadActorInfo
     * overwrites it from the template, falling back to 100.
     */
    public int summonBookRatio = 100; // 召唤卡价格（品币）
    /**
     * loadActorInfo sets this to 0 when the template reports canFree; buyRole refreshes the
     * impression panel only when the value is above 0.
     */
    public int summonBookPrice = 1; // 召唤卡价格
    /**
     * Most updates pass the current value as the optInt fallback, so a missing field keeps it;
     * loadActorInfo accepts only counts above 0.
     */
    public int summonBookAmount = 0; // 召唤卡数量
    public int totalScore = 0; // 角色当前积分
    public int level = 0; // 角色当前⭐级别
    /**
     * summon sends nothing while this is 0, and a 30002 failure sets it to 0.
     */
    public int dayBalance = 100; // 每日印象余额
    public int dayTotal = 0; // 角色每日印象上限
    public boolean hasActorCard; // 是否已经获得角色卡
    public boolean hasActorInsert; // 是否包含角色插页
    public boolean hasMultipleCostumes; // 是否拥有多套服饰
    public boolean canPlayGame; // 是否可以玩游戏
    public boolean canInteract; // 是否可以交互
    public boolean unlocked; // 角色是否已解锁
    public String actorId; // from arguments 默认的角色Id
    public String defaultCostumeId;
    public String changingDialogueId;
    public String actionFile;
    public String actorBgUrl;
    public String actorUrl;
    public String showName;
    public String actorType;
    public String avatarUrl;
    public String bookName;
    public String normalAction;
    public ArrayList<DialogueItem> dialogues; // 角色简介台词
    public String debutDialogueId;
    public ArrayList<DialogueItem> giftDialogues;
    public ArrayList<DialogueItem> normalDialogues;
    /**
     * After loadActorInfo this holds exactly four slots, each indexed by order minus one; reset
     * empties it until the next load.
     */
    public ArrayList<DialogueItem> guessDialogues; // 共4个对话框。
    public ArrayList<String> freeActions;
    public ArrayList<ListItem> actorList; // 切换角色列表
    public ArrayList<Triple<Integer, String, Integer>> actorPrizes; // 角色奖励，int: 星级，string: 奖励内容，int: 奖励类型
    public String bookshelfText;
    public String guidePic = ""; // 指引图

    /**
     * When readyToRefresh is false, updateScore skips checkLevelUp and sets pendingRefresh
     * instead; within this class neither flag is read back or reset afterwards.
     */
    public boolean pendingRefresh = false;
    public boolean readyToRefresh = true;

    /**
     * Set to true by buyRole when the server reports a successful or existing ownership status.
     */
    public boolean purchased = false;

    // 是否已加载角色列表
    public boolean actorAdded = false;

    public boolean rolePageTransition; // 是否有页面转场动画

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, actorId stays null and rolePageTransition stays false.
        Bundle bundle = getView().getArguments();
        if (null != bundle) {
            actorId = bundle.getString("ACTOR_ID");
            rolePageTransition = bundle.getBoolean("rolePageTransition", false);
        }
    }

    // 召唤
    public void summon(int times) {
        // No request is sent once the daily balance is 0, the value a 30002 failure writes.
        if (dayBalance == 0) {
            return;
        }
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            return;
        }

        if (!LoginChecker.checkLogin()) {
            return;
        }

        // The times value is sent as the type parameter; the success path hands the returned score
        // and balance to updateScore.
        NetManager.getInstance().get(ApiUrls.ROLE_SUMMON, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) {
                    return;
                }
                // Only this error code changes state here; other failures get nothing beyond
                // super.onFail.
                if (e.code == 30002) { // 印象值耗尽
                    dayBalance = 0;
                    getView().impressionPanel.refresh();
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }
                int totalScore = data.optInt("totalScore", 0);
                // A missing dayBalance falls back to -1, so updateScore keeps the local balance
                // and updates only the score.
                int dayBalance = data.optInt("dayBalance", -1);
                updateScore(totalScore, dayBalance);
            }
        }, RequestParams.of("type", String.valueOf(times)), RequestParams.of("actorId", actorId));
    }

    /**
     * Static entry point that the anonymous callbacks use to reach the private refreshSummonPanel
     * through the presenter instance.
     */
    public static void refreshSummon(RoleDetailPresenter presenter) {
        presenter.refreshSummonPanel();
    }

    // 刷新召唤卡数量
    private void refreshSummonPanel() {
        getView().summonPanel.refreshCount();
    }

    // 购买召唤卡
    public void buySummonBook() {
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            return;
        }

        if (!LoginChecker.checkLogin()) {
            return;
        }
        // Buys one summon book; the count is taken from the response's account object whatever the
        // status, so the panel updates even after status 2 or 3.
        NetManager.getInstance().post(ApiUrls.BUY_SUMMON_BOOK, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }
                int status = data.optInt("status");
                // Status 1 is success, 2 and 3 show their own messages, and any other value shows
                // no toast.
                switch (status) {
                    case 1: // 成功购买
                        ToastUtil.show(ResourceUtil.getString(R.string.order_submit_success));
                        // Subtracts summonBookRatio from the coin count UserHelper reports and
                        // stores the result through setTrialState; for example, 500 coins with the
                        // default ratio of 100 stores 400.
                        UserHelper.setTrialState(UserHelper.getCoins() - summonBookRatio);
                        break;
                    case 2:
                        ToastUtil.show(ResourceUtil.getString(R.string.card_order_title_template));
                        break;
                    case 3:
                        ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
                        break;
                }
                JSONObject userInfo = data.optJSONObject("account");
                if (null != userInfo) {
                    // The current count is the fallback, so an account object without
                    // summonBookAmount leaves the count unchanged.
                    summonBookAmount = userInfo.optInt("summonBookAmount", summonBookAmount);
                    refreshSummon(RoleDetailPresenter.this);
                }
            }
        }, RequestParams.of("num", String.valueOf(1)));
    }

    // actorAdded用于判断之前是否已经加载过数据
    public void loadDetail(boolean showDialogues) {
        // A silent refresh, such as the false call from checkLevelUp, ends without a toast when
        // the network is unavailable.
        if (NetUtil.isInvalid()) {
            if (showDialogues) {
                ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            }
            return;
        }
        NetManager.getInstance().showLoading(true, "");
        NetManager.getInstance().get(ApiUrls.ACTOR_LIST, new JsonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }

                // The summon-book count is refreshed on both paths, even when showDialogues is
                // false.
                summonBookAmount = data.optInt("summonBookAmount", summonBookAmount);
                refreshSummon(RoleDetailPresenter.this);

                // Only a true call rebuilds actorList and notifies the view; a false call updates
                // just the summon count.
                if (showDialogues) {
                    actorAdded = true;
                    JSONArray actorArray = data.optJSONArray("list");
                    // The list is replaced rather than merged, so the selected flags follow the
                    // current actorId; a missing or empty array still gives an empty list and the
                    // onActorListLoaded callback.
                    actorList = new ArrayList<>();
                    if (null != actorArray && actorArray.length() > 0) {
                        for (int i = 0; i < actorArray.length(); i++) {
                            JSONObject actorObj = actorArray.optJSONObject(i);
                            ActorItem actorItem = new ActorItem();
                            actorItem.actorId = actorObj.optString("actorId");
                            actorItem.actorName = actorObj.optString("actorName");
                            actorItem.avatarUrl = actorObj.optString("avatarUrl");
                            actorItem.score = actorObj.optInt("score", 0);
                            actorItem.locked = actorObj.optInt("lock", 0) == 1; // lock为1表示锁定
                            actorItem.selected = TextUtils.equals(actorItem.actorId, actorId); // 当前角色
                            actorList.add(actorItem);
                        }
                    }
                    getView().onActorListLoaded();
                }
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    public void loadActorInfo(boolean showDialog) {
        // The costumeId sent is the one saveCurrentClothingId stored at the end of the previous
        // successful load for this actor.
        NetManager.getInstance().get(ApiUrls.ACTOR_DETAIL, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) {
                    return;
                }
                getView().onActorInfoFailed();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }

                // A missing bookId reads as 0, which counts as a change whenever the stored bookId
                // is nonzero.
                int newBookId = data.optInt("bookId");
                if (newBookId != bookId) {
                    actorAdded = false;
                    getView().summonPanel.reset();
                    bookId = newBookId;
                }
                fansCount = data.optInt("fansCount", 0);

                // 召唤卡
                JSONObject template;
                template = data.optJSONObject("template");
                if (null != template) {
                    // A value of -1 marks the field as absent, so only values of 0 or more reach
                    // setTrialState.
                    int nlAmount = template.optInt("nlAmount", -1);
                    if (nlAmount >= 0) {
                        UserHelper.setTrialState(nlAmount);
                    }

                    // A missing or zero count leaves summonBookAmount as it is, so this path never
                    // lowers the count to 0.
                    int balance = template.optInt("summonBookAmount");
                    if (balance > 0) {
                        summonBookAmount = balance;
                    }
                    refreshSummon(RoleDetailPresenter.this);
                    // The price is read first and then forced to 0 when canFree is true; for
                    // example, a price of 3 with canFree true ends as 0.
                    summonBookPrice = template.optInt("summonBookPrice", 1);
                    boolean canFree = template.optBoolean("canFree", false);
                    if (canFree) {
                        summonBookPrice = 0;
                    }
                    summonBookRatio = template.optInt("summonBookRatio", 100);
                }

                // 获取当前分数
                totalScore = data.optInt("totalScore", 0);
                // The level is set from the same score that checkLevelUp later reads, so a fresh
                // load finds newLevel equal to level and shows no prize; for example, a score that
                // maps to level 2 yields 2 both times.
                level = ScoreLevelUtil.getLevel(totalScore);
                // Falls back to 100, the same value as the field's initial value.
                dayBalance = data.optInt("dayBalance", 100);
                dayTotal = data.optInt("dayTotal", 0);

                // 积分奖励
                JSONArray prizes = data.optJSONArray("actorPrizeConfig");
                actorPrizes = new ArrayList<>();
                if (null != prizes && prizes.length() > 0) {
                    for (int i = 0; i < prizes.length(); i++) {
                        JSONObject prize = prizes.optJSONObject(i);
                        // Each Triple holds grade, text and productType; checkLevelUp matches
                        // grade against the new level and reloads the list when productType is 2.
                        actorPrizes.add(new Triple(prize.optInt("grade", 0), prize.optString("text"), prize.optInt("productType", 0)));
                    }
                }
                hasActorCard = data.optBoolean("hasActorCard");
                hasActorInsert = data.optBoolean("hasActorInsert");
                // The flag is true only when costumeNum is 2 or more; a missing value reads as 0.
                hasMultipleCostumes = data.optInt("costumeNum", 0) > 1;
                canPlayGame = data.optBoolean("canPlayGame");

                // 角色信息
                unlocked = data.optBoolean("unlocked");
                actorBgUrl = data.optString("actorBgUrl");
                actorUrl = data.optString("actorUrl");
                showName = data.optString("showName");
                // A missing type falls back to "5" before it is turned into a label by
                // getRoleLabel.
                actorType = BookJsonParser.getRoleLabel(data.optString("type", "5"));
                avatarUrl = data.optString("avatarUrl");
                bookName = data.optString("bookName");

                // free动作列表
                freeActions = new ArrayList<>();
                JSONArray actions = data.optJSONArray("freeActions");
                if (null != actions && actions.length() > 0) {
                    for (int i = 0; i < actions.length(); i++) {
                        freeActions.add(actions.optString(i));
                    }
                }

                // 角色简介台词
                dialogues = new ArrayList<>();
                JSONArray dialoguesArray = data.optJSONArray("dialogues");
                if (null != dialoguesArray && dialoguesArray.length() > 0) {
                    for (int i = 0; i < dialoguesArray.length(); i++) {
                        JSONObject obj = dialoguesArray.optJSONObject(i);
                        DialogueItem dialogueItem = new DialogueItem();
                        dialogueItem.dialogueId = obj.optString("dialogueId");
                        dialogueItem.dialogueName = obj.optString("dialogueName");
                        dialogueItem.text = obj.optString("text");
                        dialogueItem.action = obj.optString("action");
                        dialogues.add(dialogueItem);
                    }
                }

                // 出场台词id
                debutDialogueId = data.optString("debutDialogueId");
                // 送礼物台词id列表
                giftDialogues = new ArrayList<>();
                JSONArray giftArray = data.optJSONArray("giftDialogueIds");
                if (null != giftArray && giftArray.length() > 0) {
                    for (int i = 0; i < giftArray.length(); i++) {
                        DialogueItem dialogueItem = new DialogueItem();
                        dialogueItem.dialogueId = giftArray.optString(i);
                        giftDialogues.add(dialogueItem);
                    }
                }
                // 普通台词
                normalDialogues = new ArrayList<>();
                JSONArray normalArray = data.optJSONArray("normalDialogueIds");
                if (null != normalArray && normalArray.length() > 0) {
                    for (int i = 0; i < normalArray.length(); i++) {
                        DialogueItem dialogueItem = new DialogueItem();
                        dialogueItem.dialogueId = normalArray.optString(i);
                        normalDialogues.add(dialogueItem);
                    }
                }

                // bookshelfTexts
                JSONArray textArray = data.optJSONArray("bookshelfTexts");
                // bookshelfText changes only when the array is non-empty, and reset does not clear
                // it, so the previous actor's text can remain.
                if (null != textArray && textArray.length() > 0) {
                    bookshelfText = textArray.toString();
                }

                // Persists the balance, score and bookshelf text for this actorId before the view
                // is updated.
                RoleConfigHelper.updateRoleStatsAndText(actorId, dayBalance, totalScore, bookshelfText);

                // 角色默认服饰Id
                defaultCostumeId = data.optString("defaultCostumeId");

                normalAction = data.optString("normalAction");
                JSONObject fromTemplate = data.optJSONObject("actorCostume");
                // When actorCostume is present, its id replaces the top-level defaultCostumeId,
                // and it becomes an empty string if that object has no id.
                if (null != fromTemplate) {
                    defaultCostumeId = fromTemplate.optString("id");
                    changingDialogueId = fromTemplate.optString("changingDialogueId");
                    actionFile = fromTemplate.optString("actionFile");
                }
                canInteract = data.optBoolean("canInteract");
                // Interaction needs both the server flag and a non-empty costume id.
                canInteract = canInteract && !TextUtils.isEmpty(defaultCostumeId);

                // 四个引导语
                guessDialogues = new ArrayList<>();
                // Four placeholders keep set(order - 1) in range; entries with an order outside 1
                // to 4 are skipped, and a repeated order keeps the later entry.
                guessDialogues.add(new DialogueItem());
                guessDialogues.add(new DialogueItem());
                guessDialogues.add(new DialogueItem());
                guessDialogues.add(new DialogueItem());
                JSONArray dialoguesConfigArray = data.optJSONArray("guessDialoguesConfig");
                if (null != dialoguesConfigArray && dialoguesConfigArray.length() > 0) {
                    for (int i = 0; i < dialoguesConfigArray.length(); i++) {
                        JSONObject dgObj = dialoguesConfigArray.optJSONObject(i);
                        int order = dgObj.optInt("order");
                        if (order < 1 || order > 4) {
                            continue;
                        }
                        DialogueItem dg = new DialogueItem();
                        dg.dialogueId = dgObj.optString("dialogueId");
                        guessDialogues.set(order - 1, dg);
                    }
                }

                // 指引图
                guidePic = data.optString("guidePic");

                // The saved id is what the next loadActorInfo sends as costumeId.
                RoleConfigHelper.saveCurrentClothingId(actorId, defaultCostumeId);

                // checkLevelUp runs before onActorInfoLoaded, so the score display and the
                // actorList score are synced before the view reads the new fields.
                checkLevelUp();
                getView().onActorInfoLoaded(showDialog);

                StatUtil.report();
            }
        }, RequestParams.of("actorId", actorId), RequestParams.of("costumeId", RoleConfigHelper.getCurrentClothingId(actorId)), RequestParams.of("username", UserHelper.getAccountId()));
    }

    // 更新分数
    public void updateScore(int totalScore, int dayBalance) {
        // A dayBalance of -1 means the value is unknown and keeps the stored balance; for example,
        // updateScore(800, -1) changes only the score.
        this.totalScore = totalScore;
        if (dayBalance != -1) {
            this.dayBalance = dayBalance;
        }
        getView().impressionPanel.refresh();
        // Stats are persisted with the merged values before the level check, whether or not that
        // check is deferred.
        RoleConfigHelper.updateRoleStats(this.actorId, this.dayBalance, this.totalScore);
        if (readyToRefresh) {
            checkLevelUp();
        } else {
            pendingRefresh = true;
        }
    }

    // 检查星级并显示对应奖励
    public void checkLevelUp() {
        // showScore runs on every call, whether or not the level changes.
        getView().showScore(totalScore);

        // 同步actorList
        if (null != actorList && actorList.size() > 0) {
            // Writes the new score into the current actor's entry in actorList and stops at the
            // first entry whose id matches.
            for (int i = 0; i < actorList.size(); i++) {
                ListItem item = actorList.get(i);
                if (item instanceof ActorItem) {
                    ActorItem actorItem = ((ActorItem) item);
                    if (TextUtils.equals(actorItem.actorId, actorId)) {
                        actorItem.score = totalScore;
                        break;
                    }
                }
            }
        }
        // 获取当前分数对应星级
        int newLevel = ScoreLevelUtil.getLevel(totalScore);
        // The level only moves up; for example, a stored level of 2 and a new level of 3 shows the
        // prize whose grade is 3 and stores 3. If no prize matches, the level still advances
        // without a reward, and a lower score never lowers it.
        if (newLevel > level) {
            if (null != actorPrizes && actorPrizes.size() > 0) {
                for (int i = 0; i < actorPrizes.size(); i++) {
                    if (actorPrizes.get(i).first == newLevel) {
                        getView().showLevelReward(actorPrizes.get(i).second, newLevel);
                        if (actorPrizes.get(i).third == 2) { // 奖励类型为2时刷新角色列表
                            loadDetail(false);
                        }
                        // Only the first prize with a matching grade is shown.
                        break;
                    }
                }
            }
            level = newLevel;
        }
    }

    /**
     * Clears per-actor state before another actor is loaded; actorId, summonBookAmount,
     * summonBookRatio, dayBalance, dayTotal, bookshelfText, guidePic and purchased keep their
     * values.
     */
    public void reset() {
        bookId = 0;
        fansCount = 0;
        // A position of -1 means no actor is selected in the view.
        getView().selectedPosition = -1;
        summonBookPrice = 1;
        totalScore = 0;
        level = 0;
        actorPrizes = new ArrayList<>();
        hasActorCard = false;
        hasActorInsert = false;
        hasMultipleCostumes = false;
        canPlayGame = false;
        canInteract = false;
        unlocked = false;
        defaultCostumeId = "";
        changingDialogueId = "";
        actionFile = "";
        actorBgUrl = "";
        actorUrl = "";
        showName = "";
        actorType = "";
        avatarUrl = "";
        bookName = "";
        normalAction = "";
        dialogues = new ArrayList<>();
        debutDialogueId = "";
        giftDialogues = new ArrayList<>();
        normalDialogues = new ArrayList<>();
        guessDialogues = new ArrayList<>();
        freeActions = new ArrayList<>();
        actorList = new ArrayList<>();
        getView().actorResource = null;
        getView().bgResource = null;
        getView().actionResource = null;
        getView().costumeResource = null;
        actorAdded = false;
        getView().summonPanel.reset();
    }

    /**
     * An empty requestRoleId buys the current actor; paidWithTicket sends type 1 and otherwise
     * type 0.
     */
    public void buyRole(boolean paidWithTicket, final String requestRoleId) {
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error));
            return;
        }

        if (!LoginChecker.checkLogin()) {
            return;
        }
        NetManager.getInstance().showLoading(true, "");
        // ApiCallback receives the generic error text; this class handles only the success path.
        NetManager.getInstance().post(ApiUrls.BUY_ROLE, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.handle_error)) {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }
                JSONObject template;
                String state;
                template = data.optJSONObject("roleTemplate");
                if (null != template) {
                    state = template.optString("status");
                    if (TextUtils.equals(state, "NEED_MORE_COIN")) {
                        // 品币不足
                        getView().showCoinNotEnough(false, requestRoleId);
                    } else if (TextUtils.equals(state, "NEED_MORE_TICKET")) {
                        // 邀请券不足
                        getView().showTicketNotEnough();
                    } else if (TextUtils.equals(state, "FREE") || TextUtils.equals(state, "COMMON") || TextUtils.equals(state, "ALREADY_OWNED")) {
                        // FREE, COMMON and ALREADY_OWNED are all treated as owning the actor; any
                        // other status, or a missing roleTemplate, shows the generic error.
                        purchased = true;
                        summonBookPrice = template.optInt("summonBookPrice", 1);
                        if (summonBookPrice > 0) {
                            getView().impressionPanel.refresh();
                        }
                        summonBookAmount = template.optInt("summonBookAmount", summonBookAmount);
                        refreshSummon(RoleDetailPresenter.this);
                        int nlAmount = template.optInt("nlAmount", -1);
                        if (nlAmount >= 0) {
                            UserHelper.setTrialState(nlAmount);
                        }
                        // For the current actor the view is just told; for another actor the state
                        // is cleared, actorId is switched, and its details are loaded, because
                        // loadActorInfo reads actorId when it builds the request.
                        if (TextUtils.isEmpty(requestRoleId)) {
                            getView().onRolePurchased(false);
                        } else {
                            // 重置数据
                            reset();
                            actorId = requestRoleId;
                            loadActorInfo(true);
                        }
                    } else {
                        ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
                    }
                } else {
                    ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
                }
            }
        }, RequestParams.of("actorId", TextUtils.isEmpty(requestRoleId) ? actorId : requestRoleId), RequestParams.of("type", paidWithTicket ? "1" : "0"));
    }
}
