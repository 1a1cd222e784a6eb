/*
 * Binds one book search result row: it shows the cover, then the name and author with the search
 * keyword highlighted. A tap on the row is routed to SearchPresenter.selectBook with that result.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.ugc.model.bean.SearchBookBean;
import com.dralaro.reader.ugc.ui.weight.SearchTextView;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ResourceUtil;

import presenter.SearchPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * desc   : 选择书籍
 */
@HolderLayoutId(R.layout.item_search_bookinfo)
public class SelectBookViewHolder extends BaseXmlHolder<SearchBookBean> {

    public BookCoverView coverView;
    public SearchTextView nameView, authorView;

    public SelectBookViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        coverView = itemView.findViewById(R.id.search_book_cover);
        nameView = itemView.findViewById(R.id.search_book_name);
        authorView = itemView.findViewById(R.id.search_book_anthor);
        // The cover size is fixed once when the view is created, not on each bind.
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_39));
    }

    @Override
    public void bindData(SearchBookBean data, int position) {
        List<String> keys = null;
        // An empty key leaves keys null, so nothing is highlighted. Otherwise split("") breaks the
        // key into single characters, so "sea" becomes [s, e, a], and each character is
        // highlighted on its own rather than the phrase as a whole.
        if(data.key.length() > 0){
            keys = Arrays.asList(data.key.split(""));
        }
        coverView.setCover(data.cover);
        nameView.setHighlightText(data.name, keys);
        authorView.setHighlightText(data.author, keys);

        holderView.setOnClickListener(v -> ((SearchPresenter)presenter).selectBook(data));
    }
}
