/*
 * Shows the cards chosen for smelting, how many of each, and what smelting gives. Everything is
 * read from the presenter once in onCreateView: myCards become rows, totalGain fills the gain
 * text, and the button calls smelt.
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
import com.dralaro.reader.card.bean.MyCardBean;

import app.card.presenter.CardSmeltPresenter;
import app.list.ListItem;

/** Smelt: the cards marked for smelting, the fragments they give, and the smelt button. */
public class CardSmeltFragment extends BaseFragment<CardSmeltPresenter> {

    public LinearLayout cardsView;
    public TextView gainView;
    public TextView smeltView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_smelt, container, false);
        cardsView = root.findViewById(R.id.card_smelt_cards);
        gainView = root.findViewById(R.id.card_smelt_gain);
        smeltView = root.findViewById(R.id.card_smelt_button);
        // myCards may be null, which leaves the list empty.
        if (mPresenter.myCards != null) {
            for (ListItem item : mPresenter.myCards) {
                TextView cardView = new TextView(getContext());
                // Each item is cast to MyCardBean; the count shown is smeltNum, not the owned
                // count.
                cardView.setText(((MyCardBean) item).cardName + " x" + ((MyCardBean) item).smeltNum);
                cardsView.addView(cardView);
            }
        }
        // totalGain fills the gain format string and is not recalculated on this page.
        gainView.setText(getContext().getString(R.string.card_smelt_gain, mPresenter.totalGain));
        smeltView.setOnClickListener(v -> mPresenter.smelt());
        return root;
    }
}
