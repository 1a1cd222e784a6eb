/*
 * Shows a topic item as a tag whose text is its name with a leading "#".
 */
package com.dralaro.reader.ugc.ui.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.ui.weight.StarTagTextView;

import talk.TalkLabelItem;

/**
 * 书评下的话题标签（#话题名）。
 */
public class BookTagViewHolder extends BaseHolder<StarTagTextView, TalkLabelItem> {

    public BookTagViewHolder(@NonNull StarTagTextView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(TalkLabelItem data, int position) {
        // For example, a name of "Fantasy" shows "#Fantasy"; a null name shows "#null".
        holderView.setText("#" + data.name);
    }
}
