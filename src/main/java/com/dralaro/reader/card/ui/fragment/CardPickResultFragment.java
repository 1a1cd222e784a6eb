/*
 * Shows the cards just drawn and offers drawing again. onCreateView only finds the views. The
 * presenter calls initPickView to wire and label the draw buttons and showCards to list
 * presenter.cards; onFreeUsed relabels the buttons from canFree and the prices.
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

import app.card.presenter.CardPickResultPresenter;
import app.card.ui.CardConstants;
import app.find.model.CardItem;

/** Draw result: the cards just drawn, and draw one / draw ten again. */
public class CardPickResultFragment extends BaseFragment<CardPickResultPresenter> {

    public LinearLayout cardsView;
    public TextView pickOneView;
    public TextView pickTenView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_pick_result, container, false);
        cardsView = root.findViewById(R.id.card_pick_result_cards);
        pickOneView = root.findViewById(R.id.card_pick_one);
        pickTenView = root.findViewById(R.id.card_pick_ten);
        return root;
    }

    /**
     * Must run after onCreateView, since it uses the button views found there.
     */
    public void initPickView() {
        pickOneView.setOnClickListener(v -> mPresenter.pick(1));
        pickTenView.setOnClickListener(v -> mPresenter.pick(10));
        // Labels the buttons at once from the presenter's current values.
        onFreeUsed();
    }

    public void onFreeUsed() {
        // While canFree is true, draw-one shows the free label; once the presenter clears it,
        // calling this shows onePrice instead.
        pickOneView.setText(mPresenter.canFree ? getString(R.string.card_pick_free) : getString(R.string.card_pick_one, mPresenter.onePrice));
        pickTenView.setText(getString(R.string.card_pick_ten, mPresenter.tenPrice));
    }

    public void showCards() {
        // Cleared first so a second draw replaces the earlier result.
        cardsView.removeAllViews();
        for (CardItem card : mPresenter.cards) {
            TextView cardView = new TextView(getContext());
            cardView.setText(CardConstants.getRarityLabel(card.grade) + " " + card.cardName);
            cardsView.addView(cardView);
        }
    }

    /**
     * Formats a string resource through the context with the given arguments, as the button labels
     * need.
     */
    private String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }
}
