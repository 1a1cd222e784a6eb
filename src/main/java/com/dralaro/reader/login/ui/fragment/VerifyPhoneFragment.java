/*
 * Collects a phone and an SMS code. The get-code button posts the phone after an 11-character
 * check and only toasts the outcome. confirm checks both fields, then either routes on to setting
 * a password or finishes with the phone and code as its result, depending on the KEY_TYPE
 * argument.
 */
package com.dralaro.reader.login.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.ActivityVerifyPhoneBinding;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import http.RequestParams;

/**
 * A phone and its SMS code. Type 1 (forgotten password) goes on to set a password; the others
 * (3 unregister, 4 bind) return "phone" and "code" as the result.
 */
public class VerifyPhoneFragment extends BaseFragment {
    public static final String KEY_TYPE = "KEY_TYPE";
    public ActivityVerifyPhoneBinding binding;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityVerifyPhoneBinding.inflate(inflater);
        binding.tvTitle.setText(R.string.login_verify_phone);
        binding.netPhone.setNumberInputType();
        binding.netPhone.setHintAndMaxLength(R.string.login_phone_hint, 11);
        binding.netCode.setNumberInputType();
        binding.netCode.setHintAndMaxLength(R.string.login_code_hint, 6);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnGetcode.setOnClickListener(v -> {
            if (binding.netPhone.getTextLength() != 11) {
                ToastUtil.showToast(R.string.login_phone_error);
                return;
            }
            // Uses the same send-code endpoint as the login screen, with the phone as its only
            // parameter.
            NetManager.getInstance().post(ApiUrls.LOGIN_SEND_CODE, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data, boolean isCache) {
                    ToastUtil.showToast(R.string.login_code_sent);
                }

                @Override
                public void onFail(NetException e) {
                    ToastUtil.showToast(e.getMessage());
                }
            }, RequestParams.of("phone", binding.netPhone.getText()));
        });
        binding.tvConfirm.setOnClickListener(v -> confirm());
        return binding.getRoot();
    }

    public void confirm() {
        String phone = binding.netPhone.getText();
        String code = binding.netCode.getText();
        // The phone must be exactly 11 characters and the code non-empty; the code's length is
        // bounded only by the field's 6-character limit.
        if (phone.length() != 11 || TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.login_input_error);
            return;
        }
        // Without arguments or without KEY_TYPE the type is 0, so the result branch is taken.
        int type = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
        if (type == 1) {
            // Type 1 passes type, phone and code on to the set-password route; this page sets no
            // result in that case.
            RouteLauncher.openSetPassword(type, phone, code);
        } else {
            // Any other type gives the caller RESULT_OK with "phone" and "code" extras.
            Intent data = new Intent();
            data.putExtra("phone", phone);
            data.putExtra("code", code);
            setResult(Activity.RESULT_OK, data);
        }
        // Closes in both branches.
        finish();
    }
}
