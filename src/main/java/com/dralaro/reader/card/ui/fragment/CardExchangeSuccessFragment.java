/*
 * Collects a delivery address for a gift exchange and submits it. The presenter holds every
 * address field. The address line opens the address list page, and its result is copied into the
 * presenter in onPageResult before showAddress redraws. Submit stays disabled until the presenter
 * has a non-empty address, so submitExchange can only be tapped with one.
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

import app.card.presenter.CardExchangeSuccessPresenter;
import app.router.RouteLauncher;

/** Gift exchange: choose or add the delivery address, then exchange. */
public class CardExchangeSuccessFragment extends BaseFragment<CardExchangeSuccessPresenter> {

    public TextView addressView;
    public TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_exchange_success, container, false);
        addressView = root.findViewById(R.id.card_exchange_address);
        submitView = root.findViewById(R.id.card_exchange_submit);
        // The chosen address comes back through onPageResult, not through this listener.
        addressView.setOnClickListener(v -> RouteLauncher.openAddressList(false, mPresenter.infoId));
        submitView.setOnClickListener(v -> mPresenter.submitExchange());
        // Draws any address the presenter already has, so a prefilled one enables submit right
        // away.
        showAddress();
        return root;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // A cancel or an empty result keeps the earlier address and button state.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Each field is replaced from its extra; a missing string extra becomes null and a missing
        // default flag becomes false.
        mPresenter.infoId = data.getStringExtra("INFO_ID");
        mPresenter.consigneeName = data.getStringExtra("NAME");
        mPresenter.consigneePhone = data.getStringExtra("PHONE");
        mPresenter.province = data.getStringExtra("PRO");
        mPresenter.city = data.getStringExtra("CITY");
        mPresenter.district = data.getStringExtra("DIS");
        mPresenter.address = data.getStringExtra("DETAIL_ADDRESS");
        mPresenter.defaultAddress = data.getBooleanExtra("IS_DEFAULT", false);
        showAddress();
    }

    private void showAddress() {
        // The address string alone decides: an empty address with a name set still shows the
        // add-address text.
        boolean hasAddress = !TextUtils.isEmpty(mPresenter.address);
        addressView.setText(hasAddress ? mPresenter.consigneeName + " " + mPresenter.consigneePhone + "\n"
                + mPresenter.province + mPresenter.city + mPresenter.district + mPresenter.address
                : getContext().getString(R.string.address_add));
        // Tied to hasAddress so submit cannot be tapped while no address is shown.
        submitView.setEnabled(hasAddress);
    }
}
