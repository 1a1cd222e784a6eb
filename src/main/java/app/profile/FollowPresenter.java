/*
 * Supplies a two-tab paged list of what one user follows: tab 0 holds users and tab 1 holds talks.
 * The url and list-key arrays are indexed by tab, the params map is keyed by tab, and parseTabItem
 * turns each JSON element into a row for its tab. follow and unfollow call the server, then change
 * the talk row in place. The two update methods rewrite followStatus on rows already loaded and
 * redraw the tab, so they need the view attached and both lists built.
 */
package app.profile;

import androidx.annotation.NonNull;

import com.dralaro.reader.user.ui.fragment.FollowFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.list.ListItem;
import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import network.ApiCallback;
import app.net.NetManager;
import app.pagedlist.TabPagedListPresenter;
import app.talk.TalkInfoBean;
import http.RequestParams;

/**
 * Whom a user follows: users (tab 0) and talks (tab 1). Talks can be followed and unfollowed here.
 */
public class FollowPresenter extends TabPagedListPresenter<FollowFragment> {

    /**
     * Index 0 serves the user tab and index 1 the talk tab, so this order must match getListKeys.
     */
    @Override
    public String[] getRequestUrls() {
        return new String[]{ApiUrls.USER_FOLLOWS, ApiUrls.USER_FOLLOW_TALKS};
    }

    @Override
    public String[] getListKeys() {
        return new String[]{"users", "talks"};
    }

    @Override
    public Map<Integer, RequestParams[]> getTabParams() {
        // The listed user comes from the fragment arguments; with no arguments it is null and is
        // still sent as toUserName for both tabs.
        String userName = getView().getArguments() == null ? null
                : getView().getArguments().getString(FollowFragment.BUNDLE_KEY_USER_NAME);
        Map<Integer, RequestParams[]> params = new HashMap<>();
        params.put(0, new RequestParams[]{RequestParams.of("toUserName", userName)});
        params.put(1, new RequestParams[]{RequestParams.of("toUserName", userName)});
        return params;
    }

    @Override
    public <T extends ListItem> T parseTabItem(@NonNull JSONObject json, int index, int tab) {
        // Tab 0 rows are parsed as in the fans list; every other tab falls through to talk
        // parsing.
        if (tab == 0) {
            return (T) FansPresenter.parseUser(json);
        }
        TalkInfoBean talk = new TalkInfoBean();
        talk.talkId = json.optString("talkId");
        talk.title = json.optString("talkName");
        talk.subtitle = json.optString("description");
        talk.fansCount = json.optInt("followCount");
        talk.followStatus = json.optInt("followStatus");
        // viewType 2 is the row type talk rows are drawn with.
        talk.viewType = 2;
        return (T) talk;
    }

    public void follow(TalkInfoBean info, int position) {
        setTalkFollowed(info, position, true);
    }

    public void unfollow(TalkInfoBean info, int position) {
        setTalkFollowed(info, position, false);
    }

    private void setTalkFollowed(final TalkInfoBean info, final int position, final boolean follow) {
        NetManager.getInstance().request(follow ? ApiUrls.URL_TALK_LIKE : ApiUrls.URL_TALK_UNLIKE, new ApiCallback<Object>(ResourceUtil.getString(R.string.handle_error)) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                // followed becomes 1 and not followed becomes 3, the same pair
                // updateTalkFollowStatus writes.
                info.followStatus = follow ? 1 : 3;
                // The item changes even after the view is gone; only the redraw of that row in tab
                // 1 needs the view.
                if (isViewAttached()) {
                    getView().tabPageView.getRecyclerView(1).getAdapter().notifyItemChanged(position);
                }
            }
        }, RequestParams.of("toTalk", info.talkId));
    }

    public void updateUserFollowStatus(String userName, int followStatus) {
        // Any number of users may match, so the whole tab is redrawn rather than one row.
        FansPresenter.updateUserFollowStatus(getView().tabPageView.getRecyclerView(0).getData(), userName, followStatus);
        getView().tabPageView.getRecyclerView(0).getAdapter().notifyDataSetChanged();
    }

    public void updateTalkFollowStatus(String talkId, boolean followStatus) {
        List<ListItem> list = getView().tabPageView.getRecyclerView(1).getData();
        for (ListItem item : list) {
            // Every talk row with this id is updated, not just the first; rows of other types are
            // skipped by the instanceof check.
            if (item instanceof TalkInfoBean && ((TalkInfoBean) item).talkId.equals(talkId)) {
                ((TalkInfoBean) item).followStatus = followStatus ? 1 : 3;
            }
        }
        getView().tabPageView.getRecyclerView(1).getAdapter().notifyDataSetChanged();
    }
}
