/*
 * Builds two rows, WeChat and QQ, stacked vertically. Each row shows its platform name followed by
 * the "to bind" string. Clicking QQ always shows the "not available" toast. Clicking WeChat shows
 * that toast only when the WeChat app is not installed; otherwise the click does nothing here.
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
import com.dralaro.utils.ResourceUtil;

import app.analytics.FeeOrderHelper;
import app.profile.ThirdPartyBindPresenter;
import app.router.ToastUtil;

/**
 * 账号与安全：绑定微信、QQ（授权码来自各自的登录 SDK；此处两者都不可用）
 */
public class AccountSafetyFragment extends BaseFragment<ThirdPartyBindPresenter> {
    /**
     * Both rows are created in onCreateView, so refreshBindState only works after that method has
     * run.
     */
    public TextView weChatView;
    public TextView qqView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.account_safe);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_16);
        weChatView = new TextView(getContext());
        qqView = new TextView(getContext());
        weChatView.setPadding(padding, padding, padding, padding);
        qqView.setPadding(padding, padding, padding, padding);
        // 微信未安装、QQ 登录未接入时拿不到授权码，无法绑定
        weChatView.setOnClickListener(v -> {
            // When WeChat is installed, this listener takes no action.
            if (!FeeOrderHelper.getWXApi().isWXAppInstalled()) {
                ToastUtil.showToastRes(R.string.login_not_available);
            }
        });
        qqView.setOnClickListener(v -> ToastUtil.showToastRes(R.string.login_not_available));
        root.addView(weChatView);
        root.addView(qqView);
        // Called last, after both views exist, because it writes to both fields.
        refreshBindState();
        return root;
    }

    /**
     * Sets both rows to the unbound text every time. Nothing here reads an actual bind state.
     */
    public void refreshBindState() {
        weChatView.setText(ResourceUtil.getString(R.string.account_safe_wechat) + "  " + ResourceUtil.getString(R.string.to_bind));
        qqView.setText(ResourceUtil.getString(R.string.account_safe_qq) + "  " + ResourceUtil.getString(R.string.to_bind));
    }
}
