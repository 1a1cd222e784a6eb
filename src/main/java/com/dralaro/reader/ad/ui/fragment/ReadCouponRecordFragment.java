/*
 * A record page that shows only the current reading-coupon balance, as one TextView built in code
 * with the same format string as the welfare page.
 */
package com.dralaro.reader.ad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import app.user.UserHelper;

/**
 * 阅读券记录：当前阅读券余额
 */
public class ReadCouponRecordFragment extends BaseFragment<FragmentPresenter> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView balanceView = new TextView(inflater.getContext());
        // The text is set once at creation, so a balance change while the page stays open is not
        // shown until the view is rebuilt.
        balanceView.setText(ResourceUtil.getString(R.string.ad_welfare_balance, UserHelper.getLevelPoints()));
        return balanceView;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.read_coupon_record_title);
    }
}
