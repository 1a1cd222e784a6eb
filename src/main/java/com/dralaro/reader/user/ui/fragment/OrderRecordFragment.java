/*
 * Order history as a paged tab screen with four tab titles, while holders are registered under
 * only two keys. The base class builds the tabs and pages, and this class supplies the titles and
 * holders.
 */
package com.dralaro.reader.user.ui.fragment;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment;
import com.dralaro.reader.user.ui.holder.OrderRecordItemHolder;
import com.dralaro.reader.user.ui.holder.RewardRecordItemHolder;
import com.dralaro.utils.ResourceUtil;

import app.profile.OrderRecordPresenter;

/**
 * 订单记录：订阅、购买、次数、金额四个标签（顺序同 presenter 的地址）
 */
public class OrderRecordFragment extends BaseSimpleTabPageFragment<OrderRecordPresenter> {

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.order_record);
    }

    @Override
    public String[] getTabTitles() {
        // The index of each title is its tab position, so reordering this array moves tabs
        // relative to the presenter's data.
        return new String[]{ResourceUtil.getString(R.string.order_record_tab_order), ResourceUtil.getString(R.string.order_record_tab_buy),
                ResourceUtil.getString(R.string.order_record_tab_count), ResourceUtil.getString(R.string.order_record_tab_amount)};
    }

    @Override
    public void registerViewHolders() {
        // Only keys 0 and 1 have holders registered here, shared across all four tabs.
        registerViewHolder(0, OrderRecordItemHolder.class);
        registerViewHolder(1, RewardRecordItemHolder.class);
    }
}
