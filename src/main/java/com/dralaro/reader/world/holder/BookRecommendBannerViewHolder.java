/*
 * Lists a chapter group in a FeedCardView, one row per chapter showing its chapterTitle. A tap
 * opens the detail of the book behind the chapter, read through the nested chapter.chapter for its
 * id and cover.
 */
package com.dralaro.reader.world.holder;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import app.channel.item.ChapterGroupItem;
import app.channel.item.ChapterItem;

import app.router.RouteLauncher;

public class BookRecommendBannerViewHolder extends BaseHolder<FeedCardView, ChapterGroupItem> {

    public BookRecommendBannerViewHolder(@NonNull FeedCardView view) {
        super(view);
    }

    @Override
    public void bind(ChapterGroupItem item, int position) {
        view.setTitle(item.showName);
        for (ChapterItem chapter : item.chapters) {
            view.addRow(chapter.chapterTitle, v -> RouteLauncher.openBookDetail(chapter.chapter.bookId, chapter.chapter.coverUrl));
        }
    }
}
