/*
 * Shows one card's details once the presenter has loaded them. onCreateView finds the views, wires
 * the original-image and share taps, then starts loadCardDetail. The presenter answers with
 * onCardLoaded or onLoadFailed, and the text comes from presenter.card and the presenter's series
 * name.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.presenter.CardDetailPresenter;
import app.card.ui.CardConstants;
import app.find.model.CardItem;
import app.router.RouteLauncher;

/** One card: name, grade, story, owned count, its book; the original image and share. */
public class CardDetailFragment extends BaseFragment<CardDetailPresenter> {

    public TextView nameView;
    public TextView infoView;
    public TextView originView;
    public TextView shareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_detail, container, false);
        nameView = root.findViewById(R.id.card_detail_name);
        infoView = root.findViewById(R.id.card_detail_info);
        originView = root.findViewById(R.id.card_detail_origin);
        shareView = root.findViewById(R.id.card_detail_share);
        // The card is read when tapped, not when the listener is set, so the url is that of the
        // card loaded by then.
        originView.setOnClickListener(v -> RouteLauncher.openOriginImage(mPresenter.card.originUrl, mPresenter.cardId));
        shareView.setOnClickListener(v -> mPresenter.share());
        // Loading starts only after the views are found, since onCardLoaded writes into them.
        mPresenter.loadCardDetail();
        return root;
    }

    public void onCardLoaded() {
        CardItem card = mPresenter.card;
        // Name line: the rarity label for the grade, a space, then the card name.
        nameView.setText(CardConstants.getRarityLabel(card.grade) + " " + card.cardName);
        // Three lines: the description; book and chapter; then series name and owned count, so a
        // series S with own 3 ends in "S x3".
        infoView.setText(card.describe + "\n" + card.bookName + " " + card.chapterName + "\n" + mPresenter.seriesName + " x" + card.own);
    }

    public void onLoadFailed() {
        showError(getContext().getString(R.string.data_error));
    }
}
