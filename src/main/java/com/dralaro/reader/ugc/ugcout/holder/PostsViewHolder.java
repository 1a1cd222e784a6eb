package com.dralaro.reader.ugc.ugcout.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.holder.FeedCardView;

import app.router.RouteLauncher;

/**
 * One post of a sorted post list: its title and text; a tap opens the post.
 */
public class PostsViewHolder extends BaseHolder<FeedCardView, TopicBean> {

    public PostsViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(TopicBean item, int position) {
        view.setTitle(item.title);
        view.addRow(item.content, v -> RouteLauncher.openTopicDetailResult(item.topicId));
    }
}
