/*
 * Adapts PostsVerticalItemView to the recycler holder base. The holder's presenter is passed along
 * only when it is a ChannelPresenter; otherwise the view receives null.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.TopicListItem;

import app.category.presenter.ChannelPresenter;

public class PostsVerticalViewHolder extends BaseHolder<PostsVerticalItemView, TopicListItem> {

    public PostsVerticalViewHolder(@NonNull PostsVerticalItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }


    @Override
    public void bindData(TopicListItem topicListItem, int position) {
        PostsVerticalItemView view = itemView;
        FragmentPresenter fragmentPresenter = presenter;
        view.bind(topicListItem, fragmentPresenter instanceof ChannelPresenter ? (ChannelPresenter) fragmentPresenter : null);
    }
}
