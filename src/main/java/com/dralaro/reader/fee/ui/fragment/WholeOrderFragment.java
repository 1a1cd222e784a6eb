/*
 * Builds the whole-book purchase card from WholeOrderPresenter's order: book name, price and the
 * two balance figures. The submit button opens recharge or submits the order depending on
 * needsMoney, and showContent labels it using the same check. Data is loaded on creation only when
 * the presenter has an order, and loaded again on onOrderSuccess so the figures and the button are
 * refreshed.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.fee.WholeOrderPresenter;
import app.router.RouteLauncher;

/**
 * 整本购买弹窗：书名、价格、余额，余额不足时去充值
 */
public class WholeOrderFragment extends AbsOrderFragment<WholeOrderPresenter> {
    public TextView titleView;
    public TextView priceView;
    public TextView balanceView;
    public TextView submitView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whole_order, container, false);
        rootView.setBackground(mPresenter.getFloatCardBackground());
        titleView = rootView.findViewById(R.id.order_title);
        priceView = rootView.findViewById(R.id.order_submit_price);
        balanceView = rootView.findViewById(R.id.order_balance);
        submitView = rootView.findViewById(R.id.order_submit_layout);
        submitView.setTextColor(mPresenter.tintColor);
        submitView.setOnClickListener(v -> {
            // showContent uses the same needsMoney check to choose the button label, so the label
            // and the action agree as long as the order has not changed since it was shown.
            if (mPresenter.needsMoney()) {
                RouteLauncher.openRecharge(true);
            } else {
                mPresenter.submitOrder();
            }
        });
        rootView.findViewById(R.id.order_close).setOnClickListener(v -> finish());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no order there is nothing to load, and the views keep their layout defaults.
        if (mPresenter.hasOrder()) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onOrderSuccess() {
        // 充值成功后重新获取订单
        mPresenter.loadData();
    }

    public void showContent() {
        // Reads mPresenter.order without a null check, so this must run only after a load has
        // filled it.
        titleView.setText(mPresenter.order.mBookName);
        priceView.setText(String.valueOf(mPresenter.order.mPrice));
        // Reuses the recharge screen's balance string, but fills it from the order's mAmount and
        // mAmountVoucher rather than from UserHelper.
        balanceView.setText(ResourceUtil.getString(R.string.fee_recharge_balance, mPresenter.order.mAmount, mPresenter.order.mAmountVoucher));
        submitView.setText(mPresenter.needsMoney() ? R.string.order_need_recharge : R.string.order_submit);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.whole_order_title);
    }
}
