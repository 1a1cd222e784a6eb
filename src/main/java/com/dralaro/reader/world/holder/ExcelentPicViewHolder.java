/*
 * Shows a PostImageItem's topics in a FeedCardView under its showName, one row per topic title; a
 * tap opens that topic's detail by its topicId.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.PostImageItem;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.router.RouteLauncher;

public class ExcelentPicViewHolder extends BaseHolder<FeedCardView, PostImageItem> {

    public ExcelentPicViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(PostImageItem item, int position) {
        view.setTitle(item.showName);
        for (TopicBean topic : item.topics) {
            view.addRow(topic.title, v -> RouteLauncher.openTopicDetailResult(topic.topicId));
        }
    }
}
