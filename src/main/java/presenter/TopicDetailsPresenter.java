/*
 * Loads a topic's detail page in two steps: refresh fetches the topic, shows it as the head row,
 * then calls loadReplies. loadReplies fetches one page of first-level replies and turns each reply
 * and its sub-replies into one list row per reply. The field page holds the next page to request,
 * and refresh resets it to 1. Page 1 replaces the list and puts the topic first; later pages are
 * appended. onCreate must run first, because it reads topicId, the optional topic, the jump flag
 * and the highlighted reply id from the fragment arguments. Every callback stops early once the
 * view has gone.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.fragment.TopicDetailFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import base.BasePresenter;
import http.RequestParams;
import topic.ArrayUtil;

/**
 * 帖子详情：帖子（head）和一页页的楼层回复；每层显示楼主回复及其前几条楼中回复，"查看全部"进入回复详情。
 */
public class TopicDetailsPresenter extends BasePresenter<TopicDetailFragment> {
    /**
     * View types of the list rows: the topic head uses TYPE_HEAD and every reply row uses
     * TYPE_REPLY.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_REPLY = 1;

    public String topicId;
    public TopicBean topic;
    /**
     * Reply id taken from the arguments; the row whose reply has this id is flagged
     * isCurrentReplyItem.
     */
    public String currentReplyId;
    /**
     * When set, the first successful refresh opens the reply box once and then clears the flag, so
     * later refreshes don't open it again.
     */
    public boolean jumpReply;
    /**
     * Next page of replies to request; it starts at 1 and moves on only after a page has loaded.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        // With no arguments, topic and topicId stay null.
        if (args == null) {
            return;
        }
        topic = (TopicBean) args.getSerializable("postsBean");
        // A passed topic takes precedence over a bare topicId string.
        topicId = topic != null ? topic.topicId : args.getString("topicId");
        jumpReply = args.getBoolean("isJumpReply");
        ReplyBean reply = args.getParcelable("replyBean");
        if (reply != null) {
            currentReplyId = reply.replyId;
        }
    }

    public void refresh() {
        // Resetting page here makes the loadReplies call after the topic loads fetch page 1, which
        // rebuilds the whole list.
        page = 1;
        NetManager.getInstance().request(ApiUrls.UGC_TOPIC_DETAIL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) {
                    return;
                }
                TopicBean bean = ArrayUtil.parseTopic(data.optJSONObject("topic"), data.optJSONObject("talkMap"));
                // A topic that cannot be parsed is shown the same way as a network failure.
                if (bean == null) {
                    getView().finishRefresh();
                    getView().recyclerView.showLoadError();
                    return;
                }
                // The liked state comes from a local lookup by topic id, not from the response.
                bean.mIsLike = ArrayUtil.isTopicLiked(bean.topicId);
                bean.viewType = TYPE_HEAD;
                topic = bean;
                getView().onTopicLoaded(topic);
                // Replies are requested only after the head has loaded, so page 1 always has a
                // topic to put first.
                loadReplies();
                if (jumpReply) {
                    jumpReply = false;
                    getView().replyTopic();
                }
            }

            @Override
            public void onFail(NetException e) {
                if (isViewAttached()) {
                    getView().finishRefresh();
                    getView().recyclerView.showLoadError();
                }
            }
        }, RequestParams.of("topicId", topicId));
    }

    public void loadReplies() {
        // Captured so that the callback works on the page it asked for, even if page changes in
        // the meantime (for example, a refresh resets it to 1).
        final int requestPage = page;
        NetManager.getInstance().request(ApiUrls.UGC_TOPIC_REPLIES, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) {
                    return;
                }
                getView().finishRefresh();
                JSONObject pageInfo = data.optJSONObject("page");
                // Missing page info counts as the last page, so load-more stops.
                boolean isLast = pageInfo == null || !pageInfo.optBoolean("hasNext");
                List<ListItem> items = new ArrayList<>();
                if (requestPage == 1) {
                    items.add(topic);
                }
                JSONArray replies = data.optJSONArray("replyList");
                for (int i = 0; replies != null && i < replies.length(); i++) {
                    addFloor(items, replies.optJSONObject(i));
                }
                if (requestPage == 1) {
                    getView().recyclerView.setData(items, isLast);
                } else {
                    getView().recyclerView.appendData(items, isLast);
                }
                // The next page comes from the requested page, not from the current field: after
                // page 2 loads, page becomes 3.
                page = requestPage + 1;
            }

            @Override
            public void onFail(NetException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().finishRefresh();
                if (requestPage == 1) {
                    // A failed first page still shows the topic head alone, marked as last so that
                    // no load-more follows.
                    getView().recyclerView.setData(java.util.Collections.singletonList(topic), true);
                } else {
                    getView().recyclerView.loadMoreFailed();
                }
            }
        }, RequestParams.of("topicId", topicId), RequestParams.of("page", String.valueOf(requestPage)),
                RequestParams.of("size", "10"));
    }

    /**
     * One floor: the first-level reply, then the replies shown under it ("subReplies").
     */
    private void addFloor(List<ListItem> items, JSONObject json) {
        // A floor's rows are the top reply first, then its sub-replies in order. For example, a
        // top reply with replyNum 5 and 2 sub-replies gives 3 rows, and all of them get
        // isShowAllMore because 5 > 2.
        ReplyBean top = parseReply(json);
        JSONArray subs = json.optJSONArray("subReplies");
        List<ReplyBean> floor = new ArrayList<>();
        floor.add(top);
        for (int i = 0; subs != null && i < subs.length(); i++) {
            floor.add(parseReply(subs.optJSONObject(i)));
        }
        for (int i = 0; i < floor.size(); i++) {
            ReplyBean reply = floor.get(i);
            SecondReplyBean bean = new SecondReplyBean();
            bean.viewType = TYPE_REPLY;
            bean.mChildReplyBean = reply;
            // Each sub-reply points at the reply it answers within this floor. If that parent is
            // not among the rows, it falls back to the top reply.
            bean.mFaterReplyBean = i == 0 ? null : findParent(floor, reply.parentId, top);
            bean.isFirstItemIndex = i == 0;
            // Only the last row of the floor is marked as its end; a floor with no sub-replies is
            // one row that is both first and end.
            bean.isEndItemIndex = i == floor.size() - 1;
            bean.isShowAllMore = top.replyNum > floor.size() - 1;
            bean.isCurrentReplyItem = TextUtils.equals(reply.replyId, currentReplyId);
            items.add(bean);
        }
    }

    private ReplyBean parseReply(JSONObject json) {
        ReplyBean reply = ArrayUtil.parseReply(json);
        // Replies written by the topic's author are marked by matching user names; while topic is
        // still null, none are marked.
        reply.mIsLandlord = topic != null && TextUtils.equals(reply.userName, topic.userName);
        // Replies sent without a topic id get the page's own topicId.
        if (TextUtils.isEmpty(reply.topicId)) {
            reply.topicId = topicId;
        }
        return reply;
    }

    private static ReplyBean findParent(List<ReplyBean> floor, String parentId, ReplyBean top) {
        for (ReplyBean reply : floor) {
            if (TextUtils.equals(reply.replyId, parentId)) {
                return reply;
            }
        }
        return top;
    }

    @Override
    public boolean isLastItem(int index) {
        // True only for the final row of the current data list, and false once the view is
        // detached.
        return isViewAttached() && index == getView().recyclerView.getDataList().size() - 1;
    }

    @Override
    public void loadMore(SecondReplyBean bean) {
        // "View all" opens the floor's full reply list through the router, not through a further
        // request here.
        RouteLauncher.openReplyDetails(topicId, bean);
    }
}
