/*
 * Hosts the card square as two tabs, series and owned cards, over a smelt button. onCreateView
 * wraps the base tab view in a vertical layout with the button beneath. A tab selection sets the
 * presenter's tab, loads its first page once and reports the page show. In smelt mode, tapping an
 * owned card changes how many are marked and asks the presenter to refresh the button; otherwise
 * it opens the card detail. The presenter's smeltMode and tabType are read across the fragment and
 * its holder.
 */
package com.dralaro.reader.card.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.card.bean.MyCardBean;
import com.dralaro.reader.card.ui.holder.SeriesItemViewHolder;

import app.card.presenter.CardSquarePresenter;
import app.card.ui.CardNavigator;
import app.router.RouteLauncher;

/** Card square: the series tab and the my-cards tab; in smelt mode cards are marked for smelting. */
public class CardSquareFragment extends BaseSimpleTabPageFragment<CardSquarePresenter> {

    /**
     * Created in onCreateView; its enabled state is set through the presenter.
     */
    public TextView smeltButton;

    public static class CardRowView extends TextView {
        public CardRowView(Context context) {
            super(context);
        }
    }

    /**
     * Binds one owned card; the holder's presenter is cast to CardSquarePresenter, so it works
     * only on this page.
     */
    public static class CardHolder extends BaseHolder<CardRowView, MyCardBean> {
        public CardHolder(CardRowView view) {
            super(view);
        }

        @Override
        public void bindData(MyCardBean item, int position) {
            CardSquarePresenter squarePresenter = (CardSquarePresenter) presenter;
            // In smelt mode the row also shows the marked count, so own 3 with 1 marked shows
            // "name x3  -1".
            view.setText(item.cardName + " x" + item.own + (squarePresenter.smeltMode == 1 ? "  -" + item.smeltNum : ""));
            view.setOnClickListener(v -> {
                if (squarePresenter.smeltMode == 1) {
                    // Each tap adds one mark until it equals own, then wraps to 0, so own 2 cycles
                    // 0, 1, 2, 0.
                    item.smeltNum = item.smeltNum < item.own ? item.smeltNum + 1 : 0;
                    // Rebinding redraws the text and sets a fresh listener for the same item.
                    bindData(item, position);
                    // Lets the presenter update the smelt button after the marks change.
                    squarePresenter.refreshSmeltButton();
                } else {
                    RouteLauncher.openCardDetail(item.cardId);
                }
            });
        }
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{getContext().getString(R.string.card_square_series), getContext().getString(R.string.card_square_mine)};
    }

    @Override
    public void registerViewHolders() {
        // Type 1 rows are series and type 2 rows are owned cards.
        registerViewHolder(1, SeriesItemViewHolder.class);
        registerViewHolder(2, CardHolder.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tabs = super.onCreateView(inflater, container, savedInstanceState);
        // Each selection updates the presenter's tab, loads that tab's first page only once and
        // reports the page show.
        tabPageView.setOnTabSelectListener(tab -> {
            mPresenter.setTab(tab);
            loadFirstPageOnce(tab);
            mPresenter.reportPageShow(tab);
        });
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the tabs all the space the smelt button leaves.
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        smeltButton = new TextView(getContext());
        smeltButton.setText(R.string.card_smelt);
        // The button is shown only when smeltMode is 1.
        smeltButton.setVisibility(mPresenter.smeltMode == 1 ? View.VISIBLE : View.GONE);
        // Hands the presenter's smeltable cards to the smelt page.
        smeltButton.setOnClickListener(v -> CardNavigator.openCardSmelt(mPresenter.getSmeltableCards()));
        root.addView(smeltButton);
        // Starts disabled; later changes go through the presenter.
        mPresenter.setButtonEnabled(smeltButton, false);
        // Opening from my cards selects the card tab in both the presenter and the pager.
        if (mPresenter.isMyCard) {
            mPresenter.setTab(CardSquarePresenter.TYPE_CARD);
            tabPageView.getViewPager().setCurrentItem(CardSquarePresenter.TYPE_CARD);
        }
        return root;
    }

    public BaseAdapter getAdapter() {
        // Returns the adapter of the list for the presenter's current tab.
        return tabPageView.getRecyclerView(mPresenter.tabType).getAdapter();
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // Request code 31 with OK reloads the card tab; other results only reach the base class.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
            mPresenter.loadTabPage(CardSquarePresenter.TYPE_CARD, false);
        }
    }
}
