/*
 * Redeem-code page with an input box, a submit button and a result line. The input can be
 * pre-filled from the presenter's redeemCode. Submitting passes the trimmed code to the presenter.
 * The presenter reports back through showLoading, showRedeemFailed and showRedeemSuccess, which
 * disable or re-enable the button around each request.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import app.profile.RedeemCodePresenter;

/**
 * 兑换码：手动输入兑换，或带 BUNDLE_KEY_REDEEM_CODE 打开时自动兑换（presenter 处理）
 */
public class RedeemCodeFragment extends BaseFragment<RedeemCodePresenter> {
    public EditText codeInput;
    public TextView submitView;
    public TextView resultView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.redeem_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_16);
        root.setPadding(padding, padding, padding, padding);
        codeInput = new EditText(getContext());
        codeInput.setHint(R.string.redeem_code_hint);
        codeInput.setSingleLine();
        // This reads the presenter while the view is being created, so redeemCode must already be
        // set by then.
        if (mPresenter.redeemCode != null) {
            codeInput.setText(mPresenter.redeemCode);
        }
        submitView = new TextView(getContext());
        submitView.setText(R.string.redeem_code);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setOnClickListener(v -> {
            // Surrounding whitespace is removed. Input made only of spaces becomes empty and is
            // not submitted.
            String code = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                mPresenter.redeem(code);
            }
        });
        resultView = new TextView(getContext());
        root.addView(codeInput);
        root.addView(submitView);
        root.addView(resultView);
        return root;
    }

    public void showLoading() {
        // The button stays disabled until one of the two result methods re-enables it.
        submitView.setEnabled(false);
        resultView.setText(R.string.redeem_submit_ing);
    }

    public void showRedeemFailed(String msg) {
        submitView.setEnabled(true);
        // An empty or null message falls back to the generic failure string.
        resultView.setText(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.redeem_failed) : msg);
    }

    public void showRedeemSuccess(String text) {
        submitView.setEnabled(true);
        // An empty or null text falls back to the generic success string.
        resultView.setText(TextUtils.isEmpty(text) ? ResourceUtil.getString(R.string.redeem_success) : text);
    }
}
