/*
 * Shows two ranking lists in swipeable tabs, with tab 0 loading the fans rank and tab 1 the amount
 * rank through the presenter, and a bottom bar under each tab whose horizontal offset follows the
 * pager swipe. A list is loaded when its tab is selected or pulled to refresh. Both lists reload
 * at once when a request-code-16 result comes back carrying a reward amount array or a nonzero
 * ticket count, and that result is then handed on to this fragment's own caller. Both bottom bars'
 * buttons open the reward screen for the presenter's book id, parsed to an int. The left bar's
 * animation view is paused, resumed and released with the fragment's lifecycle.
 */
package com.dralaro.reader.user.ui.fragment;

import tab.TabSelectListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.holder.RewardFansList123Holder;
import com.dralaro.reader.user.ui.holder.RewardFansListUserHolder;
import com.dralaro.reader.user.ui.widget.RewardListBottomView;
import com.dralaro.reader.widget.scrollpaging.SimpleTabPageView;
import com.dralaro.reader.world.holder.TicketFansListUserHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.channel.item.ViewTypes;
import app.drawable.AmountParser;
import app.profile.RewardFansListPresenter;
import app.router.RouteLauncher;

import org.json.JSONObject;

/**
 * 打赏、粉丝榜界面
 */
public class RewardFansListFragment extends BaseFragment<RewardFansListPresenter> implements TabSelectListener {
    /**
     * Tab strip plus pager built in onCreateView; its page-change listener drives the two bottom
     * bars.
     */
    public SimpleTabPageView tabPageView;
    /**
     * Bar for tab 0. It shares one FrameLayout slot with the right bar, and only translationX
     * decides which one is on screen.
     */
    public RewardListBottomView leftBottomView;
    /**
     * Bar for tab 1; it starts one screen width to the right, outside the visible area.
     */
    public RewardListBottomView rightBottomView;

    public static final String FANS_1ST_KEY = "FANS_1ST";
    public static final String FANS_2ND_KEY = "FANS_2ND";
    public static final String FANS_3RD_KEY = "FANS_3RD";
    public static final String BOOK_ID_KEY = "book_id";

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Either result value can change both rankings, so both are re-requested; a missing
        // intent, a null amount array with zero tickets, or another request code changes nothing.
        if (requestCode == 16 && data != null) {
            String[] rapidLevel = data.getStringArrayExtra("RESULT_REWARD_AMOUNT");
            int ticketTotal = data.getIntExtra("RESULT_TICKET_AMOUNT", 0);
            // 有打赏或投票结果时刷新两个榜单
            if (rapidLevel != null || ticketTotal != 0) {
                mPresenter.requestFansRank();
                mPresenter.requestAmountRank();
                // Passes the same intent upward so the screen that opened this one also sees the
                // reward or vote result.
                setResult(Activity.RESULT_OK, data);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        // With no presenter attached nothing is requested; positions other than 0 and 1 are
        // ignored.
        if (mPresenter == null) {
            return;
        }
        if (position == 0) {
            mPresenter.requestFansRank();
        } else if (position == 1) {
            mPresenter.requestAmountRank();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Captured once as a final value so the page listener below can use it as the full slide
        // distance of a bar.
        final int screenWidth = ScreenUtil.getScreenWidth();
        final LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        // 中间内容
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1 lets the pager take all the height left after the wrap-content
        // bottom container.
        contentViewParams.weight = 1;
        tabPageView = new SimpleTabPageView(getContext());
        tabPageView.setLayoutParams(contentViewParams);
        tabPageView.setTabTitles(ResourceUtil.getString(R.string.reward_fans_all_list), ResourceUtil.getString(R.string.reward_fans_month_list));
        // View types 40, 41 and 51 are mapped to their holders, and the presenter and tab listener
        // are set, all before init() is called.
        tabPageView.addHolder(ViewTypes.VIEW_TYPE_40, RewardFansList123Holder.class)
                .addHolder(ViewTypes.VIEW_TYPE_41, RewardFansListUserHolder.class)
                .addHolder(ViewTypes.VIEW_TYPE_51, TicketFansListUserHolder.class)
        ;
        tabPageView.setPresenter(mPresenter);
        tabPageView.setTabSelectListener(this);
        tabPageView.init();
        tabPageView.setEmptyTip(ResourceUtil.getString(R.string.reward_fans_empty_data_tip));
        // Pull-to-refresh on each tab re-requests only that tab's list, matching onTabSelected.
        tabPageView.getTab(0).setOnRefresh(() -> mPresenter.requestFansRank());
        tabPageView.getTab(1).setOnRefresh(() -> mPresenter.requestAmountRank());
        rootView.addView(tabPageView);

        // A FrameLayout stacks both bars in the same spot under the pager.
        FrameLayout bottomContainer = new FrameLayout(getContext());
        bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView.addView(bottomContainer);
        // 底部总榜
        leftBottomView = new RewardListBottomView(getContext(), true);
        leftBottomView.button.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 跳转打赏界面
                RouteLauncher.openRewardDefault(AmountParser.toInt(mPresenter.bookId));
            }
        });
        bottomContainer.addView(leftBottomView);
        // 底部月榜
        rightBottomView = new RewardListBottomView(getContext(), false);
        // Offset by the full width so that on page 0 only the left bar is visible.
        rightBottomView.setTranslationX(screenWidth);
        rightBottomView.button.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 跳转打赏界面
                RouteLauncher.openRewardDefault(AmountParser.toInt(mPresenter.bookId));
            }
        });
        bottomContainer.addView(rightBottomView);

        // 底部view和内容联动滑动
        tabPageView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both bars slide with the page. With a width of 1080 on page 0 at offset 540,
                // left is at -540 and right at 540. Once page 1 is reached (position 1), left is
                // parked at -1080 and right sits at 0.
                leftBottomView.setTranslationX(position == 0 ? -positionOffsetPixels : -screenWidth);
                rightBottomView.setTranslationX(position == 0 ? screenWidth - positionOffsetPixels : 0);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    @Override
    public JSONObject getPageKeys() {
        // Reads the book id from the presenter, so the presenter must already be set when this is
        // called.
        return createPageKeys("bookId", mPresenter.bookId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The left bar's animation view is released on destroy and paused and resumed in step with
        // the fragment.
        leftBottomView.animView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        leftBottomView.animView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        leftBottomView.animView.resume();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Adds a title-bar button with the explain text that opens the fans help screen.
        addTitleButton(ResourceUtil.getString(R.string.explain), null).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openFansHelp();
            }
        });
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.reward_all_list);
    }

    @Override
    public String getPageName() {
        return "作品粉丝榜";
    }

    @Override
    public String getPageEventName() {
        return "show-reward-rank";
    }
}
