/*
 * Lists the current book's bookmarks in a menu panel and acts on them: a tap jumps to the
 * bookmark's reading position, and a long press hands the bookmark to the highlight manager at the
 * row's screen location. One of the bind methods must run before onResume, because onResume reads
 * bookId and the row callbacks read book, readContext and highLightManager. A null readContext
 * means the panel runs outside the reader and launches a reading screen. A non-null readContext
 * means it runs inside the reading page and moves the open page. onResume rebuilds the whole list
 * from BookmarkManager on every call.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.list.ListItem;
import app.router.RouteLauncher;
import book.ReaderBook;
import bookmark.BookmarkItem;
import engine.ReadContext;
import presenter.ReadingPresenter;
import reading.BookmarkManager;

/**
 * 书签栏: 本书的书签, 点击回到书签位置, 长按删除 (MenuHighLightBookMark)
 */
public class MenuBookMarkLayout extends MenuCatalogueSetItem {
    public int bookId;
    public ReaderBook book;
    public ReadContext readContext;
    public MenuHighLightBookMark highLightManager;

    public MenuBookMarkLayout(Context context) {
        super(context);
    }

    public MenuBookMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Row holders keep no reference to their panel. Both listeners reach the enclosing
     * MenuBookMarkLayout through findPanel, so the row must sit inside one when it is clicked.
     */
    public static class BookmarkHolder extends BaseHolder<TextView, BookmarkItem> {
        public BookmarkHolder(TextView view) {
            super(view);
        }

        @Override
        public void bindData(final BookmarkItem item, final int position) {
            view.setText(item.info.mChapterName + "\n" + item.info.mQuotedContent);
            view.setOnClickListener(v -> ((MenuBookMarkLayout) MenuCatalogueLayout.findPanel(v)).open(item.info));
            view.setOnLongClickListener(v -> {
                MenuBookMarkLayout panel = (MenuBookMarkLayout) MenuCatalogueLayout.findPanel(v);
                int[] location = new int[2];
                // The row's top-left corner on screen lets the manager place its popup over the
                // pressed row. Returning true consumes the long press, so the click listener does
                // not also fire.
                v.getLocationOnScreen(location);
                panel.highLightManager.showAt(item.id, item.info.mReadPosition, position, location[0], location[1], false);
                return true;
            });
        }
    }

    @Override
    public void initView() {
        titleView.setText(R.string.read_menu_bookmark);
        registerHolder(BookmarkItem.VIEW_TYPE, BookmarkHolder.class);
    }

    public void bindNormal(ReaderBook book, MenuHighLightBookMark highLightManager) {
        bind(book, null, highLightManager);
    }

    /**
     * The presenter is passed where bind expects a ReaderBook, so here the presenter is the book.
     * The non-null readContext switches open to in-place jumps and makes bindData's first argument
     * true.
     */
    public void bindHighLight(ReadingPresenter presenter, ReadContext readContext, MenuHighLightBookMark highLightManager) {
        bind(presenter, readContext, highLightManager);
    }

    private void bind(ReaderBook book, ReadContext readContext, MenuHighLightBookMark highLightManager) {
        this.book = book;
        this.bookId = book.bookId;
        this.readContext = readContext;
        this.highLightManager = highLightManager;
        highLightManager.bindData(readContext != null, bookId, pageView, readContext);
        bindBook(book);
    }

    public void onResume() {
        List<ListItem> items = new ArrayList<>();
        for (ReadBookMarkInfo info : BookmarkManager.getBookmarks(bookId)) {
            items.add(new BookmarkItem(info));
        }
        // The count label shows the number of bookmarks, for example 3 when three are stored.
        // Passing true to showData marks the list as complete.
        countView.setText(ResourceUtil.getString(R.string.read_count_format_size, items.size()));
        showData(items, true);
    }

    public void onPause() {
    }

    void open(ReadBookMarkInfo info) {
        // Inside the reader the menu closes first and then the open page moves to the stored
        // position. Outside it, the reading screen starts at that position and then the menu is
        // closed.
        if (readContext != null) {
            book.closeMenu();
            readContext.onChapterOpen(info.mReadPosition);
        } else {
            RouteLauncher.startReadingAtPosition(bookId, info.mReadPosition);
            book.closeMenu();
        }
    }
}
