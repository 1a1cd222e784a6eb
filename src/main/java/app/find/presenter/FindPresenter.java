/*
 * Presenter for the discovery screen that fetches data over the network and hands parsed list
 * items back through three callback interfaces. loadFollowUsers builds the followed-user strip,
 * and loadFollowFeed parses one page of the mixed follow feed. loadFindPage pages through
 * discovery topics and skips empty pages by requesting the next page itself, and loadFrequency
 * fetches a channel id. The only shared state is retryCount, which counts those automatic skips
 * across calls. loadFollowFeed and loadFindPage drop successful responses once the view is
 * detached, so their callback is not invoked for those responses.
 */
package app.find.presenter;

import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.BasePageRecyclerView;

import app.channel.item.TalkData;
import app.drawable.CardBackgroundHelper;
import app.user.UserHelper;
import app.api.ApiUrls;
import follow.FollowListItem;
import follow.HorizontalListItem;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import talk.TalkViewTypes;
import topic.ArrayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 发现页 Presenter
 */
public class FindPresenter extends FragmentPresenter<FindFragment> {

    /**
     * onLoaded delivers topic rows with the last-page flag and the page number whose request
     * produced them, which differs from the caller's page after automatic skips. onFailed passes
     * back the error code and the caller's forceShowState unchanged. onFollowList is used only by
     * loadFollowUsers.
     */
    public interface FollowListCallback {
        void onLoaded(ArrayList<ListItem> items, boolean lastPage, int page);

        void onFollowList(FollowListItem followListItem);

        void onFailed(int code, boolean forceShowState);
    }

    /**
     * loadFollowFeed passes the requested page number itself as nextPage.
     */
    public interface FollowPageCallback {
        void onLoaded(ArrayList<ListItem> items, int nextPage, boolean hasNext);

        void onFailed(int page);
    }

    /**
     * onFailed covers both a network error and an empty or null result array.
     */
    public interface FrequencyCallback {
        void onFrequency(String frequencyId);

        void onFailed();
    }

    /**
     * 空页自动翻页的次数
     */
    public int retryCount;

    /**
     * Nothing in this class resets retryCount after this point, so the limit of 15 skips in
     * loadFindPage counts skips across all of its calls.
     */
    public FindPresenter() {
        retryCount = 0;
    }

