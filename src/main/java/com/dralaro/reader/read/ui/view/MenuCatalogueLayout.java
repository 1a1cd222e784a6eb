/*
 * Shows the book's chapters in a menu panel, marking cached chapters, paid chapters and the
 * chapter being read, and opens a chapter on tap. bindNormal, for a standalone catalogue, or
 * bindHighLight, inside the reading page, must run before onResume. onResume reads bookId and, in
 * the reader, the current chapter from readContext. The static findPanel also serves the bookmark
 * panel's rows.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;
import app.router.RouteLauncher;
import book.ReaderBook;
import catalog.ChapterItem;
import engine.ReadContext;
import presenter.ReadingPresenter;
import reader.overlay.ReadEngineHelper;

/**
 * 目录栏: 书的章节 (已缓存的有标记), 点击打开该章; 阅读页内跳转, 独立目录页打开阅读页
 */
public class MenuCatalogueLayout extends MenuCatalogueSetItem {
    public BasePageRecyclerView chapterList;
    public int bookId;
    public ReaderBook book;
    public ReadContext readContext; // 阅读页内 (高亮模式)

    public MenuCatalogueLayout(Context context) {
        super(context);
    }

    public MenuCatalogueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ChapterHolder extends BaseHolder<TextView, ChapterItem> {
        public ChapterHolder(TextView view) {
            super(view);
        }

        @Override
        public void bindData(final ChapterItem item, int position) {
            // Only chapters that are not cached and have fee set get the " ¥" suffix. A cached
            // chapter shows its bare name whatever its fee.
            view.setText(item.cached ? item.name : item.name + (item.fee ? " ¥" : ""));
            view.setSelected(item.current);
            view.setOnClickListener(v -> ((MenuCatalogueLayout) findPanel(view)).open(item));
        }
    }

    /** 行所在的目录栏 */
    static android.view.ViewParent findPanel(android.view.View row) {
        // Climbs parent by parent until a MenuCatalogueSetItem is reached. The row must be
        // attached inside one when this runs.
        android.view.ViewParent parent = row.getParent();
        while (!(parent instanceof MenuCatalogueSetItem)) {
            parent = parent.getParent();
        }
        return parent;
    }

    @Override
    public void initView() {
        // chapterList is the same BasePageRecyclerView object as pageView under a second name.
        chapterList = pageView;
        titleView.setText(R.string.read_menu_catalogue);
        registerHolder(ChapterItem.VIEW_TYPE, ChapterHolder.class);
    }

    public void bindNormal(ReaderBook book) {
        this.book = book;
        bookId = book.bookId;
        readContext = null;
        bindBook(book);
    }

    public void bindHighLight(ReadingPresenter presenter, ReadContext readContext) {
        // The presenter is stored as book. open later casts book back to ReadingPresenter when
        // readContext is set, and that holds only when this method did the binding.
        this.book = presenter;
        bookId = presenter.bookId;
        this.readContext = readContext;
        bindBook(presenter);
    }

    public void onResume() {
        List<ListItem> items = new ArrayList<>();
        List<ReadContext.Chapter> chapters = ReadContext.readCatalogue(bookId);
        // Without a readContext the current id is 0, so item.current is true only for a chapter
        // whose id is 0.
        int current = readContext == null ? 0 : readContext.getCurrentChapterId();
        for (int i = 0; i < chapters.size(); i++) {
            ReadContext.Chapter chapter = chapters.get(i);
            // The list position i becomes the item's index, which open passes to jumpToChapter. A
            // feeType of 1 sets the fee flag that adds the " ¥" suffix.
            ChapterItem item = new ChapterItem(chapter.id, i, chapter.name, chapter.feeType == 1);
            item.cached = ReadEngineHelper.isChapterCached(bookId, chapter.id);
            item.current = chapter.id == current;
            items.add(item);
        }
        countView.setText(ResourceUtil.getString(R.string.read_count_format_size, items.size()));
        showData(items, true);
    }

    public void onPause() {
    }

    void open(ChapterItem item) {
        // Inside the reader the jump goes by list index. Outside it, the reader is launched at the
        // chapter id as a string, and then the menu is closed.
        if (readContext != null) {
            ((ReadingPresenter) book).getView().jumpToChapter(item.index);
        } else {
            RouteLauncher.startReadingAtPosition(bookId, String.valueOf(item.chapterId));
            book.closeMenu();
        }
    }
}
