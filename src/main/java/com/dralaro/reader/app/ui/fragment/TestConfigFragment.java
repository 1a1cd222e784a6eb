/*
 * Shows the active environment (gray or production line, channel and app version) and lets a
 * tester change it. The gray and production radio buttons write the mode to EnvironmentSetup as
 * soon as they are tapped. Channel and version are typed into edit fields and read only on submit.
 * On submit the live mode is compared with the value captured when the views were built. If the
 * mode, channel or version differs, the configuration is applied and a restart toast is shown;
 * otherwise a "config unchanged" toast appears.
 */
package com.dralaro.reader.app.ui.fragment;

import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import config.EnvironmentSetup;
import app.router.ToastUtil;
import app.sdk.AppInfo;
import app.user.UserHelper;

public class TestConfigFragment extends BaseFragment {

    /**
     * Gray mode as read in initViews; the submit handler compares the live mode against it to tell
     * whether a radio tap changed the line.
     */
    public boolean gray;

    private void initViews(@NonNull ViewGroup rootView) {
        gray = EnvironmentSetup.isGrayMode();
        // 在现用的线
        TextView testConffigUrl = rootView.findViewById(R.id.test_config_url);
        // Only two labels exist: the gray label when the mode is on, the production label
        // otherwise.
        String urlString = gray ? "灰度" : "正式";
        testConffigUrl.setText(urlString);

        // 现用的渠道
        TextView testConfigChannel = rootView.findViewById(R.id.test_config_channel);
        String channel = AppInfo.getChannel();
        testConfigChannel.setText(channel);

        // 现用版本号
        TextView testConfigVersion = rootView.findViewById(R.id.test_config_app_version);
        String versionName = AppInfo.getAppVersion();
        testConfigVersion.setText(versionName);

        // 正式线
        RadioButton testConfigFormal = rootView.findViewById(R.id.test_config_url_formal);
        // Exactly one of the two radio buttons starts checked, mirroring the captured mode.
        testConfigFormal.setChecked(!gray);
        testConfigFormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the mode at once, before submit; the field gray keeps its captured value,
                // so the change is still detected on submit.
                EnvironmentSetup.setGrayMode(false);
            }
        });
        // 灰度线
        RadioButton testConfigHuidu = rootView.findViewById(R.id.test_config_url_huidu);
        testConfigHuidu.setChecked(gray);
        testConfigHuidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnvironmentSetup.setGrayMode(true);
            }
        });
        // 渠道输入
        final EditText editChannel = rootView.findViewById(R.id.test_config_channel_et);
        // 版本号输入
        final EditText editVersion = rootView.findViewById(R.id.test_config_app_version_et);
        TextView testConfigSubmit = rootView.findViewById(R.id.test_config_submit);
        testConfigSubmit.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                String customChannel = editChannel.getText().toString().trim();
                String customVersion = editVersion.getText().toString().trim();
                // Example: the page opens in production (gray false) and the tester taps the gray
                // button, so isGrayMode() now returns true and grayChanged is true.
                boolean grayChanged = gray != EnvironmentSetup.isGrayMode();
                // isChannelChanged is the left operand, so it is called on every submit even when
                // grayChanged is already true.
                boolean isRestart = EnvironmentSetup.isChannelChanged(customChannel) || grayChanged;
                // isVersionChanged also sits left of the ||, so it too runs on every submit; any
                // one of the three changes is enough to apply and restart.
                isRestart = EnvironmentSetup.isVersionChanged(customVersion) || isRestart;

                if (isRestart) {
                    if (grayChanged) {
                        // VIP info is refreshed only when the line changed, not for channel or
                        // version edits.
                        UserHelper.refreshVipInfo();
                    }
                    // 应用配置
                    EnvironmentSetup.applyConfig();
                    ToastUtil.showRestartToast();
                } else {
                    ToastUtil.showToast("配置未变化");
                }
            }
        });

        final ImageView closeChannel = rootView.findViewById(R.id.iv_close_channel);
        final ImageView closeVersion = rootView.findViewById(R.id.iv_close_version);
        // One tinted drawable instance is shared by both clear icons.
        VectorDrawable closeDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_close, ResourceUtil.getColor(R.color.Text_40));
        closeChannel.setImageDrawable(closeDrawable);
        closeVersion.setImageDrawable(closeDrawable);
        closeChannel.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                editChannel.setText("");
            }
        });
        closeVersion.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                editVersion.setText("");
            }
        });
    }

    @Override
    public String getTitle() {
        return "测试环境配置";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout attributes are not resolved against
        // a container; all views are wired before the root is returned.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_test_config, null);
        initViews(rootView);
        return rootView;
    }
}
