/*
 * Holds one address being edited and submits it to the address-save endpoint. onCreate fills the
 * public fields from the fragment's arguments, the fragment may change them, and save() sends them
 * all in one request. On success it hands the same values back to the calling screen as an OK
 * result and closes the fragment.
 */
package app.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.api.ApiUrls;
import http.RequestParams;
import network.ApiCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import app.user.UserHelper;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.AddressEditFragment;
import com.dralaro.utils.ResourceUtil;

public class AddressEditPresenter extends FragmentPresenter<AddressEditFragment> {

    /**
     * Stays null when the fragment was created without arguments; it is sent unchanged as the
     * infoId parameter on save.
     */
    public String infoId;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String district;
    public String detailAddress;
    public boolean isDefault = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            infoId = bundle.getString("INFO_ID");
            consigneeName = bundle.getString("NAME");
            consigneePhone = bundle.getString("PHONE");
            province = bundle.getString("PRO");
            city = bundle.getString("CITY");
            district = bundle.getString("DIS");
            detailAddress = bundle.getString("DETAIL_ADDRESS");
            // A missing IS_DEFAULT key leaves the flag false.
            isDefault = bundle.getBoolean("IS_DEFAULT", false);
        }
    }

    /**
     * The isDefault parameter shadows the field, so the flag sent to the server comes from the
     * caller, not from the value read in onCreate.
     */
    public void save(boolean isDefault) {
        // Guests only get the screen closed; no request is made and no result is set.
        if (UserHelper.isGuest()) {
            getView().finish();
            return;
        }
        NetManager.getInstance().request(ApiUrls.ADDRESS_SAVE, new ApiCallback<Object>(ResourceUtil.getString(R.string.save_fail)) {
                    @Override
                    public void onSuccess(Object data, boolean isCache) {
                        super.onSuccess(data, isCache);
                        // The reply can arrive after the fragment is gone; returning here avoids
                        // touching a detached view.
                        if (!isViewAttached()) return;
                        ToastUtil.show(ResourceUtil.getString(R.string.save_success));

                        // The extras use the same keys that onCreate reads from the arguments, so
                        // one set of names serves both directions.
                        Intent intent = new Intent();
                        intent.putExtra("NAME", consigneeName);
                        intent.putExtra("PHONE", consigneePhone);
                        intent.putExtra("PRO", province);
                        intent.putExtra("CITY", city);
                        intent.putExtra("DIS", district);
                        intent.putExtra("DETAIL_ADDRESS", detailAddress);
                        intent.putExtra("IS_DEFAULT", isDefault);
                        getView().setResult(Activity.RESULT_OK, intent);
                        getView().finish();
                    }
                },
                RequestParams.pair("infoId", infoId),
                RequestParams.pair("consigneeName", consigneeName), RequestParams.pair("consigneePhone", consigneePhone),
                RequestParams.pair("province", province), RequestParams.pair("city", city), RequestParams.pair("district", district), RequestParams.pair("address", detailAddress),
                RequestParams.pair("isDefault", isDefault ? "1" : "0"));
    }
}
