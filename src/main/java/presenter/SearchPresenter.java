/*
 * Searches books or talks while writing a post and returns the pick to the caller. onCreate sets
 * the mode and the talk ids already chosen. search sends the trimmed keyword and builds list items
 * from the result. selectBook and selectTalk put the pick into an Intent extra and finish with
 * RESULT_OK. keyword tracks the newest search, so older responses are dropped.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.reader.ugc.model.bean.SearchBookBean;
import com.dralaro.reader.ugc.model.bean.SearchTalkBean;
import com.dralaro.reader.ugc.ui.fragment.PublishSelectFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiUrls;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import base.BasePresenter;
import http.RequestParams;

/**
 * 发帖时选书或选话题：按输入搜索，点选一项后带着它返回发帖页；已参与的话题不能再选。
 */
public class SearchPresenter extends BasePresenter<PublishSelectFragment> {
    public static final String EXTRA_BOOK = "select_book";
    public static final String EXTRA_TALK = "select_talk";
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_TALK = 2;

    public boolean isBook;
    public List<String> selectedTalkIds = new ArrayList<>();
    public String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        // Book mode when there are no arguments or the select type is TYPE_BOOK or absent; any
        // other value means talk mode.
        isBook = args == null || args.getInt("bundle_key_select", TYPE_BOOK) == TYPE_BOOK;
        String talkIds = args == null ? null : args.getString("talkIds");
        if (!TextUtils.isEmpty(talkIds)) {
            // Ids are split on commas, so "12,34" gives "12" and "34"; isTalkSelected compares
            // these strings exactly.
            selectedTalkIds.addAll(Arrays.asList(talkIds.split(",")));
        }
    }

    public void search(final String key) {
        keyword = key.trim();
        // Input that is empty after trimming clears the results without a request.
        if (keyword.isEmpty()) {
            getView().showResults(new ArrayList<>());
            return;
        }
        NetManager.getInstance().request(ApiUrls.URL_SEARCH, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // A response is dropped when a newer search has changed keyword, for example a
                // reply for "sea" arriving after "search" was typed.
                if (!isViewAttached() || !TextUtils.equals(keyword, key.trim())) {
                    return;
                }
                List<ListItem> items = new ArrayList<>();
                JSONArray result = data.optJSONArray("result");
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject json = result.optJSONObject(i);
                    if (isBook) {
                        SearchBookBean book = new SearchBookBean();
                        book.bookId = json.optInt("bookId");
                        book.name = json.optString("showName");
                        book.author = json.optString("authorName");
                        book.cover = json.optString("coverUrl");
                        // Each item keeps the keyword it matched, and its view type equals the
                        // mode's TYPE constant.
                        book.key = keyword;
                        book.viewType = TYPE_BOOK;
                        items.add(book);
                    } else {
                        SearchTalkBean talk = new SearchTalkBean(json.optString("talkId"), json.optString("talkName"));
                        talk.key = keyword;
                        talk.viewType = TYPE_TALK;
                        items.add(talk);
                    }
                }
                getView().showResults(items);
            }
        }, RequestParams.of("keyword", keyword), RequestParams.of("type", isBook ? "book" : "talk"));
    }

    public boolean isTalkSelected(String talkId) {
        return selectedTalkIds.contains(talkId);
    }

    public void selectBook(SearchBookBean book) {
        finishWith(new Intent().putExtra(EXTRA_BOOK, book));
    }

    public void selectTalk(SearchTalkBean talk) {
        finishWith(new Intent().putExtra(EXTRA_TALK, talk));
    }

    private void finishWith(Intent data) {
        // The result is set before finishing so the caller receives the pick.
        getView().setResult(Activity.RESULT_OK, data);
        getView().finish();
    }
}
