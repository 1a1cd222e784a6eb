/*
 * Builds, in code, a book-detail section with an optional tag card on top, a header row with a
 * title and an optional "all" link and arrow, and at most two topic rows. The constructor runs
 * initView once to create the fixed view tree. bindData then shows or hides parts according to a
 * BookCommentBean and wires the header click to the hosting BookDetailFragment. It also rebuilds
 * the topic rows, each with a handler that logs the click and opens that topic's detail route. The
 * shared params field is replaced before each child is configured, so every view keeps its own
 * LayoutParams object.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import bean.BookCommentBean;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ugcout.holder.TopicItemView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.view.BookCommentTagView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.PageHost;

import java.util.ArrayList;

import app.router.RouteLauncher;

import app.channel.loader.StatisticsUtil;
import res.Dimens;

public class BookCommentItemView extends LinearLayout {

    public Context context;
    public LinearLayout rootLayout;
    public BookCommentTagView tagView;
    public LinearLayout headerLayout;
    public LinearLayout topicContainer;
    public TextView moreText;
    public ImageView moreArrow;
    /**
     * Scratch field reassigned before each setLayoutParams; after initView it refers to the params
     * set on this view itself.
     */
    public LayoutParams params;

    public BookCommentItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * tagView and contentLayout are added to rootLayout only at the end, in that order, so the tag
     * card sits above the header and topics.
     */
    private void initView() {
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        tagView = new BookCommentTagView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 8dp side margins match headerLayout's margins, so both cards line up horizontally.
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        tagView.setLayoutParams(params);
        tagView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));
        tagView.setPadding(ResourceUtil.getDimen(R.dimen.dp_16),
                ResourceUtil.getDimen(R.dimen.dp_18),
                ResourceUtil.getDimen(R.dimen.dp_16),
                ResourceUtil.getDimen(R.dimen.dp_18));

        LinearLayout contentLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        headerLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        headerLayout.setLayoutParams(params);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_top_radius_18));
        headerLayout.setPadding(ResourceUtil.getDimen(R.dimen.dp_16),
                ResourceUtil.getDimen(R.dimen.dp_22),
                ResourceUtil.getDimen(R.dimen.dp_16),
                ResourceUtil.getDimen(R.dimen.dp_8));
        contentLayout.addView(headerLayout);

        TextView textView = new TextView(context);
        // Zero width with weight 1 gives the title all leftover width, pushing moreText and
        // moreArrow to the right edge.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setTextAppearance(context, R.style.Text_Header3);
        textView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        textView.setText(ResourceUtil.getString(R.string.book_comment));
        headerLayout.addView(textView);

        moreText = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        moreText.setLayoutParams(params);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        moreText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        moreText.setText(ResourceUtil.getString(R.string.all));
        headerLayout.addView(moreText);

        moreArrow = new BKNImageView(context);
        params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_12), ResourceUtil.getDimen(R.dimen.dp_12));
        moreArrow.setLayoutParams(params);
        moreArrow.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_text_more));
        moreArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        headerLayout.addView(moreArrow);

        topicContainer = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topicContainer.setLayoutParams(params);
        topicContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(topicContainer);

        rootLayout.addView(tagView);
        rootLayout.addView(contentLayout);
        setLayoutParams(params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        addView(rootLayout);
    }

    public void bindData(BookCommentBean data, PageHost host) {
        // A new listener is set on every bind, replacing the previous one. The cast requires
        // host.getView() to return a BookDetailFragment; any other view type throws
        // ClassCastException when the header is clicked.
        headerLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 跳转造物
                ((BookDetailFragment) host.getView()).jumpToCreation(false, true);
                StatisticsUtil.trackClick(host, "造物", null, null);
            }
        });

        // TextUtils.isEmpty treats null as empty too, so a missing moreUrl hides the link and
        // arrow and switches to a top-rounded background with section padding. Both branches set
        // background and padding, so a reused view never keeps the previous bean's look.
        if (TextUtils.isEmpty(data.moreUrl)) {
            moreText.setVisibility(View.GONE);
            moreArrow.setVisibility(View.GONE);
            setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bk_top_radius_24));
            setPadding(0, Dimens.sectionPaddingTop,0,Dimens.sectionPaddingBottom);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.VISIBLE);
            setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            setPadding(0, 0, 0, 0);
        }

        // A null or empty tag list hides the tag card; otherwise the tags are passed on to it.
        if (data.tags == null || data.tags.size() == 0) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setTags(data.tags);
        }
        // Old rows are removed only in the non-empty branch; with no topics the previous rows stay
        // attached but hidden with their container.
        if (data.topics == null || data.topics.size() == 0) {
            topicContainer.setVisibility(View.GONE);
        } else {
            topicContainer.removeAllViews();
            topicContainer.setVisibility(View.VISIBLE);
            ArrayList<TopicBean> list = data.topics;
            // show at most two topics
            for (int i = 0; i < Math.min(list.size(), 2); i++) {
                TopicBean topic = list.get(i);
                TopicItemView topicItemView = new TopicItemView(context);
                // i == 0 marks the first shown row, while the last-item flag comes from the bean
                // itself rather than from the loop position.
                topicItemView.setStyle(topic.isLastItem, i == 0,true,ResourceUtil.getDimen(R.dimen.dp_10));
                topicItemView.setData(topic);
                topicItemView.setOnTopicClickListener(new TopicItemView.OnTopicClickListener() {
                    @Override
                    public void onTopicClick() {
                        // topic is a fresh local in each iteration, so each row's listener reports
                        // and opens its own topicId.
                        StatisticsUtil.trackClick(host, "书评",String.valueOf(topic.topicId), null);
                        RouteLauncher.openTopicDetailResult(String.valueOf(topic.topicId));
                    }
                });
                topicContainer.addView(topicItemView);
            }
        }
    }
}
