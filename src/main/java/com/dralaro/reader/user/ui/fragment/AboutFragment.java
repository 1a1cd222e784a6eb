/*
 * Shows the app's label and version name as one centred line of text built in code. The screen
 * title comes from the about_app string.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

/**
 * 关于：应用名与版本号
 */
public class AboutFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.about_app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = new TextView(getContext());
        about.setGravity(Gravity.CENTER);
        // If the package lookup fails, the version stays empty and the text ends with the label
        // and a trailing space.
        String version = "";
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The label comes from the application info through the package manager, not from a string
        // resource.
        about.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()) + " " + version);
        return about;
    }
}
