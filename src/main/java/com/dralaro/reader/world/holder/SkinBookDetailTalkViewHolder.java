/*
 * Skin holder for a talk item view bound to talk data; getSkinType names its skin as "hotTalk".
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.ui.holder.SkinBaseHolder;

import app.channel.item.TalkData;

public class SkinBookDetailTalkViewHolder extends SkinBaseHolder<BookDetailTalkItemView, TalkData> {
    public SkinBookDetailTalkViewHolder(@NonNull BookDetailTalkItemView view) {
        super(view);
    }

    @Override
    public String getSkinType() {
        return "hotTalk";
    }
}
