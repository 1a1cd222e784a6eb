/*
 * Shows the outcome of a recharge order whose status RechargeResultPresenter queries. When the
 * presenter has an order id, onViewCreated shows a querying message and starts the query, and the
 * presenter later calls showResult with the outcome. Without an order id nothing is queried. The
 * done button only closes the screen.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import app.fee.RechargeResultPresenter;

/**
 * 充值结果页：查询订单状态，只以服务器返回的成功为准
 */
public class RechargeResultFragment extends BaseFragment<RechargeResultPresenter> {
    public TextView resultView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge_result, container, false);
        resultView = rootView.findViewById(R.id.recharge_result_text);
        rootView.findViewById(R.id.recharge_result_done).setOnClickListener(v -> finish());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter.hasOrderId()) {
            resultView.setText(R.string.recharge_result_querying);
            mPresenter.startQuery();
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.recharge_result_title);
    }

    public void showResult(boolean success) {
        String text = ResourceUtil.getString(success ? R.string.recharge_result_success : R.string.recharge_result_fail);
        // The presenter's message is appended on a new line only when it is neither null nor
        // empty; otherwise only the success or failure text is shown.
        resultView.setText(TextUtils.isEmpty(mPresenter.message) ? text : text + "\n" + mPresenter.message);
        if (success) {
            // Only success reports RESULT_OK to the caller; on failure this method makes no
            // setResult call.
            setResult(Activity.RESULT_OK);
        }
    }
}
