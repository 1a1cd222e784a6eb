/*
 * RecyclerView holder for a recharge history row whose layout is supplied through @HolderLayoutId.
 * initView looks up the row's views once. bindData fills them from a RechargeRecordItem: source,
 * amount, an optional gift line and time, with the divider delegated to TextViewFactory.
 */
package com.dralaro.reader.user.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import widget.TextViewFactory;

import recharge.RechargeRecordItem;

@HolderLayoutId(R.layout.item_recharge_record)
public class RechargeRecordItemHolder extends BaseXmlHolder<RechargeRecordItem> {
    public TextView sourceMoney;
    public TextView mainMoney;
    public TextView voucherMoney;
    public TextView time;
    public View divider;

    public RechargeRecordItemHolder(@NonNull ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void initView(View itemView) {
        // The superclass runs first, then the row's own views are looked up. The ids must exist in
        // item_recharge_record.
        super.initView(itemView);
        sourceMoney = itemView.findViewById(R.id.recharge_record_source_moeny);
        mainMoney = itemView.findViewById(R.id.recharge_record_money_main);
        voucherMoney = itemView.findViewById(R.id.recharge_record_money_voucher);
        time = itemView.findViewById(R.id.recharge_record_time);
        divider = itemView.findViewById(R.id.recharge_record_divider);
    }

    @Override
    public void bindData(RechargeRecordItem data, int position) {
        // A null item returns early and leaves the recycled views showing the previous row's
        // content.
        if (data == null) {
            return;
        }
        // The divider's handling is delegated to TextViewFactory.updateDivider, which receives
        // this holder, the item and its position.
        TextViewFactory.updateDivider(this, data, position, divider);

        sourceMoney.setText(data.typeDesc);
        mainMoney.setText(data.amountDesc);
        // The gift line is hidden when giftDesc is null or empty. Otherwise it is set back to
        // VISIBLE, because a recycled holder may still carry GONE from an earlier row.
        if (TextUtils.isEmpty(data.giftDesc)) {
            voucherMoney.setVisibility(View.GONE);
        } else {
            voucherMoney.setVisibility(View.VISIBLE);
            voucherMoney.setText(data.giftDesc);
        }
        time.setText(data.time);
    }
}
