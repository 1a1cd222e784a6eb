/*
 * Builds two switch rows, personalised home page and personalised push, plus an error line that is
 * hidden at first. The rows are then filled from a presenter load. Clicking a row asks the
 * presenter to save that switch under its type key. The presenter reports back through setSwitches
 * or showLoadError.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.view.MenuWithSwitch;
import com.dralaro.utils.ResourceUtil;

import app.profile.PrivacySetPresenter;

/**
 * 隐私设置：个性化主页与个性化推送两个开关，服务端确认后才切换
 */
public class PrivacySetFragment extends BaseFragment<PrivacySetPresenter> {
    public MenuWithSwitch pageSwitch;
    public MenuWithSwitch pushSwitch;
    public TextView errorView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.setup_privacy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The type strings are the keys passed to saveSwitch. The top and bottom flags mark the
        // first and last rows for MenuWithSwitch.
        pageSwitch = addRow(root, R.string.privacy_personal_page, "user_page_switch", true, false);
        pushSwitch = addRow(root, R.string.privacy_personal_push, "user_push_switch", false, true);
        errorView = new TextView(getContext());
        errorView.setText(R.string.handle_error);
        errorView.setVisibility(View.GONE);
        // Tapping the error text reloads the settings.
        errorView.setOnClickListener(v -> mPresenter.loadPrivacySettings());
        root.addView(errorView);
        // The load starts only after all three views exist, so the callbacks that run afterwards
        // find non-null fields.
        mPresenter.loadPrivacySettings();
        return root;
    }

    private MenuWithSwitch addRow(LinearLayout root, int titleRes, String type, boolean isTop, boolean isBottom) {
        MenuWithSwitch menu = new MenuWithSwitch(getContext(), ResourceUtil.getString(titleRes), isTop, isBottom);
        // The presenter gets the row itself, so it can update that row once the save result is
        // known.
        menu.setOnClickListener(v -> mPresenter.saveSwitch(menu, type));
        root.addView(menu);
        return menu;
    }

    /**
     * A successful load hides any earlier error before the switch states are applied.
     */
    public void setSwitches(boolean pageSwitchOn, boolean pushSwitchOn) {
        errorView.setVisibility(View.GONE);
        pageSwitch.setSwitchOn(pageSwitchOn);
        pushSwitch.setSwitchOn(pushSwitchOn);
    }

    public void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
    }
}
