/*
 * Loads and saves two privacy switches over the network and pushes the results back into the
 * attached fragment. loadPrivacySettings reads both switch states in one request. saveSwitch
 * submits the opposite of a menu switch's current state, and flips the switch locally only after
 * the server accepts the change.
 */
package app.profile;

import com.beizi.fusion.BeiZis;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.PrivacySetFragment;
import com.dralaro.reader.user.ui.view.MenuWithSwitch;
import com.dralaro.utils.ResourceUtil;

import app.router.ToastUtil;

import app.user.UserHelper;

import app.net.JsonCallback;
import http.RequestParams;

import network.ApiCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import org.json.JSONObject;

public class PrivacySetPresenter extends FragmentPresenter<PrivacySetFragment> {

    /**
     * 请求隐私设置相关内容
     */
    public void loadPrivacySettings() {
        NetManager.getInstance().request(ApiUrls.PRIVACY_SETTINGS_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean refresh) {
                if (!isViewAttached()) return;
                // A switch counts as on only when its value equals 1; a missing key reads as 0,
                // which means off.
                boolean pageSwitchOn = data.optInt("user_page_switch", 0) == 1;
                boolean pushSwitchOn = data.optInt("user_push_switch", 0) == 1;
                getView().setSwitches(pageSwitchOn, pushSwitchOn);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isViewAttached()) return;
                getView().showLoadError();
            }
        });
    }

    public void saveSwitch(final MenuWithSwitch v, final String type) {
        // The target state is computed from the switch before the request, and only the success
        // path touches the switch, so the view keeps its old state until the server confirms.
        final boolean switchOn = !v.isSwitchOn();
        final String errorMsg = ResourceUtil.getString(R.string.handle_error);
        NetManager.getInstance().setShowLoading(true, null);
        NetManager.getInstance().submit(ApiUrls.PRIVACY_SWITCH_URL, new ApiCallback<Object>(errorMsg) {
            @Override
            public void onResult(Object o, boolean refresh) {
                // The toast is shown before the attachment check, so it appears even after the
                // fragment is gone. The switch, the stored ad preference and the ad library's
                // personalization flag below change only while the view is attached.
                ToastUtil.show(R.string.set_success);
                if (!isViewAttached()) return;
                v.setSwitchOn(switchOn);
                // 本地广告开关与用户设置同步
                UserHelper.setPersonalAdEnabled(switchOn);
                BeiZis.setSupportPersonalized(switchOn);
            }
        }, RequestParams.of("type", type), RequestParams.of("switchOn", switchOn ? "1" : "0"));
    }
}
