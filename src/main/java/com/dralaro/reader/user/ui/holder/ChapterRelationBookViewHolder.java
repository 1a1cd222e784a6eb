/*
 * Shows one book in the shared publish-row layout, with the book name as title and its count as
 * the content line, and hides the row's delete button. Tapping opens the chapter-topic page for
 * that book, passing its id, count and name.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import app.item.BookItem;
import app.router.RouteLauncher;

/**
 * 我的章评所在的书：书名与章评数；点开这本书里我的章评
 */
@HolderLayoutId(R.layout.item_mine_publish)
public class ChapterRelationBookViewHolder extends BaseXmlHolder<BookItem> {
    public TextView titleView;
    public TextView contentView;

    public ChapterRelationBookViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.mine_publish_title);
        contentView = itemView.findViewById(R.id.mine_publish_content);
        // Nothing in this holder shows the delete button again, so it stays hidden for every book.
        itemView.findViewById(R.id.mine_publish_delete).setVisibility(View.GONE);
    }

    @Override
    public void onBind(BookItem item, int position) {
        titleView.setText(item.name);
        // count is an int, so it is converted to a String; passing the int itself would make
        // setText look up a string resource with that id.
        contentView.setText(String.valueOf(item.count));
        itemView.setOnClickListener(v -> RouteLauncher.openMineChapterTopic(item.bookId, item.count, item.name));
    }
}
