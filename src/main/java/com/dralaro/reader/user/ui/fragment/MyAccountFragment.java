/*
 * Shows the account balance, the voucher balance, the account id and one more info line, all read
 * from UserHelper. It also offers buttons for recharge, order records and recharge records, plus a
 * help tip. initViews binds the views and wires one shared click listener, then refreshAccountInfo
 * fills in the text. The same refresh runs again whenever a page opened from here returns.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.drawable.TextStyleUtil;
import app.router.RouteLauncher;
import app.user.UserHelper;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import promotion.PromotionHelper;

/**
 * 我的账户
 */
public class MyAccountFragment extends BaseFragment {
    public TextView mainMoneyText;    // 账户余额
    public TextView voucherMoneyText; // 赠/优惠券
    public TextView usernameText;     // 用户ID
    public TextView phoneText;        // 用户绑定手机号

    /**
     * Shared by four views and switched on the view id; a guest is sent to login whatever was
     * tapped, and ids not listed do nothing.
     */
    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            if (UserHelper.isGuest()) {
                RouteLauncher.openLogin();
                return;
            }
            int id = v.getId();
            if (id == R.id.account_recharge) { // 充值
                RouteLauncher.openRecharge(false);
            } else if (id == R.id.account_order_record_layout) { // 消费
                RouteLauncher.openOrderRecord();
            } else if (id == R.id.account_recharge_record_layout) { //充值
                RouteLauncher.openRechargeRecord();
            } else if (id == R.id.iv_info) { //赠/优惠券说明
                PromotionHelper.showTipDialogByType("my_voucher");
            }
        }
    };

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.my_account);
    }

    @Override
    public String getPageName() {
        return "我的账户";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_account, null, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * 刷新金额显示
     */
    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on every result, whatever the request or result code, so values changed on
        // another page show on return; super is not called.
        refreshAccountInfo();
    }

    private void initViews(ViewGroup rootView) {
        mainMoneyText = rootView.findViewById(R.id.account_money_main);
        voucherMoneyText = rootView.findViewById(R.id.account_money_voucher);
        BKNImageView tipImageView = rootView.findViewById(R.id.iv_info);
        // The help icon is a vector drawable tinted with the Reading_Text_40 colour.
        tipImageView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_doubt,
                ResourceUtil.getColor(R.color.Reading_Text_40)));

        rootView.findViewById(R.id.account_recharge).setOnClickListener(clickListener);
        rootView.findViewById(R.id.account_order_record_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.account_recharge_record_layout).setOnClickListener(clickListener);
        tipImageView.setOnClickListener(clickListener);
        TextStyleUtil.applyNumberFont(mainMoneyText);
        TextStyleUtil.applyNumberFont(voucherMoneyText);

        usernameText = rootView.findViewById(R.id.account_username);
        phoneText = rootView.findViewById(R.id.account_userphone);

        // Runs last because it writes to all four text views bound above.
        refreshAccountInfo();
    }

    private void refreshAccountInfo() {
        // Coins and coupons are shown as plain numbers through String.valueOf.
        mainMoneyText.setText(String.valueOf((UserHelper.getCoins())));
        voucherMoneyText.setText(String.valueOf((UserHelper.getCoupons())));
        usernameText.setText(ResourceUtil.getString(R.string.my_account_username, UserHelper.getAccountId()));

        // The line is hidden when UserHelper.getAvatarUrl() is empty, and that same value is
        // formatted into its text either way.
        phoneText.setVisibility(TextUtils.isEmpty(UserHelper.getAvatarUrl()) ? View.GONE : View.VISIBLE);
        phoneText.setText(ResourceUtil.getString(R.string.my_account_user_phone, UserHelper.getAvatarUrl()));
    }
}
