/*
 * Loads a book's circle posts page by page for a BookCommentFragment and keeps the tab, sort type
 * and next page number. Tab switches and refreshes reload page 1, while loadMore asks for
 * nextPage. A response is dropped if the view is gone or the tab changed since the request.
 * Otherwise it is parsed into talk info, a total count and topic rows, and shown as first-page
 * data, an empty state or appended data.
 */
package presenter;

import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.world.ui.fragment.BookCommentFragment;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiUrls;
import app.channel.item.ViewTypes;
import topic.ArrayUtil;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import http.RequestParams;

/**
 * The book circle: a book's posts from BOOK_COMMENT_URL, one tab a channel set (all, book reviews,
 * discussions), sorted by last reply or creation time, ten a page.
 */
public class BookCommentPresenter extends FragmentPresenter<BookCommentFragment> {

    /**
     * Indexed by tab position, matching getTabList: 0 all, 1 reviews, 2 discussions; the string is
     * sent as the channels parameter.
     */
    public static final String[] TAB_CHANNELS = {"comment,discussion", "comment", "discussion"};

    public int bookId;
    public String worldId;
    public int defaultTabIndex;
    public int currentTab;
    public String sortType = "last_reply_time";
    /**
     * Set to page + 1 after every accepted response, e.g. after page 1, loadMore asks for page 2.
     */
    public int nextPage = 1;
    public BookTalkPublishBean publishInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args != null) {
            bookId = args.getInt(RouteLauncher.KEY_BOOK_ID);
            worldId = args.getString(BookCommentFragment.KEY_WORLD_ID);
            defaultTabIndex = args.getInt(BookCommentFragment.KEY_TAB_DEFAULT_INDEX);
        }
        // Without arguments, defaultTabIndex stays 0, so the first tab is shown.
        currentTab = defaultTabIndex;
    }

    public List<String> getTabList() {
        return Arrays.asList(ResourceUtil.getString(R.string.all), ResourceUtil.getString(R.string.book_comment),
                ResourceUtil.getString(R.string.ugc_topic_channel_discussion));
    }

    public void switchTab(int index) {
        currentTab = index;
        reloadData();
    }

    public void refreshData() {
        reloadData();
    }

    /** The current tab and sort from page 1. */
    public void reloadData() {
        loadPage(1);
    }

    public void loadMore() {
        loadPage(nextPage);
    }

    public void loadPage(final int page) {
        // The tab is captured so that a response for a tab the user has since left is ignored.
        final int tab = currentTab;
        NetManager.getInstance().request(ApiUrls.BOOK_COMMENT_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                super.onSuccess(data, cache);
                if (!isViewAttached() || tab != currentTab) {
                    return;
                }
                JSONObject talk = data.optJSONObject("talkInfo");
                if (talk != null) {
                    publishInfo = new BookTalkPublishBean(bookId, talk.optString("coverUrl"), talk.optString("bookName"),
                            talk.optString("type"), talk.optString("authorName"), talk.optInt("wordNum"),
                            talk.optInt("isFinish"), talk.optString("talkId"), talk.optString("talkName"), talk.optInt("starPoint"));
                }
                JSONObject jPage = data.optJSONObject("page");
                // A missing page object means no next page and a total of 0.
                boolean hasNext = jPage != null && jPage.optBoolean("hasNext");
                int total = jPage != null ? jPage.optInt("totalCount") : 0;
                List<ListItem> items = new ArrayList<>();
                JSONArray topics = data.optJSONArray("topicList");
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    ListItem topic = ArrayUtil.parseTopic(topics.optJSONObject(i), null);
                    // Every topic is forced to the same view type, whatever parseTopic set.
                    topic.viewType = ViewTypes.VIEW_TYPE_55;
                    items.add(topic);
                }
                nextPage = page + 1;
                // Page 1 also sets the comment count and chooses between the empty state and
                // replacing the list.
                if (page == 1) {
                    getView().setCommentCount(total);
                    if (items.isEmpty()) {
                        getView().showEmptyState(true, ResourceUtil.getString(R.string.common_data_empty));
                    } else {
                        getView().setFirstPageData(items, true, total);
                    }
                } else {
                    getView().appendPageData(items, hasNext, total);
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                if (!isViewAttached() || tab != currentTab) {
                    return;
                }
                // A failed first page shows the full error state; a failed later page only marks
                // the load-more row.
                if (page == 1) {
                    getView().showErrorState(tab);
                } else {
                    getView().showLoadMoreError(tab);
                }
            }
        }, RequestParams.of("worldId", worldId), RequestParams.of("bookId", String.valueOf(bookId)),
                RequestParams.of("channels", TAB_CHANNELS[tab]), RequestParams.of("sortType", sortType),
                RequestParams.of("page", String.valueOf(page)), RequestParams.of("size", "10"));
    }
}
