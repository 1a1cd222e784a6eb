/*
 * Runs the login screen. onCreate binds the layout and listeners, and setPwdMode switches the
 * second field between a 6-digit SMS code and a 16-character password. sendCode asks the server
 * for a code and runs a 60-second countdown on the button. login posts the phone plus the code or
 * password and hands the token and user JSON to UserInfo. close finishes back to the caller or,
 * when the screen was launched from the splash, first starts HomeActivity with the same data and
 * extras.
 */
package com.dralaro.reader.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.activity.BaseActivity;
import com.dralaro.reader.databinding.ActivityLoginBinding;
import com.dralaro.reader.homeframe.ui.activity.HomeActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONObject;

import app.account.UserInfo;
import app.api.ApiUrls;
import app.drawable.ShakeFeedback;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import http.RequestParams;

/**
 * Sign-in with phone and SMS code (or password) through the app's server; the agreement tick is
 * required. WeChat and QQ sign-in are not available here.
 */
public class LoginActivity extends BaseActivity {
    public ActivityLoginBinding binding;
    /** Password instead of SMS code. */
    public boolean pwdMode;
    /**
     * Set on each successful code request and cancelled in onDestroy, so no tick touches the
     * binding after the screen is gone.
     */
    public CountDownTimer countDown;

    /** Part of the login screen's class name, to tell when it is on top. */
    public static String getClassTag() {
        return LoginActivity.class.getSimpleName();
    }

    /**
     * Does nothing for a null caller or when the caller is already the login screen, so a second
     * login screen is not stacked on the first.
     */
    public static void startLogin(Activity activity) {
        if (activity == null || activity instanceof LoginActivity) {
            return;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 忘记密码的页面叠在登录界面上，关闭后回到登录
        mFragmentManagerWrapper.navigator.activityHasScreen = true;
        binding.netPhone.setNumberInputType();
        binding.netPhone.setHintAndMaxLength(R.string.login_phone_hint, 11);
        binding.loginMethodWx.setIconAndText(R.drawable.ic_login_wx, R.string.login_method_wx);
        binding.loginMethodQq.setIconAndText(R.drawable.ic_login_qq, R.string.login_method_qq);
        // Runs after the bindings exist, so code mode's hint, length and button visibility are in
        // place before the form is shown.
        setPwdMode(false);
        binding.loginClose.setOnClickListener(v -> close());
        binding.ivAgree.setOnClickListener(v -> binding.ivAgree.setChecked(!binding.ivAgree.isChecked()));
        binding.btnGetcode.setOnClickListener(v -> sendCode());
        binding.tvLogin.setOnClickListener(v -> login());
        binding.loginMethodPwd.setOnClickListener(v -> setPwdMode(!pwdMode));
        binding.loginMethodWx.setOnClickListener(v -> ToastUtil.showToast(R.string.login_not_available));
        binding.loginMethodQq.setOnClickListener(v -> ToastUtil.showToast(R.string.login_not_available));
        binding.tvForgetPwd.setOnClickListener(v -> RouteLauncher.openVerifyPhone(1));
    }

    /**
     * Drives every mode-dependent view: the second field's input type, hint and length (16 for
     * password, 6 for code); the get-code button, shown only in code mode; the forgot-password
     * link, shown only in password mode; and the toggle's label, which names the other mode.
     */
    public void setPwdMode(boolean pwd) {
        pwdMode = pwd;
        if (pwd) {
            binding.netCodePassword.setPasswordInputType();
            binding.netCodePassword.setHintAndMaxLength(R.string.login_pwd_hint, 16);
        } else {
            binding.netCodePassword.setNumberInputType();
            binding.netCodePassword.setHintAndMaxLength(R.string.login_code_hint, 6);
        }
        binding.btnGetcode.setVisibility(pwd ? android.view.View.GONE : android.view.View.VISIBLE);
        binding.tvForgetPwd.setVisibility(pwd ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.loginMethodPwd.setIconAndText(R.drawable.ic_login_pwd, pwd ? R.string.login_method_code : R.string.login_method_pwd);
    }

    /**
     * Accepts exactly 11 characters only, the same as the field's max length, so a partly typed
     * number shows the error toast.
     */
    public boolean checkPhone() {
        if (binding.netPhone.getTextLength() != 11) {
            ToastUtil.showToast(R.string.login_phone_error);
            return false;
        }
        return true;
    }

    public void sendCode() {
        if (!checkPhone()) {
            return;
        }
        // Disabled before the request so a second tap cannot send another code; onFail re-enables
        // it, and so does the countdown's onFinish.
        binding.btnGetcode.setEnabled(false);
        NetManager.getInstance().post(ApiUrls.LOGIN_SEND_CODE, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                ToastUtil.showToast(R.string.login_code_sent);
                // Counts 60 seconds in 1-second ticks; the label is whole seconds left by integer
                // division, so 59,400 ms left shows 59s.
                countDown = new CountDownTimer(60_000, 1000) {
                    @Override
                    public void onTick(long left) {
                        binding.btnGetcode.setText(left / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        binding.btnGetcode.setEnabled(true);
                        binding.btnGetcode.setText(R.string.login_get_code);
                    }
                }.start();
            }

            @Override
            public void onFail(NetException e) {
                binding.btnGetcode.setEnabled(true);
                ToastUtil.showToast(e.getMessage());
            }
        }, RequestParams.of("phone", binding.netPhone.getText()));
    }

    public void login() {
        // Checks run in the order agreement, phone, then a non-empty second field; the first
        // failure toasts and stops, and a missing tick also shakes the agreement row.
        if (!binding.ivAgree.isChecked()) {
            ToastUtil.showToast(R.string.login_agree_first);
            ShakeFeedback.shakeAndVibrate(this, binding.llAgreement);
            return;
        }
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(binding.netCodePassword.getText())) {
            ToastUtil.showToast(R.string.login_input_error);
            return;
        }
        // The second parameter's key follows the mode: "password" in password mode, "code"
        // otherwise, with the same field's text either way.
        NetManager.getInstance().post(ApiUrls.LOGIN, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The token and the user object are read with opt calls, so absent keys reach
                // UserInfo as an empty string or null.
                UserInfo.getInstance().login(data.optString("token"), data.optJSONObject("user"));
                ToastUtil.showToast(R.string.login_success);
                close();
            }

            @Override
            public void onFail(NetException e) {
                ToastUtil.showToast(e.getMessage());
            }
        }, RequestParams.of("phone", binding.netPhone.getText()),
                RequestParams.of(pwdMode ? "password" : "code", binding.netCodePassword.getText()));
    }

    /** Opened from the splash, home follows (signed in or as a guest); else back to the page below. */
    public void close() {
        // The splash flag is read from the intent that opened this screen; both the close button
        // and a successful login end up here.
        if (getIntent().getBooleanExtra(SplashActivity.EXTRA_FROM_SPLASH, false)) {
            Intent home = new Intent(this, HomeActivity.class);
            // Home receives the launching intent's data URI and all its extras except the splash
            // flag.
            home.setData(getIntent().getData());
            home.putExtras(getIntent());
            home.removeExtra(SplashActivity.EXTRA_FROM_SPLASH);
            startActivity(home);
        }
        // Finishes in both cases, so when launched from the splash the login screen is replaced by
        // home rather than left beneath it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancel();
        }
    }
}
