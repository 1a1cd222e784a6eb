package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.SearchPresenter;
import app.channel.item.BookInfoItem;
import app.router.RouteLauncher;
import stat.StatUtil;

/**
 * The welfare line under a search result (BookInfoItem.tag, its link in desc): a tap reports the
 * search extension and opens the link.
 */
public class SearchAdBottomView extends TextView {

    public SearchAdBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
    }

    public void bindAd(BookInfoItem item, SearchPresenter presenter, int position) {
        setText(item.tag);
        setOnClickListener(v -> {
            presenter.sendExtensionAction(item.searchExtensionId, item.searchKeyword);
            StatUtil.track("search_resultClick", "keyword", item.searchKeyword, "positionNumber", position,
                    "cardPosition", item.tag, "cardType", "书籍关键词");
            RouteLauncher.openUrl(item.desc);
        });
    }
}
