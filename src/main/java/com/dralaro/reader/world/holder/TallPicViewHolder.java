/*
 * Holder that passes each simple text item to TallPicItemView.bind, which ignores a null item.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.SimpleTextItem;

public class TallPicViewHolder extends BaseHolder<TallPicItemView, SimpleTextItem> {
    public TallPicViewHolder(@NonNull TallPicItemView view) {
        super(view);
    }

    @Override
    public void bind(SimpleTextItem item, int position) {
        view.bind(item);
    }
}
