/*
 * Shows the user's monthly ticket count, progress toward the next ticket gear and a short list of
 * recommended books that can be swapped. onCreateView binds every view, wires the click handlers
 * and starts two presenter loads, one for gears and one for the ranking. The public
 * updateTicketInfo and showChangeBooks methods then write into those bound views, so they must
 * only run after onCreateView. The change button and the error retry action start further loads
 * through the same presenter.
 */
package com.dralaro.reader.user.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.drawable.DrawableUtil;
import app.drawable.TextStyleUtil;
import app.drawable.ViewAnimations;
import app.profile.MonthTicketPresenter;
import app.router.RouteLauncher;
import app.router.ToastUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.widget.MonthTicketChangeBookView;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.item.RankItem;

import java.util.List;

import app.net.NetManager;

import promotion.PromotionHelper;

import res.Dimens;

import login.LoginChecker;

/**
 * 月票首页
 */
public class MonthTicketFragment extends BaseFragment<MonthTicketPresenter> {
    /**
     * Inflated layout root; the click handlers look up their views through it.
     */
    public View                  rootView;
    public ViewGroup             contentLayout;
    public TextView              ticketCountText;
    public TextView              incomeTicketText;
    public TextView              seekBarInfoText;
    public SeekBar               ticketSeekBar;
    public ViewGroup             changeLayout;
    public ViewGroup             changeContainer;
    public ImageView             changeIcon;
    public CommonCompositeView   compositeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment system
        // rather than here.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_month_ticket, null);
        compositeView = rootView.findViewById(R.id.composite_view);
        contentLayout = rootView.findViewById(R.id.layout_content);
        ticketCountText = rootView.findViewById(R.id.tv_mine_month_ticket_count);
        // The number font is applied once here; later setText calls keep it.
        TextStyleUtil.applyNumberFont(ticketCountText);
        incomeTicketText = rootView.findViewById(R.id.tv_income_ticket_count);
        seekBarInfoText = rootView.findViewById(R.id.tv_seek_bar_info);
        ticketSeekBar = rootView.findViewById(R.id.seek_bar_month_ticker);
        changeLayout = rootView.findViewById(R.id.layout_change);
        changeContainer = rootView.findViewById(R.id.ll_container);
        changeIcon = rootView.findViewById(R.id.iv_change);

