/*
 * Lays out a ChoiceListItem in a FeedCardView. Under the showName title, each choice adds a row
 * with its title and no click action, followed by one row per book in its options that opens that
 * book's detail.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.ChoiceListItem;
import bean.BookBean;

import app.router.RouteLauncher;

public class HasCoverBookTagViewHolder extends BaseHolder<FeedCardView, ChoiceListItem> {

    public HasCoverBookTagViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(ChoiceListItem item, int position) {
        view.setTitle(item.showName);
        for (ChoiceListItem.ChoiceEntry choice : item.choices) {
            view.addRow(choice.title, null);
            for (BookBean book : choice.options) {
                view.addRow(book.name, v -> RouteLauncher.openBookDetail(book.bookId, book.coverUrl));
            }
        }
    }
}
