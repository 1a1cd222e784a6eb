/*
 * Binds any ListItem as an empty card: setTitle(null) hides the title and clears rows left from an
 * earlier bind.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.list.ListItem;

public class EmptyViewHolder extends BaseHolder<FeedCardView, ListItem> {

    public EmptyViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(ListItem item, int position) {
        view.setTitle(null);
    }
}