        ViewGroup layoutMain = rootView.findViewById(R.id.layout_month_ticket_home);
        layoutMain.setBackground(DrawableUtil.loadDrawable(R.drawable.ic_bg_mine_month_ticker));
        initClickListeners();
        // Starts both loads each time the view is created.
        loadData();
        return rootView;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.month_ticket_mine);
    }

    @Override
    public String getPageName() {
        return "月票主页";
    }

    /**
     * Requests both the ticket gears and the ranking; used at first creation and again by the
     * retry action.
     */
    private void loadData() {
        mPresenter.loadTicketGears();
        mPresenter.loadTicketRanking();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initClickListeners() {
        // 帮助小问号
        rootView.findViewById(R.id.tv_month_ticket_question).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                PromotionHelper.showTipDialogByType("get_month_ticket");
            }
        });

        // 月票获得记录
        rootView.findViewById(R.id.fl_month_ticket_gain_record).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openMonthTicketRecord(0);
            }
        });

        // 月票投出记录
        rootView.findViewById(R.id.fl_month_ticket_vote_record).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openMonthTicketRecord(MonthTicketRecordFragment.TYPE_VOTE);
            }
        });

        // 换换吧
        rootView.findViewById(R.id.ll_change_a_change).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Returns before animating when the network is unusable, so the icon does not spin
                // for a request that is never sent.
                if (NetUtil.isInvalid()) {
                    ToastUtil.showToast(R.string.common_net_error);
                    return;
                }
                // Spins the change icon one full turn, 0 to 360 degrees, over 600 ms.
                ViewAnimations.animateRotation(changeIcon, 600, 0, 360);

                // Shows a global progress indicator; only the ranking is reloaded, and the ticket
                // counts stay as they are.
                NetManager.getInstance().showProgress(true, "");
                mPresenter.loadTicketRanking();
            }
        });

        compositeView.setRetryAction(new Runnable() {
            @Override
            public void run() {
                // Retry does nothing unless LoginChecker.check() returns true.
                if (!LoginChecker.check()) {
                    return;
                }

                loadData();
            }
        });

        // Consumes every touch so the user cannot drag the bar; it only shows the progress set in
        // updateTicketInfo.
        ticketSeekBar.setOnTouchListener((v, event) -> true);
    }

    /**
     * 显示换一换推荐的书籍
     */
    public void showChangeBooks(List<RankItem> changeBooks) {
        // A null or empty list hides both the header and the container and returns.
        if (changeBooks == null || changeBooks.size() == 0) {
            changeLayout.setVisibility(View.GONE);
            changeContainer.setVisibility(View.GONE);
            return;
        }
        changeLayout.setVisibility(View.VISIBLE);
        changeContainer.setVisibility(View.VISIBLE);
        int dataSize = changeBooks.size();
        // Loops over the larger of the book count and the existing child count, so views are
        // reused, missing ones are created and extra ones are hidden. Example: 3 books and 5
        // children loops 5 times, binding children 0 to 2 and hiding 3 and 4; 5 books and 2
        // children creates 3 new views.
        int viewCount = Math.max(dataSize, changeContainer.getChildCount());
        MonthTicketChangeBookView changeBookView;
        for (int i = 0; i < viewCount; i++) {
            View child = changeContainer.getChildAt(i);
            // Past the end of the data, leftover children are hidden; the loop stops once no child
            // is left.
            if (i >= dataSize) {
                if (child == null) {
                    break;
                }

                child.setVisibility(View.GONE);
                continue;
            }

            if (child == null) {
                child = new MonthTicketChangeBookView(getContext());
                changeContainer.addView(child);
            }
            // A child of another type is skipped, and the book at that index is not shown.
            if (!(child instanceof MonthTicketChangeBookView)) {
                continue;
            }
            changeBookView = (MonthTicketChangeBookView) child;

            RankItem item = changeBooks.get(i);
            changeBookView.bindData(item);
            // The last book gets the rounded-bottom card background and extra bottom padding, and
            // the others get a flat card colour and no padding, so the list reads as one card.
            // With 3 books, index 2 is the last.
            if (i == dataSize - 1) {
                changeBookView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
                changeBookView.setPadding(0, 0, 0, Dimens.bottomPadding);
            } else {
                changeBookView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
                changeBookView.setPadding(0, 0, 0, 0);
            }
            // Listeners are replaced on each bind and capture this pass's item, so a reused view
            // opens the book it currently shows.
            changeBookView.rewardView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openRewardFull(item.bookId, 0, false, true);
                }
            });
            changeBookView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openBookDetail(item.bookId, item.showName);
                }
            });
        }
    }

    /**
     * 更新票数信息
     */
    public void updateTicketInfo(int rank, int monthTicket, int currentCount, int nextGearCount,
                                 int overTicketDay, boolean isMaxGear) {
        // The top counter shows monthTicket; the second text shows the rank argument.
        ticketCountText.setText(String.valueOf(monthTicket));
        incomeTicketText.setText(String.valueOf(rank));

        // At the top gear the bar is pinned full with max 1 and progress 1, and a fixed message
        // replaces the count text.
        if (isMaxGear) {
            String info = ResourceUtil.getString(R.string.month_ticket_get_all_ticket_desc);
            seekBarInfoText.setText(info);
            ticketSeekBar.setMax(1);
            ticketSeekBar.setProgress(1);
        } else {
            // The current count is wrapped in a green font tag and parsed with Html.fromHtml.
            // Example: currentCount 3 and nextGearCount 5 give "3/5" with 3 in green, 2 remaining
            // as the second format argument, then overTicketDay.
            String progressText = "<font color=#22C76C>" + currentCount + "</font>";
            String restTicketDesc = ResourceUtil.getString(R.string.month_ticket_seek_bar_info,
                    progressText + "/" + nextGearCount, nextGearCount - currentCount, overTicketDay);
            Spanned spanned = Html.fromHtml(restTicketDesc);
            seekBarInfoText.setText(spanned);

            // The bar's range is the next gear's threshold, so 3 of 5 fills three fifths of it.
            ticketSeekBar.setMax(nextGearCount);
            ticketSeekBar.setProgress(currentCount);
        }
    }
}
