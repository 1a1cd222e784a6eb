/*
 * Skin holder for a topic item view bound to a topic bean; getSkinType reports the skin type
 * "topic".
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.ui.holder.SkinBaseHolder;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

/**
 * 话题皮肤
 */
public class SkinBookTopicViewHolder extends SkinBaseHolder<BookTopicItemView, TopicBean> {

    public SkinBookTopicViewHolder(@NonNull BookTopicItemView view) {
        super(view);
    }

    @Override
    public String getSkinType() {
        return "topic";
    }
}
