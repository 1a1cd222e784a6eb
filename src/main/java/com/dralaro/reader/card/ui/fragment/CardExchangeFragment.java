/*
 * Lists a series' gifts and exchanges the selected one. onResume asks the presenter for the gift
 * list, and refreshList rebuilds the rows from presenter.giftItems. A row tap goes to selectCard;
 * the presenter keeps selectedIndex and each gift's selected flag. The exchange button either
 * opens the address page with the gift's stored address or redeems straight away through the
 * presenter.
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

import app.card.presenter.CardExchangePresenter;
import app.router.RouteLauncher;
import gift.GiftItem;

/** Gift exchange of a series: choose a gift (and its card); gifts sent by post go on to the address page. */
public class CardExchangeFragment extends BaseFragment<CardExchangePresenter> {

    public LinearLayout giftsView;
    public TextView exchangeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_exchange, container, false);
        giftsView = root.findViewById(R.id.card_exchange_gifts);
        exchangeButton = root.findViewById(R.id.card_exchange_submit);
        exchangeButton.setOnClickListener(v -> exchange());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadGiftList();
    }

    public void refreshList() {
        // Rows are rebuilt from scratch each time, so no row from an earlier list stays.
        giftsView.removeAllViews();
        for (int i = 0; i < mPresenter.giftItems.size(); i++) {
            GiftItem gift = (GiftItem) mPresenter.giftItems.get(i);
            TextView giftView = new TextView(getContext());
            giftView.setText(gift.giftName + " " + gift.describe);
            // The highlight follows the gift's own flag, which the presenter sets.
            giftView.setSelected(gift.selected);
            // Copied into a final local so each listener keeps its own row index.
            final int index = i;
            // Only the row index varies; the second argument is always -1 here.
            giftView.setOnClickListener(v -> mPresenter.selectCard(index, -1));
            giftsView.addView(giftView);
        }
    }

    public void showErrorView() {
        showError(getContext().getString(R.string.data_error));
    }

    private void exchange() {
        // A negative index means no gift is chosen yet, so the tap does nothing.
        if (mPresenter.selectedIndex < 0) {
            return;
        }
        GiftItem gift = (GiftItem) mPresenter.giftItems.get(mPresenter.selectedIndex);
        // Gifts needing an address go to the address page with their series, card choice and any
        // address they already carry; the rest are redeemed here.
        if (gift.needAddress) {
            RouteLauncher.openCardExchangeSuccess(gift.seriesId, gift.giftId, gift.seriesType, gift.selectedCardIndex,
                    gift.infoId, gift.consigneeName, gift.consigneePhone, gift.province, gift.city, gift.district,
                    gift.detailAddress, gift.isDefaultAddress);
        } else {
            mPresenter.redeemGift(gift.seriesId, gift.giftId, gift.seriesType, gift.selectedCardIndex);
        }
    }
}
