/*
 * Lays out a nested rank list in a FeedCardView. After the header title, each group adds a row
 * with its name and no click action, then one row per book in the group that opens that book's
 * detail with its id and cover.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.NestedListItem;
import bean.BookBean;

import app.router.RouteLauncher;

public class BookRankViewHolder extends BaseHolder<FeedCardView, NestedListItem> {

    public BookRankViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(NestedListItem item, int position) {
        view.setTitle(item.headerTitle);
        for (NestedListItem.NestedEntry group : item.groups) {
            view.addRow(group.name, null);
            for (BookBean book : group.items) {
                view.addRow(book.name, v -> RouteLauncher.openBookDetail(book.bookId, book.coverUrl));
            }
        }
    }
}
