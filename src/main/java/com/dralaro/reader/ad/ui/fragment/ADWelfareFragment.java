/*
 * Shows the reading-coupon balance and the day's remaining reward-ad count, and lets the user
 * request a reward ad or open the coupon record page. onCreateView builds the views and asks
 * SplashAdManager to fetch the ad balance. refresh fills both texts from UserHelper and
 * SplashAdManager's static dailyAdBalance. It runs on every resume and whenever message 1013
 * arrives, so values that change while the page is open are shown again.
 */
package com.dralaro.reader.ad.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;
import app.user.UserHelper;
import reader.ad.SplashAdManager;

/**
 * 广告福利：阅读券余额、今日剩余广告次数、看激励广告领阅读券
 */
public class ADWelfareFragment extends BaseFragment<FragmentPresenter> {
    public TextView balanceView;
    public TextView rewardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad_welfare, container, false);
        balanceView = rootView.findViewById(R.id.ad_welfare_balance);
        rewardView = rootView.findViewById(R.id.ad_welfare_reward);
        // Requests a reward ad with argument 3. refresh disables this row when no ads remain, and
        // onResume runs before any tap is possible, so a click only gets here while dailyAdBalance
        // is positive.
        rewardView.setOnClickListener(v -> SplashAdManager.requestRewardAd(3));
        rootView.findViewById(R.id.ad_welfare_record).setOnClickListener(v -> RouteLauncher.openReadCouponRecord());
        // The fetch starts before the first refresh in onResume, so the first display uses
        // whatever dailyAdBalance already holds.
        SplashAdManager.fetchAdBalance();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        balanceView.setText(ResourceUtil.getString(R.string.ad_welfare_balance, UserHelper.getLevelPoints()));
        rewardView.setText(ResourceUtil.getString(R.string.order_ad_reward_desc, SplashAdManager.dailyAdBalance));
        // A count of zero or less disables the reward row.
        rewardView.setEnabled(SplashAdManager.dailyAdBalance > 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 广告次数、阅读券余额变化
        if (msg.what == 1013) {
            refresh();
            return true;
        }
        // Other messages go to the base class.
        return super.handleMessage(msg);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.ad_welfare_title);
    }
}
