/*
 * Loads the comment topics for one book page by page into the menu's comment pane, requested with
 * the user's account id, book id, page number and a page size of 10. onResume resets to page 1 and
 * starts a request, while guests get an empty, finished list and no request. Refresh also resets
 * the page; load more reuses pageIndex, which only advances after a successful page that reports
 * hasNext. Each load cancels the previous handle, and onPause sets isPaused so the callbacks
 * ignore late responses.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ugcout.holder.ChapterDiscussViewHolder;
import com.dralaro.utils.ResourceUtil;

import app.net.JsonCallback;
import http.RequestParams;

import app.list.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import book.ReaderBook;
import presenter.ReadingPresenter;

import app.api.ApiUrls;

import talk.TalkViewTypes;

import topic.ArrayUtil;

import app.net.NetManager;

import app.user.UserHelper;

/**
 * 目录 - 评论Item
 */
public class MenuCommentLayout extends MenuCatalogueSetItem {

    public int bookId;
    /**
     * One-based page number sent with the next request; the callbacks treat a value of 1 as the
     * first page.
     */
    public int pageIndex;
    /**
     * Handle of the pending request; cancelRequest nulls it after cancelling, so calling it twice
     * does nothing extra.
     */
    public AbsNetHelper.RequestTask requestHandle;
    /**
     * Checked first in both callbacks, so responses arriving after onPause leave the views
     * untouched.
     */
    public boolean isPaused;
    /**
     * Chooses the view style given to every parsed topic: 4 in high-light mode, 3 otherwise.
     */
    public boolean isHighLight;

    public MenuCommentLayout(Context context) {
        super(context);
    }

    public MenuCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    public void onPause() {
        isPaused = true;
        cancelRequest();
        pageView.stopLoading();
    }

    public void bindNormal(@NonNull ReaderBook bookInfo) {
        this.bookId = bookInfo.bookId;
        bindBook(bookInfo);
        this.isHighLight = false;
    }

    public void bindHighLight(@NonNull ReadingPresenter bookInfo) {
        this.bookId = bookInfo.bookId;
        bindBook(bookInfo);
        this.isHighLight = true;
    }

    public void onResume() {
        isPaused = false;
        // Guests see an empty list marked as ended instead of a request, and the overridden
        // showData hides the footer as well.
        if (UserHelper.isGuest()) {
            showData(null, true);
            return;
        }
        pageIndex = 1;
        pageView.showLoading();
        loadComments();
    }

    @Override
    public void initView() {
        String title = ResourceUtil.getString(R.string.read_menu_chapter_comment);
        titleView.setText(title);
        String str = ResourceUtil.getString(R.string.read_count_format_size, 0);
        countView.setText(str);
        pageView.setEmptyTip(ResourceUtil.getString(R.string.read_comment_empty));
        registerHolder(TalkViewTypes.CHAPTER_DISCUSS, ChapterDiscussViewHolder.class);
        // Pull-to-refresh restarts from page 1, while load more keeps pageIndex, which the last
        // successful response already advanced.
        setOnRefreshListener(() -> {pageIndex = 1; reloadComments();});
        setOnLoadMoreListener(() -> {reloadComments();});
    }

    private void reloadComments() {
        loadComments();
    }

    private void loadComments() {
        // Any previous request is cancelled before a new one is issued, so requestHandle only ever
        // refers to the latest request.
        cancelRequest();
        requestHandle = NetManager.getInstance().request(ApiUrls.URL_TOPIC_LIST,
                new JsonCallback<JSONObject>() {

                    @Override
                    public void onFail(NetException e) {
                        if (isPaused) {
                            return;
                        }
                        // A first-page failure puts the whole list into the failed state; a later
                        // page only shows a load-more failure, and pageIndex is left unchanged, so
                        // a retry asks for the same page.
                        if (pageIndex == 1) {
                            showLoadFailed();
                        } else {
                            showLoadMoreFailed();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject betterJson, boolean isCache) {
                        if (isPaused) {
                            return;
                        }

                        boolean nextPage = false;
                        // A missing page object leaves nextPage false, so the list is treated as
                        // ended; the total count label is updated only for page 1.
                        JSONObject pageInfo = betterJson.optJSONObject("page");
                        if (pageInfo != null) {
                            nextPage = pageInfo.optBoolean("hasNext");
                            if (pageIndex == 1) {
                                String str = ResourceUtil.getString(R.string.read_count_format_size, pageInfo.optInt("total"));
                                countView.setText(str);
                            }
                        }

                        List<ListItem> allComments = new ArrayList<>();
                        JSONArray comments = betterJson.optJSONArray("topicList");
                        if (comments != null) {
                            int size = comments.length();
                            for (int i = 0; i < size; i++) {
                                TopicBean info = ArrayUtil.parseTopic(comments.optJSONObject(i), null);
                                info.viewType = TalkViewTypes.CHAPTER_DISCUSS;
                                info.mViewStyle = isHighLight ? 4 : 3;
                                // Only the final item of the final page is flagged as last; an
                                // empty array flags nothing.
                                if (!nextPage && i == size - 1) {
                                    info.isLastItem = true;
                                }
                                allComments.add(info);
                            }
                        }

                        // Example: page 1 with hasNext true, total 25 and 10 topics sets the count
                        // to 25, shows 10 items as not ended and moves pageIndex to 2. Page 3 with
                        // hasNext false and 5 topics appends them as ended, flags the fifth as
                        // last and leaves pageIndex at 3.
                        if (pageIndex == 1) {
                            showData(allComments, !nextPage);
                        } else {
                            appendData(allComments, !nextPage);
                        }
                        if (nextPage) {
                            pageIndex++;
                        }
                    }
                },
                RequestParams.create("targetName", UserHelper.getAccountId()),
                RequestParams.create("bookId", String.valueOf(bookId)),
                RequestParams.create("page", String.valueOf(pageIndex)),
                RequestParams.create("size", "10")
        );
    }

    @Override
    public void showData(List<ListItem> data, boolean isEnd) {
        super.showData(data, isEnd);
        // Only the showData path hides the footer; appendData leaves it as the superclass sets it.
        // INVISIBLE keeps the footer's space in the layout.
        footerView.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing when no request is pending.
     */
    private void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
    }
}
