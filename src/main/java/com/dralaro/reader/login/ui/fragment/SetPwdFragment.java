/*
 * Shows a password field limited to 16 characters. submit checks that the entry is 6 to 16 digits,
 * then posts phone and pCode from the arguments together with the password. On success it finishes
 * with RESULT_OK and no data; a failure only shows the server message.
 */
package com.dralaro.reader.login.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.ActivitySetPwdBinding;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import http.RequestParams;

/**
 * Sets the account's password (6-16 digits) for the phone and SMS code of the arguments.
 */
public class SetPwdFragment extends BaseFragment {
    public static final String KEY_TYPE = "KEY_TYPE";
    public ActivitySetPwdBinding binding;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivitySetPwdBinding.inflate(inflater);
        binding.netPwd.setPasswordInputType();
        binding.netPwd.setHintAndMaxLength(R.string.login_pwd_hint, 16);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvConfirm.setOnClickListener(v -> submit());
        return binding.getRoot();
    }

    public void submit() {
        String pwd = binding.netPwd.getText();
        // String.matches needs the whole entry to match, so "123456" passes while "12345" (too
        // short) and "abc123" (letters) show the rule toast.
        if (!pwd.matches("\\d{6,16}")) {
            ToastUtil.showToast(R.string.login_pwd_rule);
            return;
        }
        // The arguments must hold phone and pCode; they are read only when submitting, not when
        // the view is created.
        NetManager.getInstance().post(ApiUrls.SET_PASSWORD, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(NetException e) {
                ToastUtil.showToast(e.getMessage());
            }
        }, RequestParams.of("phone", getArguments().getString("phone")),
                RequestParams.of("pCode", getArguments().getString("pCode")), RequestParams.of("password", pwd));
    }
}
