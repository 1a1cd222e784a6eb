/*
 * Binds one recharge record item into a list row: the layout annotation supplies the row view,
 * initView looks up two titles, two descriptions and a divider, and bindData fills them from the
 * item. The gift line is hidden when its text is empty, and the divider is handed to
 * TextViewFactory together with the holder, item and position.
 */
package com.dralaro.reader.common.ui.holder;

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

@HolderLayoutId(R.layout.item_common_record)
public class CommonRecordItemHolder extends BaseXmlHolder<RechargeRecordItem> {

    public TextView leftTitle;
    public TextView rightTitle;
    public TextView rightDesc;
    public TextView leftDesc;
    public View divider;

    public CommonRecordItemHolder(@NonNull ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        leftTitle = itemView.findViewById(R.id.common_record_left_title);
        rightTitle = itemView.findViewById(R.id.common_record_right_title);
        rightDesc = itemView.findViewById(R.id.common_record_right_desc);
        leftDesc = itemView.findViewById(R.id.common_record_left_desc);
        divider = itemView.findViewById(R.id.common_record_divider);
    }

    @Override
    public void bindData(RechargeRecordItem info, int position) {
        // A null item binds nothing, so the views keep whatever the previous bind set.
        if (info != null) {
            TextViewFactory.updateDivider(this, info, position, divider);
            leftTitle.setText(info.typeDesc);
            rightTitle.setText(info.amountDesc);
            // Visibility is set in both branches so that a previous bind that showed the gift line
            // cannot leave it visible for an item without a gift.
            if (TextUtils.isEmpty(info.giftDesc)) {
                rightDesc.setVisibility(View.GONE);
            } else {
                rightDesc.setVisibility(View.VISIBLE);
                rightDesc.setText(info.giftDesc);
            }
            leftDesc.setText(info.time);
        }
    }
}
