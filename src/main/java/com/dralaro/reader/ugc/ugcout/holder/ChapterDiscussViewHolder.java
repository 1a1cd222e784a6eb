package com.dralaro.reader.ugc.ugcout.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.router.RouteLauncher;
import res.Dimens;

/**
 * One chapter comment of the reader's comment tab: author and text; a tap opens the post.
 */
public class ChapterDiscussViewHolder extends BaseHolder<TopicItemView, TopicBean> {

    public ChapterDiscussViewHolder(@NonNull TopicItemView view) {
        super(view);
    }

    @Override
    public void bindData(TopicBean item, int position) {
        view.setData(item);
        view.setStyle(item.isLastItem, position == 0, true, Dimens.marginSmall);
        view.setOnTopicClickListener(() -> RouteLauncher.openTopicDetailResult(item.topicId));
    }
}
