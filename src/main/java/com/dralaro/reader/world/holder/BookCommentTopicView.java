/*
 * Builds the book comment entry once in the constructor: a header row, with the title filling the
 * width and the publish button at its end, over a list of topic lines. bindData can run many times
 * on the same view; each time it replaces every click listener and rebuilds the topic list from
 * scratch. The title action needs the presenter from the bind call for the book and world ids, and
 * the publish action needs the item's publish bean.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.BookTalkItem;
import app.router.RouteLauncher;
import res.Dimens;

/**
 * 书籍评论入口：the title with the comment count (opens the book's comments), a publish button
 * when the book has its own talk, and the latest topics (each opens its topic).
 */
public class BookCommentTopicView extends LinearLayout {
    public LinearLayout headerLayout;
    public BKNTextView titleView;
    public BKNTextView publishView;
    public LinearLayout topicLayout;

    public BookCommentTopicView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout = new LinearLayout(context);
        addView(headerLayout);
        titleView = new BKNTextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.getPaint().setFakeBoldText(true);
        // Width 0 with weight 1 lets the title take all the space the publish button leaves.
        headerLayout.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        publishView = new BKNTextView(context);
        publishView.setText(ResourceUtil.getString(R.string.publish));
        publishView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_Main));
        headerLayout.addView(publishView);
        topicLayout = new LinearLayout(context);
        topicLayout.setOrientation(VERTICAL);
        addView(topicLayout);
    }

    public void bindData(BookTalkItem item, FragmentPresenter presenter) {
        // The title shows content, then a space, then the count: content "Comments" with
        // imageCount 12 gives "Comments 12".
        titleView.setText(item.content + " " + item.imageCount);
        titleView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Only a BookDetailPresenter carries the book and world ids, so with any other
                // presenter the tap does nothing.
                if (presenter instanceof BookDetailPresenter) {
                    BookDetailPresenter detail = (BookDetailPresenter) presenter;
                    RouteLauncher.openBookComment(detail.bookId, detail.worldId);
                }
            }
        });
        // Hidden when the item has no publishBean, so the listener below fires only with a
        // non-null bean.
        publishView.setVisibility(item.publishBean != null ? VISIBLE : GONE);
        publishView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openBookTalkPublish(item.publishBean);
            }
        });
        // Cleared first so a rebind does not append to the previous item's topics.
        topicLayout.removeAllViews();
        for (TopicBean topic : item.topics) {
            TextView topicView = new BKNTextView(getContext());
            // A topic without a title falls back to its content text.
            topicView.setText(TextUtils.isEmpty(topic.title) ? topic.content : topic.title);
            topicView.setMaxLines(2);
            topicView.setEllipsize(TextUtils.TruncateAt.END);
            topicView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            topicView.setPadding(0, Dimens.smallGap, 0, 0);
            topicView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openTopicDetailResult(topic.topicId);
                }
            });
            topicLayout.addView(topicView);
        }
    }
}
