/*
 * Backs a talk detail screen: it loads the talk's header info, pages through its topic posts using
 * a score cursor, and sends like and unlike requests. A successful like or unlike refreshes a
 * result Intent, registered with the view through setResult, that carries the talk id and follow
 * status from the view's current talkInfo. Results and failures go through TalkDetailCallback,
 * with failure mode 1 for talk info and 2 for topic pages.
 */
package app.category.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.ui.fragment.TalkDetailFragment;

import app.channel.item.TalkInfo;

import app.list.ListItem;

import app.api.ApiUrls;

import http.RequestParams;

import java.util.ArrayList;

import network.ApiCallback;
import app.net.JsonCallback;
import app.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import login.LoginChecker;

import topic.ArrayUtil;


import talk.TalkViewTypes;
import stat.StatUtil;

/**
 * 话题详情页P层
 *
 */
public class TalkDetailPresenter extends FragmentPresenter<TalkDetailFragment> {

    /**
     * Created on the first buildResultIntent call and registered with the view only then. Later
     * calls just update the extras on the same Intent.
     */
    public Intent mResultIntent;

    /**
     * It runs after onLiked or onUnliked, so the extras reflect whatever talkInfo holds once the
     * view has handled that callback.
     */
    private void buildResultIntent() {
        if (!isViewAttached()) {
            return;
        }
        if (mResultIntent == null) {
            mResultIntent = new Intent();
            // -1 is the value of Activity.RESULT_OK.
            getView().setResult(-1, mResultIntent);
        }
        // If talkInfo is null, the Intent is registered without any extras.
        if (getView().talkInfo != null) {
            mResultIntent.putExtra("talkId", getView().talkInfo.talkId);
            mResultIntent.putExtra("follow_status", getView().talkInfo.isFollowed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface TalkDetailCallback {
        void onTopicsLoaded(ArrayList<ListItem> listItems, boolean reset, String lastScore, boolean isLastPage);

        void onLiked();

        void onLikeFailed(String errMsg);

        void onUnliked();

        void onUnlikeFailed(String errMsg);

        void onTalkInfo(TalkInfo talkInfo);

        void onFailed(int mode, boolean reset);
    }

    /**
     * 爱好话题
     *
     * @param callback
     * @param talkId
     */
    public void likeTalk(final TalkDetailCallback callback, String talkId) {
        // When checkLogin returns false, nothing is sent and no callback fires.
        if (!LoginChecker.checkLogin()) {
            return;
        }
        StatUtil.track("", talkId, "");
        NetManager.getInstance().request(ApiUrls.URL_TALK_LIKE, new ApiCallback<Object>(TAG) {
            @Override
            public void onSuccess(Object data, boolean cache) {
                // A success that arrives after the view has detached is ignored. A failure is
                // still reported with the error message.
                if (!isViewAttached()) {
                    return;
                }
                callback.onLiked();
                buildResultIntent();
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onLikeFailed(e.msg);
            }
        }, RequestParams.of("toTalk", talkId));
    }

    /**
     * 取消爱好话题
     *
     * @param callback
     * @param talkId
     */
    public void unlikeTalk(final TalkDetailCallback callback, String talkId) {
        if (!LoginChecker.checkLogin()) {
            return;
        }
        StatUtil.track("", talkId, "");
        // This mirrors likeTalk against the unlike endpoint, with the same login check, tracking
        // call and result-Intent refresh.
        NetManager.getInstance().request(ApiUrls.URL_TALK_UNLIKE, new ApiCallback<Object>(TAG) {
            @Override
            public void onSuccess(Object data, boolean cache) {
                if (!isViewAttached()) {
                    return;
                }
                callback.onUnliked();
                buildResultIntent();
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onUnlikeFailed(e.msg);
            }
        }, RequestParams.of("toTalk", talkId));
    }

    /**
     * 关注话题的新帖子
     *
     * @param callback
     * @param talkId
     * @param channel
     * @param reset
     * @param lastScore
     */
    public void loadFollowTopics(final TalkDetailCallback callback, final String talkId, String channel, final boolean reset, final String lastScore) {
        // Pages by cursor: lastScore goes out with the request, and the createTimeTs of the last
        // entry in the response comes back as the next cursor. Each page asks for 10 topics.
        NetManager.getInstance().request(ApiUrls.URL_TALK_TOPICS, new JsonCallback<JSONObject>("Follow") {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                super.onSuccess(data, cache);
                if (!isViewAttached()) {
                    return;
                }

                JSONArray topicInfoList = data.optJSONArray("topicList");
                JSONObject userInfoMap = data.optJSONObject("talkMap");
                JSONObject page = data.optJSONObject("page");
                // If the response holds no topics, the incoming cursor is returned unchanged.
                String lastScoreNext = lastScore;

                boolean hasNext = false;
                if (page != null) {
                    hasNext = page.optBoolean("hasNext");
                }
                ArrayList<ListItem> listItems = new ArrayList<>();

                if (topicInfoList != null && topicInfoList.length() > 0) {
                    for (int i = 0; i < topicInfoList.length(); i++) {
                        JSONObject topicInfo = topicInfoList.optJSONObject(i);
                        TopicBean topicBean = ArrayUtil.parseTopic(topicInfo, userInfoMap);
                        // The cursor comes from the last raw entry even when that entry fails to
                        // parse and is skipped, so the next page still starts after it.
                        if (i == topicInfoList.length() - 1) {
                            lastScoreNext = topicInfoList.optJSONObject(i).optString("createTimeTs");
                        }
                        if (topicBean == null) {
                            continue;
                        }
                        topicBean.viewType = TalkViewTypes.VIEW_TYPE_TOPIC;
                        topicBean.mIsTalkLongStyle = true;
                        topicBean.mIsLike = ArrayUtil.isTopicLiked(topicBean.topicId);
                        listItems.add(topicBean);
                    }
                }
                // When no further page exists, the final listed topic is marked so the list can
                // show its end.
                if (!hasNext && listItems.size() > 0) {
                    listItems.get(listItems.size() - 1).isLastItem = true;
                }
                // A missing page object leaves hasNext false, so the result counts as the last
                // page.
                callback.onTopicsLoaded(listItems, reset, lastScoreNext, !hasNext);
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onFailed(2, reset);
            }
        }, RequestParams.of("lastScore", lastScore), RequestParams.of("talkId", talkId), RequestParams.of("channel", channel), RequestParams.of("size", "10"));
    }

    /**
     * 获取话题详情信息
     *
     * @param callback
     * @param talkId
     */
    public void loadTalkInfo(final TalkDetailCallback callback, final String talkId) {
        // requestWithCache is called with NET_ONLY, so this request goes to the network.
        NetManager.getInstance().requestWithCache(ApiUrls.URL_TALK_INFO, new JsonCallback<JSONObject>(TAG) {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                JSONObject talk = data.optJSONObject("talk");
                JSONObject topTopic = data.optJSONObject("topTopic");
                // There are three cases. With both talk and topTopic, the full info is built. With
                // only talk, the top-topic fields are empty strings. Without talk, the call is
                // reported as onFailed(1, false) even though the request succeeded.
                if (topTopic != null && talk != null) {
                    TalkInfo talkInfo = new TalkInfo(talkId, talk.optString("talkID"), talk.optString("talkName"), talk.optString("brief"),
                            topTopic.optString("title"), topTopic.optString("content"), topTopic.optString("topicID"),
                            talk.optInt("followNum"), talk.optInt("topicNum"), data.optBoolean("isFollowed"));
                    callback.onTalkInfo(talkInfo);
                } else if (topTopic == null && talk != null) {
                    TalkInfo talkInfo = new TalkInfo(talkId, talk.optString("talkID"), talk.optString("talkName"), talk.optString("brief"),
                            "", "", "",
                            talk.optInt("followNum"), talk.optInt("topicNum"), data.optBoolean("isFollowed"));
                    callback.onTalkInfo(talkInfo);
                } else {
                    callback.onFailed(1, false);
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                callback.onFailed(1, false);
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("talkId", talkId));
    }

}
