/*
 * Fills a FeedCardView with the section's showName as title and one row per author entry; tapping
 * a row opens that entry's user home by its key.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.SectionListItem;

import app.router.RouteLauncher;

public class AuthorListViewHolder extends BaseHolder<FeedCardView, SectionListItem> {

    public AuthorListViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(SectionListItem item, int position) {
        view.setTitle(item.showName);
        for (SectionListItem.SectionEntry author : item.sections) {
            view.addRow(author.title, v -> RouteLauncher.openUserHome(author.key));
        }
    }
}
