/*
 * Loads a chapter's or paragraph's comments for a ChapterTopicListFragment, taking the chapter,
 * night mode and skin from the fragment arguments. Page 1 also updates the chapter's label counts.
 * Each page's comments become TYPE_COMMENT rows, closed by either a load-more row carrying the
 * next page number or an end row. A load-more request passes its row position and holder, so the
 * view can place the new page there and the holder can show success or failure.
 */
package presenter;

import android.os.Bundle;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;
import com.dralaro.reader.ugc.ui.fragment.ChapterTopicListFragment;
import com.dralaro.reader.ugc.ui.holder.SeeLoadMoreViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import holderbean.PlaceHolderBean;
import http.RequestParams;
import topic.ArrayUtil;
import ugcpresenter.SkinInfoProvider;
import app.list.ReadState;

/**
 * 章评/段评列表（从阅读页打开，沿用阅读页的皮肤或夜间）：标签统计和一页页的评论，末尾"查看更多"加载下一页。
 */
public class LoadMorePresenter extends SkinInfoProvider<ChapterTopicListFragment> {
    /**
     * Row view types in the list: comment, load-more and end marker.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_END = 3;

    public SimpleChapterBean chapter;
    public boolean vip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        // The arguments must hold simple_chapter, because later requests read its ids without a
        // null check.
        chapter = args.getParcelable("simple_chapter");
        nightMode = args.getBoolean("BUNDLE_IS_NIGHT_MODE");
        skinInfo = args.getParcelable("simple_skin");
        if (skinInfo != null) {
            skinInfo.loadResources(chapter.mBookId);
        }
    }

    public boolean isVip() {
        return vip;
    }

    public void refresh() {
        // A position of -1 and a null holder mark a full refresh rather than a load-more.
        request(1, null, -1, null);
    }

    /**
     * "查看更多"：加载 data.nextPage，成功后该行换成新的一页。
     */
    public void loadMore(ReadState data, int position, SeeLoadMoreViewHolder holder) {
        request(data.nextPage, data, position, holder);
    }

    private void request(final int page, final ReadState state, final int position, final SeeLoadMoreViewHolder holder) {
        NetManager.getInstance().request(ApiUrls.UGC_CHAPTER_TOPICS, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) {
                    return;
                }
                // isVip is taken from every response, so the latest page decides it.
                vip = data.optBoolean("isVip");
                JSONObject counts = data.optJSONObject("chapter");
                // Counts are read only on page 1, copied into the shared chapter, and then shown
                // by the view.
                if (page == 1 && counts != null) {
                    chapter.mRoast = counts.optInt("cao");
                    chapter.mStem = counts.optInt("geng");
                    chapter.mLike = counts.optInt("zan");
                    chapter.mRewardNum = counts.optInt("rewardNum");
                    getView().showLabelCounts(chapter);
                }
                JSONObject pageInfo = data.optJSONObject("page");
                List<ListItem> items = parseComments(data.optJSONArray("topicList"));
                // hasNext adds a load-more row for page + 1, e.g. page 2 produces a row that later
                // requests page 3; otherwise an end row closes the list.
                if (pageInfo != null && pageInfo.optBoolean("hasNext")) {
                    ReadState more = new ReadState();
                    more.viewType = TYPE_LOAD_MORE;
                    more.nextPage = page + 1;
                    items.add(more);
                } else {
                    PlaceHolderBean end = new PlaceHolderBean();
                    end.viewType = TYPE_END;
                    items.add(end);
                }
                getView().showComments(items, position);
                if (holder != null) {
                    holder.showLoadMoreState(true);
                }
            }

            @Override
            public void onFail(NetException e) {
                // A failed load-more marks its ReadState and tells the holder; a failed refresh
                // shows an empty list if the view is still attached.
                if (state != null) {
                    state.loadFailed = true;
                    holder.showLoadMoreState(false);
                } else if (isViewAttached()) {
                    getView().showComments(new ArrayList<>(), -1);
                }
            }
        }, RequestParams.of("bookId", String.valueOf(chapter.mBookId)), RequestParams.of("chapterId", String.valueOf(chapter.mChapterId)),
                RequestParams.of("paragraphId", String.valueOf(chapter.mParagraphId)), RequestParams.of("page", String.valueOf(page)),
                RequestParams.of("size", "10"));
    }

    private List<ListItem> parseComments(JSONArray comments) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject json = comments.optJSONObject(i);
            ReplyBean reply = ArrayUtil.parseReply(json);
            reply.mChapterBean = chapter;
            SecondReplyBean bean = new SecondReplyBean();
            bean.viewType = TYPE_COMMENT;
            bean.isChapterReply = true;
            bean.mChildReplyBean = reply;
            // Each comment is both the first and the last of its own group, and shows the
            // more-replies entry only when it has replies.
            bean.isFirstItemIndex = true;
            bean.isEndItemIndex = true;
            bean.isShowAllMore = reply.replyNum > 0;
            items.add(bean);
        }
        return items;
    }

    @Override
    public void loadMore(SecondReplyBean bean) {
        // Opens the reply details for the comment's topic, passing the row itself along.
        RouteLauncher.openReplyDetails(bean.mChildReplyBean.topicId, bean);
    }
}
