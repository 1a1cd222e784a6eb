/*
 * Binds one month-ticket record to an inflated row of title, time, description and ticket count,
 * plus a divider. The holder asks its presenter, cast to MonthTicketRecordPresenter, whether the
 * bound position is the last one, and hides the divider only in that case.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import app.item.MonthTicketRecordItem;
import app.profile.MonthTicketRecordPresenter;

/**
 * 月票记录的一行：标题、时间、说明、票数；最后一行不显示分割线
 */
@HolderLayoutId(R.layout.item_month_ticket_record)
public class MonthTicketRecordViewHolder extends BaseXmlHolder<MonthTicketRecordItem> {
    public TextView titleView;
    public TextView timeView;
    public TextView descView;
    public TextView numView;
    public View divider;

    public MonthTicketRecordViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.tv_month_ticket_record_title);
        timeView = itemView.findViewById(R.id.tv_month_ticket_record_time);
        descView = itemView.findViewById(R.id.tv_month_ticket_record_desc);
        numView = itemView.findViewById(R.id.tv_month_ticket_record_num);
        divider = itemView.findViewById(R.id.month_ticket_record_divider);
    }

    @Override
    public void onBind(MonthTicketRecordItem item, int position) {
        titleView.setText(item.title);
        timeView.setText(item.time);
        descView.setText(item.desc);
        // num is converted to a String, because setText with an int would look up a string
        // resource by that id.
        numView.setText(String.valueOf(item.num));
        // This uses the bind-time position, and visibility is set both ways on each bind, so a
        // recycled row that was last before gets its divider back when it is bound elsewhere.
        divider.setVisibility(((MonthTicketRecordPresenter) presenter).isLastPosition(position) ? View.GONE : View.VISIBLE);
    }
}
