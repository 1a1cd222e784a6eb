/*
 * Loads reply notifications page by page, using lastScore as a time-based cursor instead of page
 * numbers. lastScore 0 marks the first request: its result replaces the list, and the first
 * notification's time is saved in user preferences. Later results are appended. After each
 * non-final page with rows, lastScore moves to the last row's createTimeTs and is sent with the
 * next call, always with size 10.
 */
package app.profile;

import android.os.Bundle;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.user.ui.fragment.NotifyReplyFragment;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.item.ReplyItem;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.prefs.PrefKeys;
import topic.ArrayUtil;
import base.BasePresenter;
import app.user.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyReplyPresenter extends BasePresenter<NotifyReplyFragment> {
    /**
     * Sent as the lastScore cursor. A value of 0 marks the first page, both for replace-or-append
     * and for error handling.
     */
    public long lastScore = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void loadNotifyReplies() {
        NetManager.getInstance().request(ApiUrls.URL_NOTIFY_REPLIES, new JsonCallback<JSONObject>("") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                if (!isViewAttached()) return;

                // A failed first page shows the error state. A failed later page keeps the
                // existing rows and marks load-more as failed.
                if (lastScore == 0) {
                    getView().recyclerView.showError();
                } else {
                    getView().recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);

                if (!isViewAttached()) return;

                JSONObject pageInfo = data.optJSONObject("page");
                boolean isLast = true;
                if (pageInfo != null) {
                    isLast = !pageInfo.optBoolean("hasNext");
                }

                JSONArray replyInfos = data.optJSONArray("replyNotifyList");
                if (replyInfos == null) {
                    // A missing list is treated as empty, so the paging steps below still run.
                    replyInfos = new JSONArray();
                }

                List<ListItem> newItems = new ArrayList<>();
                if (replyInfos != null) {
                    for (int i = 0; i < replyInfos.length(); i++) {
                        ReplyItem item = new ReplyItem();
                        // viewType 1 together with the notify flag marks these as notification
                        // reply rows.
                        item.viewType = 1;
                        item.isNotifyStyle = true;
                        JSONObject info = replyInfos.optJSONObject(i);
                        // A null entry is skipped.
                        if (info != null) {
                            JSONObject reply = info.optJSONObject("reply");
                            JSONObject parentReply = info.optJSONObject("parentReply");
                            JSONObject topic = info.optJSONObject("topicDTO");
                            item.reply = ArrayUtil.parseReply(reply);
                            if (item.reply == null) {
                                continue;
                            }

                            // 缺少父回复的二级回复或缺少话题的回复不展示
                            boolean firstLevelReply = item.reply.level == 1;
                            if (!firstLevelReply && parentReply == null) {
                                continue;
                            }
                            if (topic == null) {
                                continue;
                            }

                            // For a second-level reply, the parent reply and its author info are
                            // both parsed from parentReply.
                            if (!firstLevelReply) { // 二级回复
                                item.parentReply = ArrayUtil.parseReply(parentReply);
                                item.replyInfo = parseAuthorInfo(parentReply);
                            }
                            item.topic = ArrayUtil.parseTopic(topic, null);
                            item.topicInfo = parseTopicInfo(topic);
                            item.topicAuthorInfo = parseAuthorInfo(topic);

                            newItems.add(item);
                        }
                    }

                    // On a final page, the last new row is flagged. On a non-final page that
                    // produced no rows, the flag goes to the last row already shown, since the
                    // empty page also ends paging below.
                    if (isLast) {
                        if (newItems.size() > 0) {
                            newItems.get(newItems.size() - 1).isLastItem = true;
                        }
                    } else {
                        if (newItems.size() == 0) {
                            List<ListItem> oldItems = getView().recyclerView.getDataList();
                            if (oldItems.size() > 0) {
                                oldItems.get(oldItems.size() - 1).isLastItem = true;
                            }
                        }
                    }

                    if (lastScore == 0) {
                        if (newItems.size() > 0) {
                            // 记录首次返回消息的时间戳
                            long firstNotifyCreateTime = ((ReplyItem) newItems.get(0)).reply.createTimeTs;
                            // The key is the account id plus a fixed suffix, so each account keeps
                            // its own time, taken from the first row of the first page.
                            PrefKeys.userPrefs.putLong(UserHelper.getAccountId() + "_nofity_create_time", firstNotifyCreateTime);
                        }
                        getView().recyclerView.setData(newItems, isLast || newItems.size() <= 0);
                    } else {
                        getView().recyclerView.appendData(newItems, isLast || newItems.size() <= 0);
                    }

                    getView().recyclerView.getPageAdapter().notifyDataSetChanged();
                    if (!isLast && newItems.size() > 0) {
                        // For example, a non-final page whose last reply has createTimeTs T makes
                        // the next request send lastScore T. A final or empty page leaves the
                        // cursor unchanged.
                        lastScore = ((ReplyItem) newItems.get(newItems.size() - 1)).reply.createTimeTs;
                    }
                }
            }
        }, RequestParams.of("lastScore", String.valueOf(lastScore)),
                RequestParams.of("size", String.valueOf(10)));
    }
}
