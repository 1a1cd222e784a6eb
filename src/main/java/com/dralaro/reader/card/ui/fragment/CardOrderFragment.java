/*
 * Confirms buying stones with coins. The presenter's stoneCount is shown with its price, and
 * submit hands the exchange to the presenter. The presenter reports back through onParamsError or
 * onExchangeSuccess.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.presenter.CardOrderPresenter;

/** Stone order: buy stones with coins, 20 coins a stone. */
public class CardOrderFragment extends BaseFragment<CardOrderPresenter> {

    public TextView countView;
    public TextView priceView;
    public TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_order, container, false);
        countView = root.findViewById(R.id.card_order_count);
        priceView = root.findViewById(R.id.card_order_price);
        submitView = root.findViewById(R.id.card_order_submit);
        countView.setText(String.valueOf(mPresenter.stoneCount));
        // The price is 20 per stone and is written once at creation; 5 stones shows 100.
        priceView.setText(String.valueOf(mPresenter.stoneCount * 20));
        submitView.setOnClickListener(v -> mPresenter.submitStoneExchange());
        return root;
    }

    public void onParamsError(String message) {
        // Shows the presenter's message as it is.
        showError(message);
    }

    public void onExchangeSuccess() {
        // A successful exchange closes the page.
        finish();
    }
}
