/*
 * Recharge history list. The base recycler fragment does the loading and paging, and this class
 * supplies the title and one holder.
 */
package com.dralaro.reader.user.ui.fragment;

import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.user.ui.holder.RechargeRecordItemHolder;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.reader.R;

import app.profile.RechargeRecordPresenter;

/**
 * 充值记录
 */
public class RechargeRecordFragment extends BaseRecyclerViewFragment<RechargeRecordPresenter> {

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.recharge_record);
    }

    @Override
    public void registerHolders() {
        // Key 0 must match the item type the presenter gives its recharge rows.
        addHolder(0, RechargeRecordItemHolder.class);
    }
}
