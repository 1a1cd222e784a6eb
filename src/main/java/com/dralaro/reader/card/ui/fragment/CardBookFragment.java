/*
 * Shows a role's cards grouped by grade in one vertical container. onCreateView inflates the
 * layout and starts the load. The onCardsLoaded callback clears the container, then adds a grade
 * heading and one CardBookView per card, for UR, SSR, SR and R in that order. A grade with no
 * cards gets no heading.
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
import com.dralaro.reader.card.ui.view.CardBookView;

import java.util.List;

import app.card.presenter.CardBookPresenter;
import app.find.model.CardItem;

/** A role's card book: its UR, SSR, SR and R cards, owned or not. */
public class CardBookFragment extends BaseFragment<CardBookPresenter> {

    public LinearLayout cardsView;

    @Override
    public String getTitle() {
        return mPresenter.actorName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_list, container, false);
        cardsView = root.findViewById(R.id.card_list_cards);
        // The load starts here, after cardsView is found, because the callbacks write into it.
        mPresenter.loadCards();
        return root;
    }

    public void onCardsLoaded() {
        // Clearing first stops a repeated load from adding the rows twice.
        cardsView.removeAllViews();
        addGrade("UR", mPresenter.urCards);
        addGrade("SSR", mPresenter.ssrCards);
        addGrade("SR", mPresenter.srCards);
        addGrade("R", mPresenter.rCards);
    }

    public void onLoadFailed() {
        showError(getContext().getString(R.string.data_error));
    }

    private void addGrade(String grade, List<CardItem> cards) {
        // Each list must not be null. An empty list skips the grade's heading too.
        if (cards.isEmpty()) {
            return;
        }
        TextView gradeView = new TextView(getContext());
        gradeView.setText(grade);
        cardsView.addView(gradeView);
        for (CardItem card : cards) {
            CardBookView cardView = new CardBookView(getContext());
            cardView.bindData(card);
            cardsView.addView(cardView);
        }
    }
}
