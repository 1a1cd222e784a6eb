package app.role;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.JsonCallback;
import http.RequestParams;
import app.list.ListItem;
import app.login.LoginChecker;
import network.ApiCallback;
import app.net.NetManager;
import app.role.model.FanHeaderItem;
import app.role.model.FanItem;
import app.router.ToastUtil;
import app.user.UserHelper;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.role.ui.fragment.RoleFansFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fan ranking for one actor. Most fields come from the fragment arguments, and ownership and rank
 * come from loadFans.
 */
public class RoleFansPresenter extends FragmentPresenter<RoleFansFragment> {

    public String actorId;
    public String actorName;
    public String roleHeadUrl;
    public String roleBgUrl;
    public String roleUrl;
    public boolean enough;
    public String normalAction;
    public int bookId;
    public int impressionBalance;
    public int dayTotal;
    public String defaultCostumeId;
    public String bookShelfTextJson;

    public boolean owned = false; // 来自服务器
    public String myRankText = ""; // 我的排名
    public int rankIndex = 0;
    public int rankLimit = 100;
    public boolean rankedByMe = false; // 我是否在榜单中
    public int fanCount = 0; // 粉丝数
    public ArrayList<ListItem> fanItems;
    public ArrayList<FanItem> fans;
    public boolean purchased = false; // 是否购买该角色

    public boolean ticketReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        // Without arguments, these fields keep their defaults: null, 0 or false.
        if (null != bundle) {
            actorId = bundle.getString("ACTOR_ID");
            actorName = bundle.getString("ACTOR_NAME");
            enough = bundle.getBoolean("IS_ENOUGH");
            bookId = bundle.getInt("BOOK_ID");
            impressionBalance = bundle.getInt("IMPRESSION_BALANCE");
            dayTotal = bundle.getInt("DAY_TOTAL");
            defaultCostumeId = bundle.getString("DEFAULT_COSTUME_ID");
            bookShelfTextJson = bundle.getString("BOOK_SHELF_TEXT_JSON");
            roleHeadUrl = bundle.getString("ROLE_HEAD_URL");
            normalAction = bundle.getString("NORMAL_ACTION");
            roleUrl = bundle.getString("ROLE_URL");
            roleBgUrl = bundle.getString("ROLE_BG_URL");
        }
    }

    public void loadFans() {
        NetManager.getInstance().get(ApiUrls.ROLE_FANS, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) {
                    return;
                }
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) {
                    return;
                }

                owned = data.optBoolean("own", false);
                // Rank state is cleared on every load. If buildList does not find the user, the
                // rank text stays as the not-ranked string.
                rankedByMe = false;
                fanCount = data.optInt("num");
                myRankText = ResourceUtil.getString(R.string.not_in_reward);

                JSONArray array = data.optJSONArray("list");
                fans = new ArrayList<>();
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Ranks follow server order starting at 1. buildList assigns the same
                        // values again.
                        fans.add(parseFanItem(RoleFansPresenter.this, array.optJSONObject(i), i + 1));
                    }
                    buildList();
                } else {
                    // For an empty list, fanItems is not rebuilt and only onEmpty is called.
                    getView().onEmpty();
                }
            }
        }, RequestParams.of("actorId", actorId));
    }

    public static FanItem parseFanItem(RoleFansPresenter presenter, JSONObject obj, int rank) {
        return presenter.buildFanItem(obj, rank);
    }

    private FanItem buildFanItem(JSONObject obj, int rank) {
        FanItem item = new FanItem();
        item.userName = obj.optString("username");
        item.nick = obj.optString("nick");
        item.avatar = obj.optString("avatar");
        item.num = obj.optInt("num");
        item.rank = rank;
        return item;
    }

    // 填充ListItems
    public void buildList() {
        fanItems = new ArrayList<>();

        FanHeaderItem header = new FanHeaderItem();
        for (int i = 0, size = fans.size(); i < size; i++) {
            FanItem item = fans.get(i);
            item.rank = i + 1;
            item.isLastItem = i == size - 1;
            // The first three fans go into the header. The rest follow it as separate rows.
            if (i < 3) {
                header.topFans.add(item);
            } else {
                fanItems.add(item);
            }

            // 本人在榜单中
            if (TextUtils.equals(UserHelper.getAccountId(), item.userName)) {
                myRankText = String.valueOf(item.rank);
                rankedByMe = true;
            }
        }
        // 少于4个时头部为最后一项
        header.isLastItem = fans.size() < 4;
        // The header is always at index 0, ahead of rank 4 and below.
        fanItems.add(0, header);

        getView().onFansLoaded();
    }

    /**
     * Unlike the detail page, there is no connectivity check before this purchase.
     */
    public void purchaseRole() {
        if (!LoginChecker.checkLogin()) {
            return;
        }
        NetManager.getInstance().showLoading(true, "");
        // type is "1" when the IS_ENOUGH argument was true, otherwise "0".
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
                        ToastUtil.show(ResourceUtil.getString(R.string.role_buy_amount_not_enough));
                    } else if (TextUtils.equals(state, "NEED_MORE_TICKET")) {
                        // 券不足
                        ToastUtil.show(ResourceUtil.getString(R.string.role_buy_invite_title_not_enough));
                    } else if (TextUtils.equals(state, "FREE") || TextUtils.equals(state, "COMMON") || TextUtils.equals(state, "ALREADY_OWNED")) {
                        // The same three statuses count as owned here as on the detail page.
                        int nlAmount = template.optInt("nlAmount", -1);
                        if (nlAmount >= 0) {
                            UserHelper.setTrialState(nlAmount);
                        }
                        // 切换到拥有身份。
                        owned = true;
                        purchased = true;
                        getView().refreshHeader();
                        getView().refreshBottom();
                    } else {
                        ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
                    }
                } else {
                    ToastUtil.show(ResourceUtil.getString(R.string.handle_error));
                }
            }
        }, RequestParams.of("actorId", actorId), RequestParams.of("type", enough ? "1" : "0"));
    }
}
