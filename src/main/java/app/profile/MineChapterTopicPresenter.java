/*
 * Loads the signed-in user's chapter comments on one book, one page per call, and deletes them one
 * at a time. onAttach reads the book id and name from the fragment arguments, so it must run
 * before loadData. page holds the next page to ask for: it starts at 1 and only a successful load
 * advances it. Page 1 replaces the list and later pages are appended. deleteCount counts
 * successful deletes for whoever reads it afterwards.
 */
package app.profile;

import android.app.Activity;
import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.user.ui.fragment.MineChapterTopicFragment;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import app.user.UserHelper;
import http.RequestParams;
import network.ApiCallback;
import topic.ArrayUtil;

/**
 * My chapter comments on one book, page by page; deleting one counts it for the caller.
 */
public class MineChapterTopicPresenter extends FragmentPresenter<MineChapterTopicFragment> implements TopicDeleter {
    public int bookId;
    public String bookName;
    /**
     * Counts deletes the server accepted, including those that finish after the view is gone.
     */
    public int deleteCount;
    /**
     * A failed load leaves this unchanged, so the next loadData asks for the same page again.
     */
    public int page = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            // A missing key leaves bookId 0 and bookName null; with no arguments both keep their
            // earlier values.
            bookId = arguments.getInt(MineChapterTopicFragment.EXTRA_BOOK_ID);
            bookName = arguments.getString(MineChapterTopicFragment.EXTRA_BOOK_NAME);
        }
    }

    public void loadData() {
        // The page is captured so the callback acts on the page that was asked for, not on page as
        // it stands when the answer arrives.
        final int requestPage = page;
        NetManager.getInstance().request(ApiUrls.URL_MINE_CHAPTER_COMMENTS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) return;
                JSONArray topics = data.optJSONArray("topicList");
                List<ListItem> list = new ArrayList<>();
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    // Rows the parser returns null for are dropped, so a page can hold fewer rows
                    // than the server sent; talkMap goes along with each topic.
                    TopicBean topic = ArrayUtil.parseTopic(topics.optJSONObject(i), data.optJSONObject("talkMap"));
                    if (topic == null) {
                        continue;
                    }
                    topic.viewType = 1;
                    list.add(topic);
                }
                // A missing hasNext reads as false, so the list is marked as ended.
                boolean isEnd = !data.optBoolean("hasNext");
                if (requestPage == 1) {
                    getView().recyclerView.setData(list, isEnd);
                } else {
                    getView().recyclerView.addData(list, isEnd);
                }
                // Set from requestPage, not incremented: an answer for page 2 sets 3, even if a
                // second answer for page 2 arrives.
                page = requestPage + 1;
            }

            @Override
            public void onFail(NetException e) {
                if (!isViewAttached()) return;
                // A failed first page shows the error view; a failed later page keeps the rows and
                // marks only the load-more as failed.
                if (requestPage == 1) {
                    getView().recyclerView.showError();
                } else {
                    getView().recyclerView.loadMoreFailed();
                }
            }
        }, RequestParams.of("targetName", UserHelper.getAccountId()), RequestParams.of("bookId", String.valueOf(bookId)),
                RequestParams.of("page", String.valueOf(requestPage)));
    }

    public void deleteTopic(String topicId, final int position) {
        NetManager.getInstance().submit(ApiUrls.URL_DELETE_TOPIC, new ApiCallback<Object>(ResourceUtil.getString(R.string.delete_fail)) {
            @Override
            public void onSuccess(Object o, boolean isCache) {
                // Counted before the view check, so a delete that finishes after the page closes
                // still counts.
                deleteCount++;
                if (!isViewAttached()) return;
                // Removes the row at the position given by the caller; when that was the last row
                // the empty view is shown.
                getView().recyclerView.getAdapter().removeAt(position);
                if (getView().recyclerView.getData().isEmpty()) {
                    getView().recyclerView.showEmpty(true);
                }
            }
        }, RequestParams.of("topicId", topicId));
    }
}
