/*
 * Shows a card-box gift with its delivery address and redeems it through the presenter. The
 * presenter holds the gift text and every address field. The fragment reads those fields to draw
 * the page and writes them when the address list page returns a choice. Tapping the address line
 * opens the address list. The pick comes back through onPageResult, and showAddress then redraws
 * the line and enables redeem only once a detail address exists.
 */
package com.dralaro.reader.card.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.presenter.CardBoxExchangeSuccessPresenter;
import app.router.RouteLauncher;

/** Card-box gift exchange: the gift, the delivery address (chosen from the list), then redeem. */
public class CardBoxExchangeSuccessFragment extends BaseFragment<CardBoxExchangeSuccessPresenter> {

    /**
     * These are found in onCreateView and are null before it runs; showAddress writes into them.
     */
    public TextView giftView;
    public TextView addressView;
    public TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_exchange_success, container, false);
        giftView = root.findViewById(R.id.card_exchange_gift);
        addressView = root.findViewById(R.id.card_exchange_address);
        submitView = root.findViewById(R.id.card_exchange_submit);
        giftView.setText(mPresenter.giftName + "\n" + mPresenter.showInfo);
        // Passes the current info id to the address list; the chosen address returns through
        // onPageResult, not through this listener.
        addressView.setOnClickListener(v -> RouteLauncher.openAddressList(false, mPresenter.infoId));
        submitView.setOnClickListener(v -> mPresenter.redeem());
        // Draws whatever address the presenter already holds, so a prefilled address shows at once
        // and enables redeem.
        showAddress();
        return root;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the earlier address and button state
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Each address field is replaced from its extra; a missing string extra becomes null and a
        // missing default flag becomes false.
        mPresenter.infoId = data.getStringExtra("INFO_ID");
        mPresenter.consigneeName = data.getStringExtra("NAME");
        mPresenter.consigneePhone = data.getStringExtra("PHONE");
        mPresenter.province = data.getStringExtra("PRO");
        mPresenter.city = data.getStringExtra("CITY");
        mPresenter.district = data.getStringExtra("DIS");
        mPresenter.detailAddress = data.getStringExtra("DETAIL_ADDRESS");
        mPresenter.defaultAddress = data.getBooleanExtra("IS_DEFAULT", false);
        showAddress();
    }

    private void showAddress() {
        // Only the detail address decides whether an address exists: a name and phone with an
        // empty detail still show the add-address prompt and keep redeem disabled.
        boolean hasAddress = !TextUtils.isEmpty(mPresenter.detailAddress);
        addressView.setText(hasAddress ? mPresenter.consigneeName + " " + mPresenter.consigneePhone + "\n"
                + mPresenter.province + mPresenter.city + mPresenter.district + mPresenter.detailAddress
                : getContext().getString(R.string.address_add));
        submitView.setEnabled(hasAddress);
    }
}
