/*
 * Shows one topic as a vertical block of title, up to two lines of text, and author. setData
 * stores the TopicBean that the constructor's click listener later reads for topicId. The first
 * flag only changes the top padding, so the first row starts flush and later rows get half of
 * dp_16 above them.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.TopicListItem;
import app.router.RouteLauncher;

/**
 * One topic of a vertical topic board: title (or text), the text's start and the author; a tap opens
 * the topic. Rows after the first are set off by a top margin.
 */
public class TopicVerticalContentView extends LinearLayout {
    public TextView titleView;
    public TextView contentView;
    public TextView authorView;
    public TopicBean topic;

    public TopicVerticalContentView(Context context, boolean first) {
        super(context);
        setOrientation(VERTICAL);
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        setPadding(pad, first ? 0 : pad / 2, pad, 0);
        titleView = new TextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
        contentView = new TextView(context);
        contentView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView);
        authorView = new TextView(context);
        authorView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        addView(authorView);
        setOnClickListener(v -> {
            // Before setData the topic is null and a tap does nothing.
            if (topic != null) {
                RouteLauncher.openTopicDetailResult(topic.topicId);
            }
        });
    }

    public void setData(TopicListItem item, TopicBean topic) {
        this.topic = topic;
        // A topic without a title shows its text in the title line instead, and the content line
        // below is then hidden so the same text is not shown twice; topic must not be null.
        titleView.setText(TextUtils.isEmpty(topic.title) ? topic.content : topic.title);
        contentView.setText(topic.content);
        contentView.setVisibility(TextUtils.isEmpty(topic.title) ? GONE : VISIBLE);
        authorView.setText(topic.nickName);
    }
}
