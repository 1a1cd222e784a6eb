/*
 * Lists the presenter's addresses through an inner BaseAdapter. Each row has delete,
 * default-toggle and edit actions that go to the presenter or the router. The list reloads on
 * every resume, and both load callbacks just redraw from presenter.addresses. Tapping a row
 * returns the chosen address to the caller as Intent extras, unless the presenter's fromSet flag
 * is set.
 */
package com.dralaro.reader.card.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.model.AddressItem;
import app.card.presenter.AddressListPresenter;
import app.router.RouteLauncher;

/** The user's addresses: delete, make default, edit; picking one returns it (not from settings). */
public class AddressListFragment extends BaseFragment<AddressListPresenter> {

    public ListView listView;
    public TextView addView;
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return mPresenter.addresses == null ? 0 : mPresenter.addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return mPresenter.addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Each listener is set again on every call so that it refers to the
            // row's current item and not a stale one.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
            final AddressItem item = (AddressItem) getItem(position);
            ((TextView) view.findViewById(R.id.address_name)).setText(item.consigneeName + " " + item.consigneePhone);
            ((TextView) view.findViewById(R.id.address_detail)).setText(item.province + item.city + item.district + item.address);
            View defaultView = view.findViewById(R.id.address_default);
            defaultView.setSelected(item.isDefault);
            // The presenter is passed the opposite of the current default flag, which toggles it.
            defaultView.setOnClickListener(v -> mPresenter.setDefaultAddress(item.infoId, !item.isDefault));
            view.findViewById(R.id.address_delete).setOnClickListener(v -> mPresenter.deleteAddress(item.infoId));
            view.findViewById(R.id.address_edit).setOnClickListener(v -> RouteLauncher.openAddressEdit(item.infoId,
                    item.consigneeName, item.consigneePhone, item.province, item.city, item.district, item.address, item.isDefault));
            view.setOnClickListener(v -> {
                // When fromSet is true, a tap on the row does nothing; only the row's buttons act.
                if (!mPresenter.fromSet) {
                    // The caller reads these extra keys. Renaming any of them breaks the hand-off.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("INFO_ID", item.infoId).putExtra("NAME", item.consigneeName)
                            .putExtra("PHONE", item.consigneePhone).putExtra("PRO", item.province).putExtra("CITY", item.city)
                            .putExtra("DIS", item.district).putExtra("DETAIL_ADDRESS", item.address)
                            .putExtra("IS_DEFAULT", item.isDefault));
                    finish();
                }
            });
            return view;
        }
    };

    @Override
    public String getTitle() {
        return getContext().getString(R.string.address_manage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_address_list, container, false);
        listView = root.findViewById(R.id.address_list);
        listView.setAdapter(adapter);
        addView = root.findViewById(R.id.address_add);
        addView.setOnClickListener(v -> RouteLauncher.openAddressEditPage());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up addresses added or edited on the pages this list
        // opens.
        mPresenter.loadAddresses();
    }

    public void onAddressesLoaded() {
        adapter.notifyDataSetChanged();
    }

    public void onLoadFailed() {
        // On failure the list redraws from whatever presenter.addresses still holds.
        adapter.notifyDataSetChanged();
    }
}
