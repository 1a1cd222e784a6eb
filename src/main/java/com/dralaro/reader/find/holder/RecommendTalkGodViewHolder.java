/*
 * Fills a FeedCardView with the item's title, then adds one tappable row for each talk followed by
 * one for each author. A talk row opens that talk's detail by its id, and an author row opens the
 * author's home page by userName. Either list may be null and is then skipped.
 */
package com.dralaro.reader.find.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.holder.FeedCardView;

import app.channel.item.TalkData;
import app.router.RouteLauncher;
import follow.HorizontalListItem;

/**
 * Recommended talks or authors in the followed feed.
 */
public class RecommendTalkGodViewHolder extends BaseHolder<FeedCardView, HorizontalListItem> {

    public RecommendTalkGodViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(HorizontalListItem item, int position) {
        view.setTitle(item.title);
        if (item.talks != null) {
            for (TalkData.TalkItem talk : item.talks) {
                view.addRow(talk.text, v -> RouteLauncher.openTalkDetailResult(talk.id));
            }
        }
        if (item.authors != null) {
            for (HorizontalListItem.AuthorItem author : item.authors) {
                view.addRow(author.displayName, v -> RouteLauncher.openUserHome(author.userName));
            }
        }
    }
}
