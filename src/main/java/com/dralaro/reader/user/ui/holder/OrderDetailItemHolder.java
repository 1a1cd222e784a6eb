/*
 * Binds one order-detail row, showing the purchase type, amount, time and an optional chapter
 * title. Tapping the row opens that chapter in the audio player or in the text reader, depending
 * on the bound item's audio flag. initView runs once per holder and installs the click listener.
 * bindData runs on each bind and replaces the data field that the listener reads.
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
import com.dralaro.utils.ClickUtil;

import widget.TextViewFactory;
import app.bean.OrderDetailBean;
import app.router.RouteLauncher;

@HolderLayoutId(R.layout.item_order_detail)
public class OrderDetailItemHolder extends BaseXmlHolder<OrderDetailBean> {

    public TextView typeView;
    public TextView chapterView;
    public TextView moneyView;
    public TextView timeView;
    public View dividerView;
    /**
     * Last non-null item passed to bindData. The click listener reads it at tap time, so a
     * recycled holder always opens the item it shows now.
     */
    public OrderDetailBean data;

    public OrderDetailItemHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        typeView = (TextView) parent.findViewById(R.id.order_detail_type);
        chapterView = (TextView) parent.findViewById(R.id.order_detail_chapter);
        moneyView = (TextView) parent.findViewById(R.id.order_detail_money);
        timeView = (TextView) parent.findViewById(R.id.order_detail_time);
        dividerView = parent.findViewById(R.id.order_detail_divider);

        // One listener per holder, installed here rather than in bindData. It avoids a new
        // listener per bind because it looks up data only when tapped.
        parent.setOnClickListener(
                new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        // Stays null until the first non-null bind, so a tap on a row that was
                        // never bound does nothing.
                        if (data != null) {
                            if (data.isAudio) {
                                // 音频
                                RouteLauncher.openAudioPlayWith(data.bookId, data.chapterId, true);
                            } else {
                                // 文字
                                RouteLauncher.openReadingAt(data.bookId, data.chapterId);
                            }
                        }
                    }
                });
    }

    @Override
    public void bindData(OrderDetailBean orderDetailBean, int index) {
        // A null item is ignored. The row then keeps the texts and the data of whatever it showed
        // before.
        if (null != orderDetailBean) {
            data = orderDetailBean;
            TextViewFactory.updateDivider(this, orderDetailBean, index, dividerView);

            // Both branches set visibility because holders are reused. Without the VISIBLE reset,
            // a row that once had an empty title would stay hidden for every later item. GONE also
            // removes the line's space from the layout.
            if (TextUtils.isEmpty(orderDetailBean.title)) {
                chapterView.setVisibility(View.GONE);
            } else {
                chapterView.setVisibility(View.VISIBLE);
                chapterView.setText(orderDetailBean.title);
            }

            typeView.setText(orderDetailBean.buyTypeDesc);
            moneyView.setText(orderDetailBean.amountText);
            timeView.setText(orderDetailBean.time);
        }
    }
}
