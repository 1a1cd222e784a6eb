/*
 * Shows the presenter's address fields in editable text boxes and a default checkbox. Saving
 * copies the trimmed text back into the presenter before calling save. The presenter is the single
 * holder of the address. The views are filled from it once, in onCreateView, and read back into it
 * only when save is tapped.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.card.presenter.AddressEditPresenter;

/** Add or edit one address; save sends it and returns it to the caller. */
public class AddressEditFragment extends BaseFragment<AddressEditPresenter> {

    public EditText nameView;
    public EditText phoneView;
    public EditText provinceView;
    public EditText cityView;
    public EditText districtView;
    public EditText detailView;
    public CheckBox defaultView;
    public TextView saveView;

    @Override
    public String getTitle() {
        return getContext().getString(R.string.address_manage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_address_edit, container, false);
        nameView = root.findViewById(R.id.address_edit_name);
        phoneView = root.findViewById(R.id.address_edit_phone);
        provinceView = root.findViewById(R.id.address_edit_province);
        cityView = root.findViewById(R.id.address_edit_city);
        districtView = root.findViewById(R.id.address_edit_district);
        detailView = root.findViewById(R.id.address_edit_detail);
        defaultView = root.findViewById(R.id.address_edit_default);
        saveView = root.findViewById(R.id.address_edit_save);
        // The boxes are filled from the presenter's current values, whatever fields it was given
        // when the fragment opened.
        nameView.setText(mPresenter.consigneeName);
        phoneView.setText(mPresenter.consigneePhone);
        provinceView.setText(mPresenter.province);
        cityView.setText(mPresenter.city);
        districtView.setText(mPresenter.district);
        detailView.setText(mPresenter.detailAddress);
        defaultView.setChecked(mPresenter.isDefault);
        // Every field is written back before save, so the presenter never sends a mix of old and
        // new values.
        saveView.setOnClickListener(v -> {
            // trim() removes leading and trailing spaces, so a box holding only spaces saves as an
            // empty string.
            mPresenter.consigneeName = nameView.getText().toString().trim();
            mPresenter.consigneePhone = phoneView.getText().toString().trim();
            mPresenter.province = provinceView.getText().toString().trim();
            mPresenter.city = cityView.getText().toString().trim();
            mPresenter.district = districtView.getText().toString().trim();
            mPresenter.detailAddress = detailView.getText().toString().trim();
            mPresenter.isDefault = defaultView.isChecked();
            // The default flag is also passed as an argument, in addition to being stored on the
            // presenter.
            mPresenter.save(mPresenter.isDefault);
        });
        return root;
    }
}
