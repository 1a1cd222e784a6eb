/*
 * Binds a history resource to a row with cover, book name and a shelf mark. The mark shows only
 * when the record carries a shelf book, and only records of type 1 get a tap that opens the book
 * detail page.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;

import app.record.HistoryResource;
import app.router.RouteLauncher;

/**
 * 浏览历史里的作品：封面、书名、是否在书架；书点开详情
 */
@HolderLayoutId(R.layout.item_history_work)
public class HistoryWorkViewHolder extends BaseXmlHolder<HistoryResource> {
    public BookCoverView coverView;
    public TextView nameView;
    public TextView shelfView;

    public HistoryWorkViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        coverView = itemView.findViewById(R.id.history_work_cover);
        nameView = itemView.findViewById(R.id.history_work_name);
        shelfView = itemView.findViewById(R.id.history_work_shelf);
    }

    @Override
    public void onBind(HistoryResource item, int position) {
        coverView.setCover(item.cover);
        nameView.setText(item.bookName);
        // Visibility is set both ways on each bind, so a recycled row never keeps the mark from a
        // book it showed before.
        shelfView.setVisibility(item.shelfBook != null ? View.VISIBLE : View.GONE);
        // For any other type the listener is null, which removes a listener left from an earlier
        // bind of this recycled row; for example, a type 2 row does nothing when tapped.
        itemView.setOnClickListener(item.type == 1 ? v -> RouteLauncher.openBookDetail(item.bookId, item.cover) : null);
    }
}
