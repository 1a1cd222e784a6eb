/*
 * Builds the "Mine" page entirely in code: a ScrollView holding a FrameLayout, with a
 * MineHeaderLayout on top and a vertical list of menu rows placed under it. The rows are collected
 * in menuItems in display order, and the welfare flag decides whether the ad ticket and welfare
 * center rows are included. updateAccountInfo fills the header and the row amounts from
 * UserHelper. It runs once when the view is built and again from accountListener when the login,
 * VIP or account status changes. onResume shows the header as refreshing and starts a user sync,
 * onPause pauses the header, and onDestroy unregisters the listener and releases the header.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.view.MenuAbstractView;
import com.dralaro.reader.user.ui.view.MenuWithAccount;
import com.dralaro.reader.user.ui.view.MenuWithIcon;
import com.dralaro.reader.user.ui.view.MineHeaderLayout;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.profile.MinePresenter;
import app.router.RouteLauncher;
import app.user.UserHelper;
import promotion.PromotionHelper;
import network.NetworkGuard;
import res.Dimens;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment<MinePresenter> {
    /**
     * Created in onCreateView and used by the lifecycle methods, so those must not run before the
     * view exists.
     */
    public MineHeaderLayout headerLayout;
    public MenuWithAccount accountMoneyMenu;
    public MenuWithAccount voucherMenu;
    public MenuWithAccount monthTicketMenu;
    /**
     * Stays null when welfare is disabled; every use is guarded by a null check.
     */
    public MenuWithAccount adTicketMenu;
    /**
     * Rows in display order. The header constructor receives this list while it is still empty,
     * and the rows are added afterwards.
     */
    public final List<MenuAbstractView> menuItems = new ArrayList<>();

    /**
     * Logout and VIP changes always refresh the header. A status change refreshes it only when
     * extra is positive. The row amounts are updated in every case.
     */
    public final UserHelper.UserCallback accountListener = new UserHelper.UserCallback() {
        @Override
        public void onLogout() {
            updateAccountInfo(true);
        }

        @Override
        public void onVipChanged(boolean isVip) {
            updateAccountInfo(true);
        }

        @Override
        public void onStatusChanged(int extra) {
            updateAccountInfo(extra > 0);
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public String getPageName() {
        return "我的页";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        // 根容器：ScrollView
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        // 第二层容器：FrameLayout
        FrameLayout contentContainerLayout = new FrameLayout(context);
        // Wrap-content height lets the content grow taller than the ScrollView so it can scroll.
        contentContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(contentContainerLayout);
        // 头部 view
        headerLayout = new MineHeaderLayout(context, scrollView, menuItems);
        contentContainerLayout.addView(headerLayout);
        // -------第三层容器：LinearLayout
        LinearLayout menuContainerLayout = new LinearLayout(context);
        menuContainerLayout.setOrientation(LinearLayout.VERTICAL);
        menuContainerLayout.setPadding(Dimens.PAGE_PADDING, 0, Dimens.PAGE_PADDING, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both children sit in a FrameLayout. This top margin pushes the menus below the header
        // instead of overlapping it.
        params.topMargin = headerLayout.getHeaderHeight();
        contentContainerLayout.addView(menuContainerLayout, params);
        // 设置项：我的账户
        accountMoneyMenu = new MenuWithAccount(context, R.drawable.ic_money_main,
                ResourceUtil.getString(R.string.fee_unit_money_main) + "　",
                ResourceUtil.getString(R.string.fee_recharge_page_submit), false, false);
        // Each account label ends with a full-width space, except the ad ticket label.
        menuItems.add(accountMoneyMenu);
        // 设置项：代金券
        voucherMenu = new MenuWithAccount(context, R.drawable.ic_money_voucher,
                ResourceUtil.getString(R.string.fee_unit_money_voucher) + "　", false, false);
        menuItems.add(voucherMenu);
        // 设置项：月票
        monthTicketMenu = new MenuWithAccount(context, R.drawable.ic_month_ticket,
                ResourceUtil.getString(R.string.month_ticket_title) + "　", false, !NetworkGuard.isWelfareEnabled());
        menuItems.add(monthTicketMenu);
        if (NetworkGuard.isWelfareEnabled()) {
            // 设置项：广告券
            adTicketMenu = new MenuWithAccount(context, R.drawable.ic_ad_ticket,
                    ResourceUtil.getString(R.string.ad_ticket_title), ResourceUtil.getString(R.string.free_get), false, true);
            // The ad ticket action gets the blue colour once here. The account action colour is
            // set in updateAccountInfo instead.
            adTicketMenu.setActionStyle(ResourceUtil.getColor(R.color.BranColor_Other_BlueD), Dimens.ACTION_TEXT_SIZE);
            menuItems.add(adTicketMenu);
        }
        // 设置项：我的发布
        MenuWithIcon tvPublish = new MenuWithIcon(context, ResourceUtil.getString(R.string.my_publish), true, false);
        menuItems.add(tvPublish);

        // 设置项：福利中心
        MenuWithIcon tvWelfareCenter = new MenuWithIcon(context, ResourceUtil.getString(R.string.welfare_center), false, false);
        if (NetworkGuard.isWelfareEnabled()) {
            menuItems.add(tvWelfareCenter);
        }
        // 设置项：阅读记录
        MenuWithIcon tvReadHistory = new MenuWithIcon(context, ResourceUtil.getString(R.string.read_history), false, false);
        menuItems.add(tvReadHistory);
        // 设置项：兑换码
        MenuWithIcon tvExchangeCode = new MenuWithIcon(context, ResourceUtil.getString(R.string.exchange_code), false, false);
        menuItems.add(tvExchangeCode);
        // 设置项：感谢
        MenuWithIcon tvThanks = new MenuWithIcon(context, ResourceUtil.getString(R.string.thanks), false, false);
        menuItems.add(tvThanks);

        // 卡片广场
        MenuWithIcon tvCardSquare = new MenuWithIcon(context, ResourceUtil.getString(R.string.card), false, true);
        menuItems.add(tvCardSquare);

        // 设置项：设置
        MenuWithIcon tvSetting = new MenuWithIcon(context, ResourceUtil.getString(R.string.read_menu_setting), true, true);
        menuItems.add(tvSetting);

        // Rows are added to the layout in the order they were put into menuItems.
        for (MenuAbstractView item : menuItems) {
            menuContainerLayout.addView(item);
        }
        // Runs before the listener is registered, so the first fill does not depend on a callback.
        // headerLayout and the menu rows must already exist at this point.
        updateAccountInfo(true);
        // 监听登陆态变化
        UserHelper.addUserListener(accountListener);
        // The account row's action button and the row itself both open recharge with the same
        // false argument.
        accountMoneyMenu.setActionClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openRecharge(false);
            }
        });
        // 1、我的账户
        accountMoneyMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openRecharge(false);
            }
        });
        // 2、代金券
        voucherMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openVoucherRecord();
            }
        });
        voucherMenu.setActionClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                PromotionHelper.showTipDialogByType("my_voucher");
            }
        });
        // 3、月票
        monthTicketMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openMonthTicket();
            }
        });
        monthTicketMenu.setActionClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                PromotionHelper.showTipDialogByType("my_month_ticket");
            }
        });
        // 4、广告券
        if (adTicketMenu != null) {
            adTicketMenu.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openAdWelfare();
                }
            });
        }
        //5、卡片广场
        tvCardSquare.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openCardSquare();
            }
        });
        //6、我的发布
        tvPublish.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openMinePublish();
            }
        });
        //7、福利中心
        tvWelfareCenter.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Opens the same route as the ad ticket row.
                RouteLauncher.openAdWelfare();
            }
        });
        //8、阅读记录
        tvReadHistory.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openBrowseHistory();
            }
        });
        //9、兑换码
        tvExchangeCode.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openRedeemCode();
            }
        });
        //10、感谢
        tvThanks.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openMyThanks();
            }
        });
        //11、设置
        tvSetting.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openSettings();
            }
        });
        return scrollView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops UserHelper callbacks from reaching this fragment's views
        // after it is destroyed.
        UserHelper.removeUserListener(accountListener);
        headerLayout.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        headerLayout.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loading状态
        setHeaderRefreshing(UserHelper.isLoggedIn());
        UserHelper.syncUserInfo();
        // Applied on every resume, so the status bar style is set again after another page changes
        // it.
        BarUtil.setStatusBarMode(getActivity(), true);
        headerLayout.resume();
    }

    private void updateAccountInfo(boolean refresh) {
        // The header is refreshed only when asked. The amounts and the action style below are
        // updated on every call.
        if (refresh) {
            headerLayout.refreshUserInfo();
        }
        boolean isGuest = UserHelper.isGuest();

        // Guests get -1 for every amount. Otherwise each row shows its own UserHelper value:
        // coins, coupons, register days for the month ticket row, and level points for the ad
        // ticket row.
        accountMoneyMenu.setAmount(isGuest ? -1 : UserHelper.getCoins());
        voucherMenu.setAmount(isGuest ? -1 : UserHelper.getCoupons());
        monthTicketMenu.setAmount(isGuest ? -1 : UserHelper.getRegisterDays());
        if (adTicketMenu != null) {
            adTicketMenu.setAmount(isGuest ? -1 : UserHelper.getLevelPoints());
        }

        accountMoneyMenu.setActionStyle(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD), Dimens.ACTION_TEXT_SIZE);
    }

    /**
     * Public so the header's refreshing indicator can also be set from outside this fragment.
     */
    public void setHeaderRefreshing(boolean refreshing) {
        headerLayout.setRefreshing(refreshing);
    }
}
