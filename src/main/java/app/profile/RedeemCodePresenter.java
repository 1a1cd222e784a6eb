/*
 * Redeems a code for the redeem fragment and reports the outcome both to analytics and to the
 * calling screen. onCreate reads an optional code from the fragment arguments, and onViewCreated
 * redeems that code at once when it is present, so arguments must be parsed before the view is
 * created. Each outcome of redeem logs a tracking event, stores a status in a result intent and
 * shows a success or failure message.
 */
package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.user.ui.fragment.RedeemCodeFragment;

import app.user.UserHelper;

import app.net.JsonCallback;
import http.RequestParams;

import app.net.NetManager;

import app.api.ApiUrls;

import stat.StatUtil;

import org.json.JSONObject;

public class RedeemCodePresenter extends FragmentPresenter<RedeemCodeFragment> {

    /**
     * Created lazily when the first status is set and then reused, so each later call overwrites
     * the same extra.
     */
    public Intent resultIntent;

    public String redeemCode;
    public boolean autoRedeem;
    public boolean needAnim;

    private void trackRedeemResult(String redeemCode, boolean isSuccess, String failReason) {
        // failReason is sent as null on success. The mode is reported as automatic when a code
        // arrived through the arguments, and as manual otherwise.
        StatUtil.track("redeemResult_show",
                "redeemCode", redeemCode,
                "redeemMode", autoRedeem ? "自动兑换" : "人工兑换",
                "isSuccess", isSuccess,
                "failReason", isSuccess ? null : failReason);
    }

    public void setResultStatus(int status) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("RESULT_REDEEM_CODE_STATUS", status);
        // The result code is RESULT_OK for every outcome. Callers tell outcomes apart by the
        // status extra: 1 for success, the network error code for failure.
        getView().setResult(Activity.RESULT_OK, resultIntent);
    }

    public void redeem(final String code) {
        getView().showLoading();
        NetManager.getInstance().requestWithParams(ApiUrls.REDEEM_CODE_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                if (!isViewAttached()) return;
                // Tracking, status and message run only while the view is attached. An empty error
                // message leaves just the fixed failure prefix in the reason.
                trackRedeemResult(code, false, "兑换失败 " + (TextUtils.isEmpty(e.msg) ? "" : e.msg));
                setResultStatus(e.code);
                getView().showRedeemFailed(e.msg);
            }

            @Override
            public void onSuccess(JSONObject json, boolean isFromCache) {
                if (!isViewAttached()) return;
                trackRedeemResult(code, true, "兑换成功");
                // text starts as null and collects each non-empty part in the order rcoin, gcoin,
                // books, vip, separated by newlines. For example, rcoinText "A" and vipText "B"
                // give "A\nB". If every part is empty, null reaches showRedeemSuccess.
                String text = null;
                String rcoinText = json.optString("rcoinText");
                if (!TextUtils.isEmpty(rcoinText)) {
                    text = rcoinText;
                }
                String gcoinText = json.optString("gcoinText");
                if (!TextUtils.isEmpty(gcoinText)) {
                    if (text != null) {
                        text = text + "\n" + gcoinText;
                    } else {
                        text = gcoinText;
                    }
                }
                String booksText = json.optString("booksText");
                if (!TextUtils.isEmpty(booksText)) {
                    if (text != null) {
                        text = text + "\n" + booksText;
                    } else {
                        text = booksText;
                    }
                }

                String vipText = json.optString("vipText");
                if (!TextUtils.isEmpty(vipText)) {
                    // A non-empty vipText also triggers a user info refresh, in addition to adding
                    // its line.
                    UserHelper.refreshUserInfo();

                    if (text != null) {
                        text = text + "\n" + vipText;
                    } else {
                        text = vipText;
                    }
                }

                // 后台有配置文案优先使用
                String promotionalCopy = json.optString("promotionalCopy");
                // A non-empty promotionalCopy replaces the whole assembled text rather than being
                // appended to it.
                if (!TextUtils.isEmpty(promotionalCopy)) {
                    text = promotionalCopy;
                }

                getView().showRedeemSuccess(text);
                setResultStatus(1);
            }
        }, RequestParams.of("code", code));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            redeemCode = bundle.getString("BUNDLE_KEY_REDEEM_CODE");
            needAnim = bundle.getBoolean("BUNDLE_KEY_NEEDANIM", false);
            // autoRedeem is true exactly when the arguments carried a non-empty code.
            autoRedeem = !TextUtils.isEmpty(redeemCode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(redeemCode)) {
            redeem(redeemCode);
        }
    }
}
