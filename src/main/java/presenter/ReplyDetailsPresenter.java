/*
 * Loads one floor of a reply thread, page by page. onCreate takes the topic and the top-level
 * reply id from the arguments, refresh resets to page 1, and load requests the current page with
 * 20 items. Page 1 puts the top reply first and replaces the list, while later pages append. page
 * only advances after a success, so a failed load is retried at the same page.
 */
package presenter;

import android.os.Bundle;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.ugc.ui.fragment.ReplyDetailsFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import base.BasePresenter;
import http.RequestParams;
import topic.ArrayUtil;

/**
 * 回复详情：一层楼的楼主回复和它下面的全部回复（分页）。
 */
public class ReplyDetailsPresenter extends BasePresenter<ReplyDetailsFragment> {
    public String topicId;
    public String topReplyId;
    public ReplyBean topReply;
    /**
     * Next page to request, 1-based.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args == null) {
            return;
        }
        topicId = (String) args.getSerializable("topicId");
        SecondReplyBean bean = (SecondReplyBean) args.getSerializable("secondReplyBean");
        if (bean != null && bean.mChildReplyBean != null) {
            ReplyBean reply = bean.mChildReplyBean;
            // A reply at level 1 or below is itself the top reply; a deeper reply points at its
            // floor, so a level-2 reply with topReplyId "r7" loads floor r7.
            topReplyId = reply.level <= 1 ? reply.replyId : reply.topReplyId;
        }
    }

    public void refresh() {
        page = 1;
        load();
    }

    public void load() {
        // Captured so the callbacks act on the page that was asked for, even if page changes while
        // the request runs.
        final int requestPage = page;
        NetManager.getInstance().request(ApiUrls.UGC_REPLY_REPLIES, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) {
                    return;
                }
                getView().finishRefresh();
                JSONObject pageInfo = data.optJSONObject("page");
                // A missing page block counts as the last page.
                boolean isLast = pageInfo == null || !pageInfo.optBoolean("hasNext");
                List<ListItem> items = new ArrayList<>();
                if (requestPage == 1) {
                    topReply = ArrayUtil.parseReply(data.optJSONObject("reply"));
                    items.add(topReply);
                }
                JSONArray replies = data.optJSONArray("replyList");
                for (int i = 0; replies != null && i < replies.length(); i++) {
                    items.add(ArrayUtil.parseReply(replies.optJSONObject(i)));
                }
                if (requestPage == 1) {
                    getView().recyclerView.setData(items, isLast);
                } else {
                    getView().recyclerView.appendData(items, isLast);
                }
                // Success moves page on from the requested page, not from whatever page holds now.
                page = requestPage + 1;
            }

            @Override
            public void onFail(NetException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().finishRefresh();
                // A first-page failure shows the full error state; later pages only mark load-more
                // as failed.
                if (requestPage == 1) {
                    getView().recyclerView.showLoadError();
                } else {
                    getView().recyclerView.loadMoreFailed();
                }
            }
        }, RequestParams.of("topicId", topicId), RequestParams.of("replyId", topReplyId),
                RequestParams.of("page", String.valueOf(requestPage)), RequestParams.of("size", "20"));
    }
}
