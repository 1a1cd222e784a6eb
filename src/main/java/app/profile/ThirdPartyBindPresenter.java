/*
 * Binds and unbinds a WeChat or QQ account on the account safety screen. bindThirdParty sends the
 * authorization code, the type "wechat" or "qq" and the app package name; unbindThirdParty sends
 * the type and package name. Each shows a loading indicator first. On reply it hides the
 * indicator, updates the stored binding value and asks the fragment to refresh its bind state.
 */
package app.profile;

import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.AccountSafetyFragment;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;
import app.user.UserHelper;

public class ThirdPartyBindPresenter extends FragmentPresenter<AccountSafetyFragment> {

    public void bindThirdParty(String code, final boolean isWeChat) {

        ToastUtil.showLoading();
        NetManager.getInstance().submit(ApiUrls.THIRD_PARTY_BIND, new JsonCallback<JSONObject>() {
            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                // When the view has detached, the reply returns before hideLoading is reached.
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.hideLoading();
                // Only a non-empty message is shown; otherwise the failure ends after hiding the
                // loading indicator.
                if (exception != null && !TextUtils.isEmpty(exception.msg)) {
                    ToastUtil.showToast(exception.msg);
                }
            }

            @Override
            public void onSuccess(JSONObject data, boolean hasNext) {
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.hideLoading();
                ToastUtil.showToast(ResourceUtil.getString(R.string.bind_success));

                // The returned nick, or a default label when it is absent, is stored through
                // setSession for WeChat and setAvatar for QQ. Unbinding clears the same slot with
                // an empty string.
                if (isWeChat) {
                    UserHelper.setSession(data.optString("nick", "已绑定"));
                } else {
                    UserHelper.setAvatar(data.optString("nick", "已绑定"));
                }
                getView().refreshBindState();
            }
        }, RequestParams.of("code", code), RequestParams.of("type", isWeChat ? "wechat" : "qq"), RequestParams.of("pkgName", ToastUtil.getPackageName()));
    }

    public void unbindThirdParty(final boolean isWeChat) {
        ToastUtil.showLoading();
        NetManager.getInstance().submit(ApiUrls.THIRD_PARTY_UNBIND, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Object data, boolean hasNext) {
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.hideLoading();
                if (isWeChat) {
                    UserHelper.setSession("");
                } else {
                    UserHelper.setAvatar("");
                }
                getView().refreshBindState();
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.hideLoading();
                // The message goes to the toast directly, without the empty check used in the bind
                // path.
                ToastUtil.showToast(exception.msg);
            }
        }, RequestParams.of("type", isWeChat ? "wechat" : "qq"), RequestParams.of("pkgName", ToastUtil.getPackageName()));
    }
}
