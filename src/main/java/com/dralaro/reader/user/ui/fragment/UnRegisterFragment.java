/*
 * Account-deletion page built in code: a title bar with a back button, the agreement text in a
 * scroll view, and a deletion button pinned below it. The button opens phone verification with
 * argument 3. When a result with request code 6 and RESULT_OK arrives, a confirm dialog is shown,
 * and confirmation code 11 sends the returned phone and code to the unregister endpoint. On
 * success the user is marked logged out and the login screen opens; on failure the callback was
 * built with the unregister-fail string.
 */
package com.dralaro.reader.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;

import http.RequestParams;

import network.ApiCallback;
import app.net.NetManager;

import login.LoginState;

import app.api.ApiUrls;
import res.Dimens;

/**
 * 注销账号页
 * <p>
 * Extra：
 * 无
 */
public class UnRegisterFragment extends BaseFragment {
    /**
     * Reused as scratch for each child's layout; each step assigns a new params object before use,
     * so children added earlier keep their own.
     */
    public LinearLayout rootLayout;
    public LinearLayout.LayoutParams layoutParams;

    // 顶部标题栏
    public ImageView backButton;

    // 协议内容
    public ScrollView scrollView;
    public LinearLayout contentLayout;

    // 注销按钮
    public TextView unregisterButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new LinearLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // 标题栏
        RelativeLayout title = new RelativeLayout(getContext());
        // In Android, -1 is MATCH_PARENT; the height is a 48 dp bar plus the top margin that the
        // back button and title text also apply.
        title.setLayoutParams(new RelativeLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dp_48) + Dimens.TITLE_BAR_TOP_MARGIN));
        rootLayout.addView(title);

        backButton = new BKNImageView(getContext());
        RelativeLayout.LayoutParams backButtonLayout = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_52), ResourceUtil.getDimen(R.dimen.dp_48));
        // Pushes the button down by the same margin so it sits inside the 48 dp area.
        backButtonLayout.topMargin = Dimens.TITLE_BAR_TOP_MARGIN;
        backButton.setLayoutParams(backButtonLayout);
        backButton.setPadding(ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_14), ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_14));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_left));
        title.addView(backButton);

        TextView titleText = new TextView(getContext());
        RelativeLayout.LayoutParams titleTextLayout = new RelativeLayout.LayoutParams(-2, ResourceUtil.getDimen(R.dimen.dp_48));
        titleTextLayout.topMargin = Dimens.TITLE_BAR_TOP_MARGIN;
        // Centred horizontally in the bar; the width -2 is WRAP_CONTENT.
        titleTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setLayoutParams(titleTextLayout);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(ResourceUtil.getString(R.string.unregister_account));
        titleText.setTextAppearance(getContext(), R.style.Text_Header3);
        title.addView(titleText);

        // Zero height with weight 1 makes the scroll view fill the space between the title bar and
        // the deletion button, which keeps the button at the bottom.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(layoutParams);
        rootLayout.addView(scrollView);
        // info
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_18);
        TextView tv2 = new TextView(getContext());
        tv2.setLayoutParams(layoutParams);
        tv2.setTextAppearance(getContext(), R.style.Text_Header3);
        tv2.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        tv2.setText(ResourceUtil.getString(R.string.agreement_title));
        contentLayout.addView(tv2);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        TextView tv3 = new TextView(getContext());
        tv3.setLayoutParams(layoutParams);
        tv3.setTextAppearance(getContext(), R.style.Text_Normal3);
        tv3.setTextColor(ResourceUtil.getColor(R.color.Text_60));
        tv3.setText(ResourceUtil.getString(R.string.agreement_content));
        contentLayout.addView(tv3);

        // unregister
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_40));
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_7);
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_7);
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        unregisterButton = new TextView(getContext());
        unregisterButton.setLayoutParams(layoutParams);
        unregisterButton.setGravity(Gravity.CENTER);
        unregisterButton.setText(ResourceUtil.getString(R.string.unregister));
        unregisterButton.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        unregisterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        unregisterButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius));
        rootLayout.addView(unregisterButton);

        // Called after both buttons exist, since setListeners dereferences them.
        setListeners();
        return rootLayout;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 手机号验证通过后确认注销
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String pCode = data.getStringExtra("code");
            ToastUtil.showConfirmDialog(
                    ResourceUtil.getString(R.string.confirm_unregister),
                    (requestCode1, object) -> {
                        // 点击确认
                        if (requestCode1 == 11) {
                            // Code 11 is taken as confirmation, as in the other dialogs; any other
                            // code sends nothing.
                            doUnregister(phone, pCode);
                        }
                    }, null);
        }

    }

    private void setListeners() {
        backButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });

        unregisterButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Argument 3 is passed to the phone-verification screen, whose result comes back
                // through onFragmentResult.
                RouteLauncher.openVerifyPhone(3);
            }
        });
    }

    /**
     * Sends the verified phone and the code as "phone" and "pCode" parameters to
     * ApiUrls.UNREGISTER_URL.
     */
    private void doUnregister(String phone, String pCode) {
        ApiCallback<Object> callback = new ApiCallback<Object>(ResourceUtil.getString(R.string.unregister_fail)) {
            @Override
            public void onSuccess(Object object, boolean cache) {
                // Calls the base callback first, then shows the success toast, refreshes VIP info,
                // marks the session logged out and opens login, in that order.
                super.onSuccess(object, cache);
                ToastUtil.showToast(ResourceUtil.getString(R.string.unregister_success));
                UserHelper.refreshVipInfo();
                LoginState.setLoggedOut(true);
                RouteLauncher.openLogin();
            }
        };
        NetManager.getInstance().request(ApiUrls.UNREGISTER_URL, callback,
                RequestParams.create("phone", phone),
                RequestParams.create("pCode", pCode)
        );
    }


    @Override
    public String getPageName() {
        return "注销账号";
    }
}
