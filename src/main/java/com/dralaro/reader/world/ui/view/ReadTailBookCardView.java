package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.ReadTailPresenter;
import app.router.ToastUtil;
import bean.BookBean;
import bookshelf.BookShelfRepository;

/**
 * The book end page's recommended book: the book row with the editor's words, and a button that
 * puts it on the shelf ("already on the shelf" once it is there). A tap on the row opens its detail.
 */
public class ReadTailBookCardView extends LinearLayout {
    public BookVerticalContentView bookView;
    public TextView recommendView;
    public TextView shelfView;
    public BookBean book;

    public ReadTailBookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recommendView = new TextView(context);
        recommendView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        addView(recommendView);
        bookView = new BookVerticalContentView(context);
        addView(bookView);
        shelfView = new TextView(context);
        shelfView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        addView(shelfView);
        shelfView.setOnClickListener(v -> {
            if (book == null || BookShelfRepository.isInShelf(book.bookId)) {
                return;
            }
            if (BookShelfRepository.addToShelf(book.bookId, book.name, book.coverUrl, book.chapterNum, book.isFinished(), true, book.resourceType) == 1) {
                refresh();
            } else {
                ToastUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
            }
        });
    }

    public void bindData(BookBean book, String recommend, int fromBookId, ReadTailPresenter presenter) {
        this.book = book;
        recommendView.setText(recommend);
        recommendView.setVisibility(TextUtils.isEmpty(recommend) ? GONE : VISIBLE);
        bookView.bindBook(book, true, presenter, 0);
        refresh();
    }

    /** The shelf button follows the shelf, which may have changed while another page was open. */
    public void refresh() {
        boolean inShelf = book != null && BookShelfRepository.isInShelf(book.bookId);
        shelfView.setText(ResourceUtil.getString(inShelf ? R.string.already_add_to_shelf : R.string.add_to_shelf));
    }
}