    /** 获取关注用户列表*/
    public void loadFollowUsers(final FollowListCallback callback) {
        // Created outside the callback so the success path and the failure path hand over the same
        // list. Either path calls onFollowList, and on failure the list is empty.
        final ArrayList<FollowListItem.FollowItem> followItems = new ArrayList<>();
        NetManager.getInstance().requestArray(ApiUrls.FOLLOW_USERS, new JsonCallback<JSONArray>("Follow") {
            @Override
            public void onSuccess(JSONArray jsonArray, boolean netDataChanged) {
                super.onSuccess(jsonArray, netDataChanged);
                // A null or empty array skips parsing and still reports an empty follow list.
                // Entries that are not objects are skipped, and missing fields become empty
                // strings through optString. Type 1 sets the last flag to true; any other type, or
                // a missing one, sets it to false.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            followItems.add(new FollowListItem.FollowItem(
                                    obj.optString("id"),
                                    obj.optString("name"),
                                    obj.optString("avatar"),
                                    obj.optInt("type") == 1));
                        }
                    }
                }
                callback.onFollowList(new FollowListItem(followItems));
            }

            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                callback.onFollowList(new FollowListItem(followItems));
            }
        });
    }

    /** 获取关注动态列表*/
    public void loadFollowFeed(final FollowPageCallback callback, final int requestPage) {
        // Requests one feed page with sortType topic_new, the user's platform preference and a
        // fixed size of 20. A failure reports only the requested page number back.
        NetManager.getInstance().request(ApiUrls.FOLLOW_FEED,
                new JsonCallback<JSONObject>("Follow") {

                    @Override
                    public void onFail(NetException e) {
                        super.onFail(e);
                        callback.onFailed(requestPage);
                    }

                    @Override
                    public void onSuccess(JSONObject res, boolean netDataChanged) {
                        super.onSuccess(res, netDataChanged);

                        if (!isViewAttached()) {
                            return;
                        }
                        //话题列表
                        final ArrayList<ListItem> items = new ArrayList<>();
                        //取出动态列表与话题信息
                        JSONArray findLinks = res.optJSONArray("feedFindList");
                        // talkMap from the same response is passed to every topic parse and may be
                        // null.
                        JSONObject talkMap = res.optJSONObject("talkMap");
                        if (findLinks != null && findLinks.length() > 0) {
                            for (int i = 0; i < findLinks.length(); i++) {
                                // Each entry's type picks the row to build: topic gives one topic
                                // card, topic-List a horizontal strip of talks, and author-list a
                                // horizontal strip of authors. The comparison is exact and
                                // case-sensitive, and other types are ignored. Each entry is
                                // expected to be a JSON object.
                                String typeName = findLinks.optJSONObject(i).optString("type");
                                if(typeName.equals("topic")) {
                                    JSONObject data = findLinks.optJSONObject(i).optJSONObject("topic");
                                    if (data != null) {
                                        TopicBean topicBean = ArrayUtil.parseTopic(data, talkMap);
                                        if (topicBean != null) {
                                            // Feed topics hide the follow button when the author
                                            // is the current user, use the follow-page style, and
                                            // take their liked state from ArrayUtil.isTopicLiked.
                                            topicBean.viewType = TalkViewTypes.AUTHOR_TOPIC;
                                            topicBean.mShowFollow = !UserHelper.isCurrentUser(topicBean.userName);
                                            topicBean.mIsFollowPageStyle = true;
                                            topicBean.mIsLike = ArrayUtil.isTopicLiked(topicBean.topicId);
                                            items.add(topicBean);
                                        }
                                    }
                                } else if (typeName.equals("topic-List")) {
                                    ArrayList<TalkData.TalkItem> talkItems = new ArrayList<>();
                                    JSONArray boardTalkList = findLinks.optJSONObject(i).optJSONArray("boardTalkList");
                                    if(boardTalkList != null && boardTalkList.length() > 0) {
                                        // Only the first 5 talks are read, and entries that are
                                        // not objects are dropped. A strip can therefore hold
                                        // fewer than 5 talks, or none, yet it is still added
                                        // whenever the array is non-empty.
                                        for (int j = 0; j < Math.min(boardTalkList.length(),5); j++) {
                                            JSONObject topicJson = boardTalkList.optJSONObject(j);
                                            if (topicJson != null) {
                                                TalkData.TalkItem talkItem = new TalkData.TalkItem(topicJson.optString("talkId"), topicJson.optString("talkName"));
                                                talkItems.add(talkItem);
                                            }
                                        }
                                        // The talk strip has an empty title and no authors, and is
                                        // marked as the head position for its card background; the
                                        // author strip below gets no such mark.
                                        HorizontalListItem topicHorizontal = new HorizontalListItem("", talkItems,null);
                                        topicHorizontal.headOrTail = CardBackgroundHelper.HEAD_POSITION;
                                        items.add(topicHorizontal);
                                    }
                                }else if (typeName.equals("author-list")) {
                                    ArrayList<HorizontalListItem.AuthorItem> authorItems = new ArrayList<>();
                                    JSONArray boardUserList = findLinks.optJSONObject(i).optJSONArray("boardUserList");
                                    if(boardUserList != null && boardUserList.length() > 0) {
                                        for (int j = 0; j < Math.min(boardUserList.length(),5); j++) {
                                            JSONObject authorJson = boardUserList.optJSONObject(j);
                                            if (authorJson != null) {
                                                // Each author keeps the raw username next to a
                                                // display name that UserHelper builds from username
                                                // and nick, plus the introduction and the follow
                                                // status.
                                                authorItems.add(new HorizontalListItem.AuthorItem(authorJson.optString("avatar"),authorJson.optString("username"),UserHelper.buildDisplayName(authorJson.optString("username"), authorJson.optString("nick")),authorJson.optString("officialIntroduction"),authorJson.optInt("followStatus")));
                                            }
                                        }
                                        HorizontalListItem authorHorizontal = new HorizontalListItem("", null,authorItems);
                                        items.add(authorHorizontal);
                                    }
                                }
                            }
                        }
                        // Without a page object, hasNext stays false and no row is marked. When
                        // the server reports no next page, the final row of this batch is flagged
                        // isLastItem.
                        boolean hasNext = false;
                        JSONObject pageObj = res.optJSONObject("page");
                        if (pageObj != null){
                            hasNext = pageObj.optBoolean("hasNext");
                            if (!hasNext && items.size() > 0){
                                items.get(items.size() - 1).isLastItem = true;
                            }
                        }
                        callback.onLoaded(items, requestPage, hasNext);
                    }
                }, RequestParams.of("page", String.valueOf(requestPage)), RequestParams.of("sortType", "topic_new"), RequestParams.of("preference", UserHelper.getPlatform()), RequestParams.of("size", "20"));
    }

    /** 获取tab发现页*/
    public void loadFindPage(final BasePageRecyclerView pageView, final FollowListCallback callback, final int pageNo, final boolean forceShowState) {
        // Requests discovery topics for channel all, 10 per page. The response's page object holds
        // both the items and the hasNext flag, and a missing page object yields an empty, final
        // page.
        NetManager.getInstance().request(ApiUrls.FIND_TOPICS,
                new JsonCallback<JSONObject>("Follow") {
                    @Override
                    public void onSuccess(JSONObject res, boolean change) {
                        super.onSuccess(res, change);
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject pagerObj = res.optJSONObject("page");
                        JSONObject mapObj = res.optJSONObject("talkMap");
                        ArrayList<ListItem> topics = new ArrayList<>();
                        boolean lastPage = true;
                        if (pagerObj != null){
                            JSONArray topicList = pagerObj.optJSONArray("items");
                            boolean hasNext = pagerObj.optBoolean("hasNext");
                            // A page that is empty but claims more pages is skipped by requesting
                            // pageNo + 1 with the same arguments, and nothing is delivered for the
                            // skipped page. Once retryCount has reached 15, an empty final page is
                            // reported instead. Example: with retryCount at 14, an empty page 3
                            // triggers page 4 and retryCount becomes 15; if page 4 is also empty,
                            // onLoaded gets an empty list, lastPage true and page 4.
                            if (hasNext && (topicList == null || topicList.length() == 0)) {
                                if (retryCount < 15) {
                                    retryCount++;
                                    loadFindPage(pageView,callback, pageNo + 1, forceShowState);
                                } else {
                                    callback.onLoaded(topics,true, pageNo);
                                }
                                return;
                            }
                            if (topicList != null && topicList.length() > 0) {
                                for (int i = 0; i < topicList.length(); i++){
                                    JSONObject item = topicList.optJSONObject(i);
                                    // Items that do not parse into a topic are skipped.
                                    TopicBean topicBean = ArrayUtil.parseTopic(item, mapObj);
                                    if (topicBean != null) {
                                        topicBean.viewType = TalkViewTypes.AUTHOR_TOPIC;
                                        // A non-empty channel name from ArrayUtil overwrites the
                                        // profile's channelName; an empty one leaves the parsed
                                        // value in place.
                                        String channelName = ArrayUtil.getChannelName(topicBean.channel);
                                        if(!TextUtils.isEmpty(channelName)) {
                                            topicBean.profileBean.channelName = channelName;
                                        }
                                        topicBean.mIsFollowPageStyle = true;
                                        topicBean.mIsLike = ArrayUtil.isTopicLiked(topicBean.topicId);
                                        topics.add(topicBean);
                                    }
                                }
                            }
                            // On the last page, the end marker goes on this page's final topic. If
                            // this page produced no topics, it goes on the last row already held
                            // by pageView instead, when there is one.
                            lastPage = !hasNext;
                            if(lastPage) {
                                if(topics.size() > 0) {
                                    topics.get(topics.size() - 1).isLastItem = true;
                                } else if (pageView != null && pageView.getDataList().size() > 0) {
                                    ((ListItem) pageView.getDataList().get(pageView.getDataList().size() - 1)).isLastItem = true;
                                }

                            }
                        }

                        // Reached for normal pages and when the page object is missing; the skip
                        // path returns before this.
                        callback.onLoaded(topics, lastPage, pageNo);
                    }

                    @Override
                    public void onFail(NetException e) {
                        super.onFail(e);
                        // retryCount is left unchanged on failure.
                        callback.onFailed(e.code, forceShowState);
                    }
                },RequestParams.of("page", String.valueOf(pageNo)), RequestParams.of("channel", "all"), RequestParams.of("size", "10"));
    }

    /** 获取发现页频道 id*/
    public void loadFrequency(final FrequencyCallback callback) {
        // Unregistered users get no request and no callback.
        if (!UserHelper.isRegistered()) {
            return;
        }
        // Uses the caching entry point in NET_ONLY mode, with fixed model and index types and the
        // user's platform preference.
        NetManager.getInstance().requestWithCache(ApiUrls.FREQUENCY,
                new JsonCallback<JSONArray>(FragmentPresenter.TAG) {
                    @Override
                    public void onFail(NetException exception) {
                        super.onFail(exception);
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(JSONArray res, boolean changed) {
                        // This callback has no view-attached check, so it fires even after the
                        // view detaches. Only the first entry's frequencyId is used, and a null or
                        // empty result is reported as a failure.
                        if (res == null || res.length() == 0) {
                            callback.onFailed();
                        } else {
                            String frequencyId = res.optJSONObject(0).optString("frequencyId");
                            callback.onFrequency(frequencyId);
                        }
                    }
                }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("modelType", "1"), RequestParams.of("indexType", "1"), RequestParams.of("preference", UserHelper.getPlatform()));
    }
}
