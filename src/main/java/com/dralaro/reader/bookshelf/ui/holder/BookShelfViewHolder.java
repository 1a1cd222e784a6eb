/*
 * Binds one book (or the add-book placeholder) into a shelf grid cell and wires its tap and
 * long-press to the shelf presenter. The cover size is set once in initView from the screen width.
 * bindData reads edit mode from ModeController and uses it to choose what the cell shows. The
 * listeners act on the bound item directly: they flip its selected flag and then ask the presenter
 * to refresh. Long press switches the shared ModeController into edit mode before the presenter is
 * told.
 */
package com.dralaro.reader.bookshelf.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfItemVIew;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.bookshelf.BookShelfPresenter;
import app.bookshelf.item.BookShelfItem;
import app.router.RouteLauncher;
import app.state.ModeController;

/**
 * A book on the shelf grid: tap opens it (or toggles it in edit mode), long press starts edit mode;
 * the placeholder (bookId -99) opens the World tab.
 */
public class BookShelfViewHolder extends BaseHolder<BookShelfItemVIew, BookShelfItem> {

    public BookShelfViewHolder(@NonNull BookShelfItemVIew view) {
        super(view);
    }

    /**
     * Worked example with a 1080px screen and dp_11 = 33px: the grid width is 1080 - 66 = 1014,
     * one column is 1014 / 3 = 338, and the cover is 338 - 66 = 272px.
     */
    @Override
    public void initView(View v) {
        // three columns inside the grid's padding, each cell padded by dp_11 on both sides
        int gridWidth = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_11) * 2;
        view.coverView.setCoverSize(gridWidth / 3 - ResourceUtil.getDimen(R.dimen.dp_11) * 2);
    }

    @Override
    public void bindData(BookShelfItem item, int position) {
        // The holder's presenter must be a BookShelfPresenter, or this cast throws.
        BookShelfPresenter shelfPresenter = (BookShelfPresenter) presenter;
        // This captures the mode at bind time. The placeholder's click relies on this value, so
        // the list must be rebound after the mode changes.
        boolean editMode = ModeController.getInstance().isModeTwo();
        boolean placeholder = item.bookId == -99;
        // The placeholder shows only the add icon: no selection mark, no cover, and hidden text
        // that still keeps its space.
        view.coverView.setShowAddIcon(placeholder);
        view.coverView.setShowSelectState(editMode && !placeholder);
        view.coverView.setCover(placeholder ? null : item.coverUrl);
        view.coverView.setBookSelected(item.selected);
        view.setTextVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
        view.nameView.setText(item.bookName);
        // Finished books show the finished label. Other books show totalChapterCount formatted
        // into the chapter-count string.
        view.stateView.setText(item.finished ? ResourceUtil.getString(R.string.book_state_finish)
                : ResourceUtil.getString(R.string.bookshelf_chapter_count, item.totalChapterCount));
        view.redTipView.setVisibility(item.hasUpdate && !placeholder ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (placeholder) {
                if (!editMode) {
                    RouteLauncher.openTopicByTab(1);
                }
            } else if (ModeController.getInstance().isModeTwo()) {
                item.selected = !item.selected;
                shelfPresenter.refreshSelectionAndList();
            } else {
                // The saved read position lets the presenter open the book where the reader left
                // off.
                shelfPresenter.openBookChapter(item.bookId, item.readPosition);
            }
        });
        view.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so the placeholder and a cell
            // already in edit mode get no long-press action.
            if (placeholder || ModeController.getInstance().isModeTwo()) {
                return false;
            }
            // The order matters. The global mode is switched first so that the presenter and the
            // refreshed list both see edit mode, and the pressed book is selected before the list
            // redraws.
            ModeController.getInstance().setModeTwo();
            shelfPresenter.enterEditMode();
            item.selected = true;
            shelfPresenter.refreshSelectionAndList();
            return true;
        });
    }
}
