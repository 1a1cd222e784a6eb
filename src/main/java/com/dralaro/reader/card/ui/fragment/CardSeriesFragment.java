/*
 * Lists card series page by page, with a "more" row that asks for the next page. The page number
 * lives here and is raised before loadSeries. The presenter fills seriesList and hasNext and then
 * calls onLoadSuccess or onLoadFail.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.presenter.CardSeriesPresenter;
import app.find.model.CountedListItem;
import app.list.ListItem;
import app.router.RouteLauncher;

/** Card series, ten a page: each with how many of its cards the user owns; "more" loads the next page. */
public class CardSeriesFragment extends BaseFragment<CardSeriesPresenter> {

    /**
     * Starts at 1; raised by the more row and lowered again when that load fails.
     */
    public int page = 1;
    public LinearLayout cardsView;
    public TextView moreView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_list, container, false);
        cardsView = root.findViewById(R.id.card_list_cards);
        // Built once in code and re-added at the end after each page that has a next one.
        moreView = new TextView(getContext());
        moreView.setText(R.string.card_series_more);
        moreView.setOnClickListener(v -> {
            // The page is raised before the load so the request is for the next page.
            page++;
            mPresenter.loadSeries();
        });
        mPresenter.loadSeries();
        return root;
    }

    public void onLoadSuccess() {
        // Taking the more row out first lets new series go below the old ones, with the more row
        // re-added last.
        cardsView.removeView(moreView);
        // Rows are appended, not cleared, so earlier pages stay.
        for (ListItem item : mPresenter.seriesList) {
            CountedListItem series = (CountedListItem) item;
            TextView seriesView = new TextView(getContext());
            // Subtitle, then visibleCount over the series' item count, so 3 of 10 shows "3/10".
            seriesView.setText(series.subtitle + " " + series.visibleCount + "/" + series.items.size());
            seriesView.setOnClickListener(v -> RouteLauncher.openCardPick(series.title));
            cardsView.addView(seriesView);
        }
        if (mPresenter.hasNext) {
            cardsView.addView(moreView);
        }
    }

    public void onLoadFail() {
        // Undoes the raise from the more row so a retry asks for the same page; page never drops
        // below 1.
        if (page > 1) {
            page--;
        }
        showError(getContext().getString(R.string.data_error));
    }
}
