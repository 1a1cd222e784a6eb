/*
 * Loads the user's addresses and deletes an address or changes the default one for the
 * address-list fragment. loadAddresses parses the server array into AddressItem entries in the
 * shared addresses field and tells the view. deleteAddress reloads the whole list after success,
 * while setDefaultAddress rewrites the default flags of the loaded items in place and refreshes
 * the fragment's adapter, so it relies on loadAddresses having filled the list first.
 */
package app.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.card.model.AddressItem;
import app.net.JsonCallback;
import http.RequestParams;
import app.list.ListItem;
import network.ApiCallback;
import app.net.NetManager;
import app.router.ToastUtil;
import app.user.UserHelper;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.AddressListFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListPresenter extends FragmentPresenter<AddressListFragment> {

    /**
     * Read from the FROM_SET argument; false when the argument is missing.
     */
    public boolean fromSet;
    public String infoId;
    /**
     * Null until the first successful load; each load replaces it with a new list.
     */
    public ArrayList<ListItem> addresses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            fromSet = bundle.getBoolean("FROM_SET");
            infoId = bundle.getString("INFO_ID");
        }
    }

    public void loadAddresses() {
        // Guests close the screen without requesting anything.
        if (UserHelper.isGuest()) {
            getView().finish();
            return;
        }
        NetManager.getInstance().requestJsonArray(ApiUrls.ADDRESS_LIST, new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) return;
                addresses = new ArrayList<>();
                // A null or empty reply still yields an empty list and still calls
                // onAddressesLoaded, so the view is told in both cases.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.optJSONObject(i);
                        // isDefault arrives as an integer; only 1 counts as default, so a missing
                        // field reads as 0 and false.
                        addresses.add(new AddressItem(
                                object.optString("infoId"),
                                object.optString("consigneeName"),
                                object.optString("consigneePhone"),
                                object.optString("province"),
                                object.optString("city"),
                                object.optString("district"),
                                object.optString("address"),
                                object.optInt("isDefault") == 1));
                    }
                }
                getView().onAddressesLoaded();
            }

            @Override
            public void onFail(NetException exception) {
                super.onFail(exception);
                if (!isViewAttached()) return;
                getView().onLoadFailed();
            }
        });
    }

    public void deleteAddress(String infoId) {
        NetManager.getInstance().request(ApiUrls.ADDRESS_DELETE, new ApiCallback<Object>(ResourceUtil.getString(R.string.delete_fail)) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) return;
                ToastUtil.show(ResourceUtil.getString(R.string.delete_success));
                // Instead of removing the entry locally, the list is fetched again so it matches
                // the server.
                loadAddresses();
            }
        }, RequestParams.pair("infoId", infoId));
    }

    /**
     * The infoId parameter shadows the field. With defaultAddress true only the item whose infoId
     * matches is marked default and all others are cleared; for example marking "a2" over items
     * a1, a2, a3 leaves a2 true and a1, a3 false. With defaultAddress false every item is cleared.
     */
    public void setDefaultAddress(String infoId, boolean defaultAddress) {
        NetManager.getInstance().request(ApiUrls.ADDRESS_SET_DEFAULT, new ApiCallback<Object>(ResourceUtil.getString(R.string.save_fail)) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) return;
                ToastUtil.show(ResourceUtil.getString(R.string.set_success));
                // Nothing is updated or redrawn when no list has been loaded yet.
                if (addresses != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        ListItem item = addresses.get(i);
                        if (item instanceof AddressItem && defaultAddress) {
                            ((AddressItem) (addresses.get(i))).isDefault = TextUtils.equals(infoId, ((AddressItem) item).infoId);
                        } else {
                            ((AddressItem) (addresses.get(i))).isDefault = false;
                        }
                    }
                    getView().adapter.notifyDataSetChanged();
                }
            }
        }, RequestParams.pair("infoId", infoId),
                RequestParams.pair("isDefault", defaultAddress ? "1" : "0"));
    }
}
