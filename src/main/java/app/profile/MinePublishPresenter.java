/*
 * Loads and edits the signed-in user's own published content in three tabs of the fragment's
 * tabPageView. Tab 0 lists books with the number of chapter comments the user left on each, tab 1
 * lists the user's topics, and tab 2 lists the user's replies. Each loader reads its tab's current
 * page from the view and sends it with the account id and pageSize. Page 1 replaces the tab's
 * data, and later pages append to it. The delete and local-removal methods edit the same tab
 * adapters afterwards, so they depend on the same tab-index mapping. Every network callback that
 * touches the view first checks isViewAttached.
 */
package app.profile;

import android.os.Bundle;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.user.ui.fragment.MinePublishFragment;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.ApiUrls;
import app.item.BookItem;
import app.item.ReplyItem;
import app.list.ListItem;
import network.ApiCallback;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.router.ToastUtil;
import topic.ArrayUtil;
import base.BasePresenter;
import app.user.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinePublishPresenter extends BasePresenter<MinePublishFragment> implements TopicDeleter {
    /**
     * Sent as the size parameter by all three loaders, so each page the view asks for covers up to
     * this many rows.
     */
    public int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadMyTopics() {
        // Captured once so both callbacks compare against the page this request asked for, even if
        // the view's page moves while it is in flight. Page 1 means a fresh list.
        final int page = getView().tabPageView.getPage(1);

        // Unlike the other two loaders, this one goes through requestWithCacheMode with NET_ONLY.
        NetManager.getInstance().requestWithCacheMode(ApiUrls.URL_MINE_TOPICS, new JsonCallback<JSONObject>("MineTopic") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                if (!isViewAttached()) return;

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(1);
                // A failed first page replaces the tab with its error state. A failed later page
                // keeps the rows already shown and only marks load-more as failed.
                if (page == 1) {
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);

                if (!isViewAttached()) return;

                JSONArray topicList = data.optJSONArray("topicList");
                JSONObject talkMap = data.optJSONObject("talkMap");
                JSONObject pageInfo = data.optJSONObject("page");
                // A missing page object counts as the last page, so paging stops.
                boolean isLast = true;
                if (pageInfo != null) {
                    isLast = !pageInfo.optBoolean("hasNext");
                }

                List<ListItem> list = new ArrayList<>();
                if (topicList != null) {
                    for (int i = 0; i < topicList.length(); i++) {
                        JSONObject temp = topicList.optJSONObject(i);
                        // Each topic is parsed together with the response-wide talkMap. Null
                        // results are dropped, so a page can hold fewer than pageSize rows.
                        TopicBean item = ArrayUtil.parseTopic(temp, talkMap);
                        if (item == null) {
                            continue;
                        }
                        // viewType 2 marks a topic row in this tab. The other loaders use 1 for
                        // book rows and 3 for reply rows.
                        item.viewType = 2;
                        item.mIsMinePublishStyle = true;
                        list.add(item);
                    }
                }

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(1);
                // On a final page with rows, the last row is flagged isLastItem. Otherwise
                // onPageLoaded(1) is called, and that includes a final page that came back empty.
                if (isLast && list.size() > 0) {
                    list.get(list.size() - 1).isLastItem = true;
                } else {
                    getView().tabPageView.onPageLoaded(1);
                }
                if (page == 1) {
                    // The flag also turns true for an empty page, so paging ends even when hasNext
                    // was true. For example, 10 topics that all fail to parse give an empty list
                    // and no further request.
                    recyclerView.setData(list, isLast || list.size() == 0);
                } else {
                    recyclerView.appendData(list, isLast || list.size() == 0);
                }
            }
        }, AbsNetHelper.CacheMode.NET_ONLY,
                RequestParams.of("targetName", UserHelper.getAccountId()),
                RequestParams.of("page", String.valueOf(page)),
                RequestParams.of("size", String.valueOf(pageSize)));
    }

    public void loadMyChapters() {
        // Same flow as the topic loader, but for tab 0 and without a cache mode.
        final int page = getView().tabPageView.getPage(0);

        NetManager.getInstance().request(ApiUrls.URL_MINE_CHAPTER_COMMENTS, new JsonCallback<JSONObject>("MineARg") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                if (!isViewAttached()) return;

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(0);
                if (page == 1) {
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);

                if (!isViewAttached()) return;

                JSONObject bookInfo = data.optJSONObject("bookInfo");
                JSONObject myChapterArg = data.optJSONObject("myChapterArg");
                JSONObject pageInfo = data.optJSONObject("page");
                boolean isLast = true;
                if (pageInfo != null) {
                    isLast = !pageInfo.optBoolean("hasNext");
                }

                List<ListItem> list = new ArrayList<>();
                if (myChapterArg != null) {
                    // Each key of myChapterArg is a book id, and its value is the user's comment
                    // count for that book. Keys must be numeric, because Integer.parseInt throws
                    // on anything else. For example, {"123": 4} gives bookId 123 and count 4, with
                    // name and picUrl taken from bookInfo["123"] when present.
                    Iterator<String> iterator = myChapterArg.keys();
                    while (iterator.hasNext()) {
                        BookItem item = new BookItem();
                        item.viewType = 1;
                        String key = iterator.next();
                        int count = myChapterArg.optInt(key);
                        item.bookId = Integer.parseInt(key);
                        item.count = count;

                        // Books without a bookInfo entry are still listed, with name and picUrl
                        // left unset.
                        if (bookInfo != null) {
                            JSONObject info = bookInfo.optJSONObject(key);
                            if (info != null) {
                                item.name = info.optString("showName");
                                item.picUrl = info.optString("picUrl");
                            }
                        }
                        list.add(item);
                    }
                }

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(0);
                if (isLast && list.size() > 0) {
                    list.get(list.size() - 1).isLastItem = true;
                } else {
                    getView().tabPageView.onPageLoaded(0);
                }
                if (page == 1) {
                    // Unlike the topic tab, only the server's hasNext decides whether paging ends,
                    // even when the page is empty.
                    recyclerView.setData(list, isLast);
                } else {
                    recyclerView.appendData(list, isLast);
                }
            }
        }, RequestParams.of("targetName", UserHelper.getAccountId()),
                RequestParams.of("page", String.valueOf(page)),
                RequestParams.of("size", String.valueOf(pageSize)));
    }

    public void loadMyReplies() {
        final int page = getView().tabPageView.getPage(2);

        NetManager.getInstance().request(ApiUrls.URL_MINE_REPLIES, new JsonCallback<JSONObject>("MineReply") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                if (!isViewAttached()) return;

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(2);
                if (page == 1) {
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);

                if (!isViewAttached()) return;

                // The replies and their lookup tables sit one level down, under myReplyList. There
                // topicReference is keyed by topic id and replyReference by reply id.
                JSONObject replyListObj = data.optJSONObject("myReplyList");
                JSONArray myReplyList = null;
                JSONObject topicReference = null;
                JSONObject replyReference = null;
                if (replyListObj != null) {
                    myReplyList = replyListObj.optJSONArray("myReplyList");
                    topicReference = replyListObj.optJSONObject("topicReference");
                    replyReference = replyListObj.optJSONObject("replyReference");
                }
                JSONObject pageInfo = data.optJSONObject("page");
                boolean isLast = true;
                if (pageInfo != null) {
                    isLast = !pageInfo.optBoolean("hasNext");
                }

                List<ListItem> list = new ArrayList<>();
                if (myReplyList != null) {
                    for (int i = 0; i < myReplyList.length(); i++) {
                        ReplyItem item = new ReplyItem();
                        item.viewType = 3;
                        item.reply = ArrayUtil.parseReply(myReplyList.optJSONObject(i));
                        if (item.reply != null) {
                            // A first-level reply is skipped when topicReference exists but has no
                            // parsable entry for its topicId. When topicReference is absent, the
                            // row is still added without a topic.
                            boolean firstLevelReply = item.reply.level == 1;
                            if (firstLevelReply) {
                                if (topicReference != null) {
                                    item.topic = ArrayUtil.parseTopic(topicReference.optJSONObject(item.reply.topicId), null);
                                    if (item.topic == null) {
                                        continue;
                                    }
                                    // replyInfo and topicInfo are both derived from the same topic
                                    // object through the inherited parse helpers.
                                    item.replyInfo = parseTopicInfo(topicReference.optJSONObject(item.reply.topicId));
                                    item.topicInfo = parseAuthorInfo(topicReference.optJSONObject(item.reply.topicId));
                                }
                            } else {
                                // A deeper reply needs its parent, looked up in replyReference by
                                // parentId, and is skipped if that lookup fails. Its topic is
                                // optional and is set only when it parses.
                                if (replyReference != null) {
                                    item.parentReply = ArrayUtil.parseReply(replyReference.optJSONObject(item.reply.parentId));
                                    if (item.parentReply == null) {
                                        continue;
                                    }
                                }
                                if (topicReference != null) {
                                    item.topic = ArrayUtil.parseTopic(topicReference.optJSONObject(item.reply.topicId), null);
                                }
                            }

                            // The topic's channel is copied into both channel fields of the reply.
                            // Without a topic they keep what parseReply gave them.
                            if (item.topic != null) {
                                item.reply.topicChannel = item.reply.channel = item.topic.channel;
                            }
                            // Author fields come from the signed-in user, because every row in
                            // this tab is the user's own reply.
                            item.reply.avatar = UserHelper.getBindInfo();
                            item.reply.nick = UserHelper.getDisplayName();

                            list.add(item);
                        }
                    }
                }

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(2);
                if (isLast && list.size() > 0) {
                    list.get(list.size() - 1).isLastItem = true;
                } else {
                    getView().tabPageView.onPageLoaded(2);
                }
                if (page == 1) {
                    recyclerView.setData(list, isLast);
                } else {
                    recyclerView.appendData(list, isLast);
                }
            }
        }, RequestParams.of("targetName", UserHelper.getAccountId()),
                RequestParams.of("page", String.valueOf(page)),
                RequestParams.of("size", String.valueOf(pageSize)));
    }

    /**
     * Returns true only when position is the final index of the given tab's adapter list. Here
     * type is the tab index: 0, 1 or 2.
     */
    public boolean hasNextItem(int position, int type) {
        BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(type);
        return recyclerView.getPageAdapter().getItems().size() == position + 1;
    }

    public void deleteReply(String replyId, final int position) {
        // With no network, the request is not sent and no progress is shown.
        if (NetUtil.isInvalid()) {
            ToastUtil.showToastRes(R.string.common_net_error);
            return;
        }

        NetManager.getInstance().showProgress(true, ResourceUtil.getString(R.string.common_handing));
        NetManager.getInstance().submit(ApiUrls.URL_DELETE_REPLY, new ApiCallback<Object>("") {
            @Override
            public void onSuccess(Object o, boolean isFromCache) {
                super.onSuccess(o, isFromCache);

                if (!isViewAttached()) return;

                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(2);
                // position is the adapter index captured when the delete was asked for. The row
                // goes only after the server confirms, and the tab switches to its empty state
                // once no rows remain.
                recyclerView.getPageAdapter().removeAt(position);
                if (recyclerView.getPageAdapter().getItems().size() <= 0) {
                    recyclerView.showEmpty(true);
                }
            }

            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                // Failure only shows a toast, and the row stays in the list.
                ToastUtil.showToast(ResourceUtil.getString(R.string.delete_fail));
            }
        }, RequestParams.of("replyId", String.valueOf(replyId)));
    }

    public void deleteTopic(String topicId, final int position) {
        if (NetUtil.isInvalid()) {
            ToastUtil.showToastRes(R.string.common_net_error);
            return;
        }

        NetManager.getInstance().showProgress(true, ResourceUtil.getString(R.string.common_handing));
        NetManager.getInstance().submit(ApiUrls.URL_DELETE_TOPIC, new ApiCallback<Object>("") {
            @Override
            public void onSuccess(Object o, boolean isFromCache) {
                super.onSuccess(o, isFromCache);

                if (!isViewAttached()) return;

                // Topics live in tab 1, so a confirmed topic deletion removes the row there,
                // following the same flow as deleteReply.
                BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(1);
                recyclerView.getPageAdapter().removeAt(position);
                if (recyclerView.getPageAdapter().getItems().size() <= 0) {
                    recyclerView.showEmpty(true);
                }
            }

            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                ToastUtil.showToast(ResourceUtil.getString(R.string.delete_fail));
            }
        }, RequestParams.of("topicId", String.valueOf(topicId)));
    }

    public void removeTopic(String topicId) {
        // Removes matching topics locally, with no network call. Every TopicBean whose topicId
        // matches is dropped from the adapter's own list, and topicId must not be null because
        // equals is called on it.
        BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(1);
        BaseAdapter adapter = recyclerView.getPageAdapter();
        List<ListItem> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            ListItem item = list.get(i);
            if (item instanceof TopicBean && topicId.equals(((TopicBean) item).topicId)) {
                list.remove(item);
                // Stepping i back after a removal keeps the loop on the element that shifted into
                // slot i, so adjacent matches are not skipped.
                i--;
                adapter.notifyDataSetChanged();
                if (adapter.getItems().size() <= 0) {
                    getView().tabPageView.getRecyclerView(1).showEmpty(true);
                }
            }
        }
    }

    /**
     * 对应作品的章评数量减去相应的数量，数量不大于0时移除该作品
     */
    public void deductChapterCount(int bookId, int deleteCount) {
        BasePageRecyclerView recyclerView = getView().tabPageView.getRecyclerView(0);
        BaseAdapter adapter = recyclerView.getPageAdapter();
        List<ListItem> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            ListItem item = list.get(i);
            if (item instanceof BookItem) {
                BookItem bookItem = (BookItem) item;
                if (bookId != bookItem.bookId) {
                    continue;
                }

                // Only BookItems with a matching bookId change. For example, a count of 3 with
                // deleteCount 3 reaches 0 and the book is removed; with deleteCount 1 it becomes 2
                // and stays. The adapter is refreshed in both cases.
                bookItem.count -= deleteCount;

                if (bookItem.count <= 0) {
                    list.remove(item);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getItems().size() <= 0) {
                    getView().tabPageView.getRecyclerView(0).showEmpty(true);
                }
            }
        }

    }
}
