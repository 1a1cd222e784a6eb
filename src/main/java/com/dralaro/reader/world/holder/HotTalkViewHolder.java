/*
 * Lists a TalkData's talks in a FeedCardView under its showName, one row per talk text; a tap
 * opens that talk's detail by its id.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.TalkData;

import app.router.RouteLauncher;

public class HotTalkViewHolder extends BaseHolder<FeedCardView, TalkData> {

    public HotTalkViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(TalkData item, int position) {
        view.setTitle(item.showName);
        for (TalkData.TalkItem talk : item.items) {
            view.addRow(talk.text, v -> RouteLauncher.openTalkDetailResult(talk.id));
        }
    }
}
