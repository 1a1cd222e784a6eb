/*
 * Binds one order-record row from a CouponItem: cover, book name, money text and update time. The
 * order id and the special flag are copied into fields so that a tap can open the order-detail
 * screen with them. The cover gets a fixed 54dp size once, in initView.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import widget.TextViewFactory;
import order.CouponItem;
import app.router.RouteLauncher;

@HolderLayoutId(R.layout.item_order_record)
public class OrderRecordItemHolder extends BaseXmlHolder<CouponItem> {
    public BookCoverView coverView;
    public TextView bookNameView;
    public TextView moneyView;
    public TextView timeView;
    public View dividerView;

    /**
     * Copied from the item in bindData and read by the click listener. Before any bind, a tap
     * passes 0 and false.
     */
    public int orderId;
    public boolean hasTicket = false;

    public OrderRecordItemHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        coverView = (BookCoverView) parent.findViewById(R.id.order_record_bookcover);
        bookNameView = (TextView) parent.findViewById(R.id.order_record_bookname);
        moneyView = (TextView) parent.findViewById(R.id.order_record_money);
        timeView = (TextView) parent.findViewById(R.id.order_record_time);
        dividerView = parent.findViewById(R.id.order_record_divider);

        // Set once per holder, because every row uses the same cover size.
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_54));

        parent.setOnClickListener(
                new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        // Reads the fields at tap time, so the route uses the item most recently
                        // bound to this holder.
                        RouteLauncher.openOrderDetail(orderId, hasTicket);
                    }
                });
    }

    @Override
    public void bindData(CouponItem couponItem, int index) {
        if (null != couponItem) {
            orderId = couponItem.id;
            // isSpecial drives two things: the third flag on the cover and the boolean passed to
            // the order-detail route.
            hasTicket = couponItem.isSpecial;
            coverView.setCoverWithFlags(couponItem.cover, false, hasTicket);

            TextViewFactory.updateDivider(this, couponItem, index, dividerView);

            bookNameView.setText(couponItem.name);
            moneyView.setText(couponItem.getMoneyText());
            timeView.setText(couponItem.updateTime);
        }
    }
}
