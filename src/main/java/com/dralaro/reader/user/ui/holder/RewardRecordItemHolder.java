/*
 * Holder for one reward-record row. It copies the record's title, time and amount into three text
 * views. It then passes the holder, item, position and divider line to
 * TextViewFactory.updateDivider, the helper the order holders also use.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.view.CommonDividedLine;
import com.dralaro.reader.widget.widget.BKNTextView;

import widget.TextViewFactory;
import order.RecordItem;

@HolderLayoutId(R.layout.item_reward_record)
public class RewardRecordItemHolder extends BaseXmlHolder<RecordItem> {
    public BKNTextView titleView;
    public BKNTextView timeView;
    public BKNTextView amountView;
    public CommonDividedLine dividerLine;

    public RewardRecordItemHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        titleView = parent.findViewById(R.id.tv_reward_record_title);
        timeView = parent.findViewById(R.id.tv_reward_record_time);
        amountView = parent.findViewById(R.id.tv_reward_record_amount);
        dividerLine = parent.findViewById(R.id.reward_record_dline);
    }

    /**
     * Unlike the order holders, there is no null check, so the item's fields are read directly.
     */
    @Override
    public void bindData(RecordItem recordItem, int pos) {
        titleView.setText(recordItem.title);
        timeView.setText(recordItem.time);
        amountView.setText(recordItem.amount);

        // Runs after the texts are set. The shared helper gets the divider line for this row and
        // its position.
        TextViewFactory.updateDivider(this, recordItem, pos, dividerLine);
    }

}
