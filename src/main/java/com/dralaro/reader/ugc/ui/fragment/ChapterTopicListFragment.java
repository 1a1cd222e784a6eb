/*
 * Builds a vertical page for a chapter's (or a paragraph's) comments: a title bar with the chapter
 * name, an attitude-label summary, a RecyclerView of comments that fills the middle, and a publish
 * prompt at the bottom. The LoadMorePresenter supplies the chapter, skin and night mode, and also
 * backs the adapter's holders. showLabelCounts and showComments put results into the views.
 * showComments either replaces the list or expands a "see more" row in place. A successful return
 * from certain child pages calls refresh again.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;
import com.dralaro.reader.ugc.ui.holder.PlaceHolderHeightViewHolder;
import com.dralaro.reader.ugc.ui.holder.SecondReplyViewHolder;
import com.dralaro.reader.ugc.ui.holder.SeeLoadMoreViewHolder;
import com.dralaro.reader.ugc.ui.weight.AttitudeLabelsView;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.list.ListItem;
import app.router.RouteLauncher;
import presenter.LoadMorePresenter;
import readskin.SkinColorUtil;

/**
 * 章节评论列表页（段评时为该段的评论）：标签统计、评论（可点赞、回复、看全部回复）、发表评论入口。
 */
public class ChapterTopicListFragment extends BaseFragment<LoadMorePresenter> {
    public static final String KEY_PARAGRAPH_NUM = "paragraphNum";

    public AttitudeLabelsView labelsView;
    public BaseAdapter adapter;
    public TextView publishView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mPresenter.chapter must already be set when the view is created; its name, ids and
        // reference are read here and inside the publish click.
        SimpleChapterBean chapter = mPresenter.chapter;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The background colour follows the presenter's night-mode flag and skin, not the theme.
        root.setBackgroundColor(SkinColorUtil.getBackgroundColor(mPresenter.isNightMode(), mPresenter.skinInfo));
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.setTitle(chapter.mChapterName);
        root.addView(titleBar);
        labelsView = new AttitudeLabelsView(getContext());
        labelsView.initView(mPresenter.isNightMode());
        root.addView(labelsView);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseAdapter();
        // Each presenter view type maps to one holder class. Items whose type is not registered
        // here have no holder in this adapter.
        adapter.register(LoadMorePresenter.TYPE_COMMENT, SecondReplyViewHolder.class);
        adapter.register(LoadMorePresenter.TYPE_LOAD_MORE, SeeLoadMoreViewHolder.class);
        adapter.register(LoadMorePresenter.TYPE_END, PlaceHolderHeightViewHolder.class);
        // The holders receive this presenter through the adapter, so their clicks can go back to
        // it.
        adapter.setPresenter(mPresenter);
        list.setAdapter(adapter);
        // -1 is MATCH_PARENT. A height of 0 with weight 1 lets the list fill the space between the
        // labels and the publish prompt.
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        publishView = new TextView(getContext());
        publishView.setText(ResourceUtil.getString(R.string.publisher_hint_give_u_opinion));
        publishView.setPadding(ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_12), 0, ResourceUtil.getDimen(R.dimen.dp_12));
        // A paragraph id above 0 is passed through. Anything else (0 or negative) becomes -1, so a
        // chapter-level comment does not carry paragraph 0.
        publishView.setOnClickListener(v -> RouteLauncher.startReadingPublishFull(chapter.mBookId, chapter.mBookName, chapter.mChapterId,
                chapter.mChapterName, chapter.mParagraphId > 0 ? chapter.mParagraphId : -1, chapter.mReference, -1, mPresenter.skinInfo));
        root.addView(publishView);
        // Refresh is started last, after labelsView and adapter are assigned, because
        // showLabelCounts and showComments dereference them.
        mPresenter.refresh();
        return root;
    }

    public void showLabelCounts(SimpleChapterBean chapter) {
        labelsView.setLabelCounts(chapter);
    }

    /**
     * position -1: the first page replaces the list; otherwise the "see more" row at position is
     * replaced by the page.
     */
    public void showComments(List<ListItem> items, int position) {
        // The list from getItems is edited in place and the adapter is then notified. Example:
        // items [A, B, More] with position 2 and page [C, D] give [A, B, C, D]. A position outside
        // the list makes remove throw.
        List<ListItem> data = adapter.getItems();
        if (position < 0) {
            data.clear();
            data.addAll(items);
        } else {
            data.remove(position);
            data.addAll(position, items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 5 or 4 triggers a refresh; other results leave the list
        // as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 5 || requestCode == 4)) {
            mPresenter.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "章节评论列表页";
    }
}
