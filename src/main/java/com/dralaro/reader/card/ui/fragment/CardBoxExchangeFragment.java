/*
 * Lets the user choose how many cards of each grade to trade, then opens the success page with the
 * choice encoded as JSON and the gift and address details. The presenter holds every count and
 * list. The + and - buttons change counts in the presenter, and onSelectionChanged redraws the
 * counts and the submit button. onExchangeInfoLoaded sets the starting selection and must run
 * before submit can be enabled.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.card.presenter.CardBoxExchangePresenter;
import app.find.model.CardItem;
import app.router.RouteLauncher;

/** Card-box exchange: one SR card and `ratio` R cards per box, chosen by count, then the gift's address page. */
public class CardBoxExchangeFragment extends BaseFragment<CardBoxExchangePresenter> {

    public TextView giftView;
    public TextView ruleView;
    public TextView grade3View;
    public TextView grade2View;
    public TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_box_exchange, container, false);
        giftView = root.findViewById(R.id.card_box_gift);
        ruleView = root.findViewById(R.id.card_box_rule);
        grade3View = root.findViewById(R.id.card_box_grade3);
        grade2View = root.findViewById(R.id.card_box_grade2);
        submitView = root.findViewById(R.id.card_box_submit);
        // adjustSelection's first argument means add (true) or remove (false). The second is true
        // for grade 3 and false for grade 2.
        root.findViewById(R.id.card_box_grade3_add).setOnClickListener(v -> mPresenter.adjustSelection(true, true));
        root.findViewById(R.id.card_box_grade3_remove).setOnClickListener(v -> mPresenter.adjustSelection(false, true));
        root.findViewById(R.id.card_box_grade2_add).setOnClickListener(v -> mPresenter.adjustSelection(true, false));
        root.findViewById(R.id.card_box_grade2_remove).setOnClickListener(v -> mPresenter.adjustSelection(false, false));
        submitView.setOnClickListener(v -> exchange());
        mPresenter.loadExchangeInfo();
        return root;
    }

    /** Starts with as many boxes as the owned cards make. */
    public void onExchangeInfoLoaded() {
        giftView.setText(mPresenter.giftName);
        ruleView.setText(getContext().getString(R.string.card_box_rule, mPresenter.ratio));
        // The starting selection uses exchangeCount for grade 3 and exchangePoints for grade 2.
        mPresenter.selectedGrade3 = mPresenter.exchangeCount;
        mPresenter.selectedGrade2 = mPresenter.exchangePoints;
        onSelectionChanged();
    }

    public void onSelectionChanged() {
        grade3View.setText(getContext().getString(R.string.card_box_grade3, mPresenter.selectedGrade3, mPresenter.ownedGrade3));
        grade2View.setText(getContext().getString(R.string.card_box_grade2, mPresenter.selectedGrade2, mPresenter.ownedGrade2));
        // Submit is enabled only for an exact match. Example: with ratio 3 and 2 grade-3 cards, it
        // needs exactly 6 grade-2 cards.
        submitView.setEnabled(mPresenter.selectedGrade3 > 0 && mPresenter.selectedGrade2 == mPresenter.selectedGrade3 * mPresenter.ratio);
    }

    public void onLoadFailed() {
        showError(getContext().getString(R.string.data_error));
    }

    private void exchange() {
        JSONObject data = new JSONObject();
        // Both grades go into one JSON object keyed by cardId. A card id found in both lists would
        // keep only the second count.
        pickCards(data, mPresenter.grade3Cards, mPresenter.selectedGrade3);
        pickCards(data, mPresenter.grade2Cards, mPresenter.selectedGrade2);
        // The summary text sent on is the two count lines joined by a newline.
        RouteLauncher.openCardBoxExchangeSuccess(mPresenter.seriesId, mPresenter.giftId,
                grade3View.getText() + "\n" + grade2View.getText(), data.toString(), mPresenter.needMoney,
                mPresenter.giftName, mPresenter.addressId, mPresenter.consigneeName, mPresenter.consigneePhone,
                mPresenter.province, mPresenter.city, mPresenter.district, mPresenter.detailAddress, mPresenter.isDefault);
    }

    /** Takes count cards, most-owned first, as cardId: number used. */
    private static void pickCards(JSONObject data, List<CardItem> cards, int count) {
        // The loop stops at a null list, at the list's end, or when count reaches 0. It takes
        // cards in list order, so any ordering comes from the presenter.
        for (int i = 0; cards != null && i < cards.size() && count > 0; i++) {
            // Example: for count 5 with owned amounts 3 and 4, the first card gives 3 and the
            // second gives the remaining 2.
            int used = Math.min(count, cards.get(i).own);
            try {
                data.put(cards.get(i).cardId, used);
            } catch (JSONException ignored) {
            }
            count -= used;
        }
    }
}
