/*
 * Loads a user's fans page by page into the fragment's recycler view and keeps their follow states
 * current. loadData sends the current page, replaces the list for page 1 or appends later pages,
 * and advances page only when an answer arrives with the view attached. updateFollowStatus edits
 * the matching rows in place and redraws.
 */
package app.profile;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.user.ui.fragment.FansFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.item.UserItem;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;

/**
 * A user's fans, page by page: each load asks for the page after the last one shown.
 */
public class FansPresenter extends FragmentPresenter<FansFragment> {
    /**
     * The next page to ask for; a failed load leaves it unchanged, so the same page is asked for
     * again.
     */
    public int page = 1;

    public void loadData() {
        // Captured so the answer handles the page it asked for, even if page changes before the
        // answer arrives.
        final int requestPage = page;
        // With no arguments or no user name, toUserName is null and enqueue leaves it out of the
        // request.
        String userName = getView().getArguments() == null ? null : getView().getArguments().getString(FansFragment.EXTRA_USER_NAME);
        NetManager.getInstance().request(ApiUrls.USER_FANS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The fragment may be gone when the answer arrives; then nothing is touched and
                // page does not advance.
                if (!isViewAttached()) return;
                List<ListItem> list = parseUsers(data.optJSONArray("users"));
                // A missing hasNext counts as the end of the list.
                boolean isEnd = !data.optBoolean("hasNext");
                if (requestPage == 1) {
                    getView().recyclerView.setData(list, isEnd);
                } else {
                    getView().recyclerView.addData(list, isEnd);
                }
                // Set from requestPage rather than incremented, so two answers for the same page
                // do not skip one.
                page = requestPage + 1;
            }

            @Override
            public void onFail(NetException e) {
                if (!isViewAttached()) return;
                // A failure on page 1 shows the error view; a later failure only marks load more
                // as failed.
                if (requestPage == 1) {
                    getView().recyclerView.showError();
                } else {
                    getView().recyclerView.loadMoreFailed();
                }
            }
        }, RequestParams.of("toUserName", userName), RequestParams.of("page", String.valueOf(requestPage)));
    }

    /** The user home returned a new follow status for userName. */
    public void updateFollowStatus(String userName, int followStatus) {
        // Rows are edited in place, then the whole adapter redraws.
        updateUserFollowStatus(getView().recyclerView.getData(), userName, followStatus);
        getView().recyclerView.getAdapter().notifyDataSetChanged();
    }

    public static List<ListItem> parseUsers(JSONArray array) {
        List<ListItem> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parseUser(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Missing strings become empty, a missing followStatus becomes 0, and viewType 1 picks the
     * user row holder.
     */
    public static UserItem parseUser(JSONObject json) {
        UserItem item = new UserItem();
        item.userName = json.optString("username");
        item.nick = json.optString("nick");
        item.avatar = json.optString("avatar");
        item.intro = json.optString("introduction");
        item.followStatus = json.optInt("followStatus");
        item.viewType = 1;
        return item;
    }

    public static void updateUserFollowStatus(List<ListItem> list, String userName, int followStatus) {
        for (ListItem item : list) {
            // Every row with that userName changes, so duplicate rows stay in step; rows that are
            // not users are passed over.
            if (item instanceof UserItem && ((UserItem) item).userName.equals(userName)) {
                ((UserItem) item).followStatus = followStatus;
            }
        }
    }
}
