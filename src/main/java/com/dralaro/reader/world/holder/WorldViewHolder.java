/*
 * Shows a ComboItem in a FeedCardView: the heading as the title, and one row with the item's label
 * that opens the item's link when tapped.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.ComboItem;

import app.router.RouteLauncher;

public class WorldViewHolder extends BaseHolder<FeedCardView, ComboItem> {

    public WorldViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(ComboItem item, int position) {
        view.setTitle(item.heading);
        view.addRow(item.label, v -> RouteLauncher.openUrl(item.link));
    }
}
