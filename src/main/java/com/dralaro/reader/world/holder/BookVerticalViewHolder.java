/*
 * Shows a CommentItem's books in a FeedCardView under the item's showName, one row per book by
 * name; a tap opens that book's detail with its id and cover.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.CommentItem;
import bean.BookBean;

import app.router.RouteLauncher;

public class BookVerticalViewHolder extends BaseHolder<FeedCardView, CommentItem> {

    public BookVerticalViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(CommentItem item, int position) {
        view.setTitle(item.showName);
        for (BookBean book : item.items) {
            view.addRow(book.name, v -> RouteLauncher.openBookDetail(book.bookId, book.coverUrl));
        }
    }
}
