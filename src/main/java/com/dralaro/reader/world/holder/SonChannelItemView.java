/*
 * Draws a horizontally scrollable row of sub-channel tabs and keeps one of them styled as
 * selected. bindChannels stores the item and presenter, takes the selected index from the data and
 * rebuilds every tab. A tab click, when the network is available, goes to select. select restyles
 * the old and new tabs, then forwards the index to a channel view found through the presenter and
 * chosen by the item's total. selectedIndex is shared by both paths and must name the tab that
 * currently carries the selected style.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.widget.widget.BKNHorizontalScrollView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.reader.world.ui.view.ChannelView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ThreadListItem;
import app.category.presenter.ChannelPresenter;
import app.category.presenter.SinglePresenter;
import app.drawable.CardBackgroundHelper;
import app.drawable.DrawableUtil;
import app.find.presenter.FindPresenter;
import app.router.ToastUtil;

import app.channel.bean.Channel;

import res.Dimens;

/**
 * A scrollable row of sub-channel tabs. selectedIndex is the tab that bindChannels styles as
 * selected: the sub-channel marked selected, else the first.
 */
public class SonChannelItemView extends LinearLayout {
    public final Context context;
    public BKNHorizontalScrollView scrollView;
    /**
     * Last bound data. It is null until a bind with items and a presenter succeeds; hasData
     * reports this, and select needs it before forwarding.
     */
    public ThreadListItem threadListItem;
    public FragmentPresenter presenter;
    public LinearLayout tabContainer;
    public int selectedIndex = 0;
    /**
     * Set by setTopSpaced and passed along with every forwarded selection.
     */
    public boolean isTopSpaced = false;

    // 样式
    public int normalTextColor;
    /**
     * The colours, text sizes and row height are read from resources once in initViews and reused
     * for every tab.
     */
    public int selectedTextColor;
    public int normalTextSize;
    public int selectedTextSize;
    public int itemHeight;

    public SonChannelItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SonChannelItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Builds a new rounded drawable on each call, so every selected tab gets its own instance.
     */
    private Drawable getSelectedBackground() {
        return DrawableUtil.createRoundedBackground(
                Color.parseColor("#D8E0E9"),
                Dimens.commonSpacing
        );
    }

    private void initViews() {
        // 初始化样式
        normalTextColor = ResourceUtil.getColor(R.color.Text_40);
        selectedTextColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        normalTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal1);
        selectedTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Header4);
        itemHeight = ResourceUtil.getDimen(R.dimen.dp_52);

        // The row is itemHeight tall with bottom padding. The tab container sits inside the scroll
        // view at tabHeight, pushed down by tabTopMargin.
        setPadding(0, 0, 0, Dimens.itemBottomPadding);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));

        // 创建水平滚动视图
        scrollView = new BKNHorizontalScrollView(context);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        addView(scrollView, scrollParams);

        // 创建 tab 容器
        tabContainer = new LinearLayout(context);
        tabContainer.setPadding(Dimens.itemHorizontalPadding, 0, Dimens.itemHorizontalPadding, 0);
        tabContainer.setOrientation(HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, Dimens.tabHeight);
        // 在容器内部设置向下偏移
        containerParams.topMargin = Dimens.tabTopMargin;
        scrollView.addView(tabContainer, containerParams);
    }

    private void updateItemStyle(int position, boolean selected) {
        // Positions past the last tab and children that are not BKNTextView are ignored.
        // getChildAt returns null for a negative index, so that case does nothing either.
        if (tabContainer == null || tabContainer.getChildCount() <= position) {
            return;
        }

        android.view.View child = tabContainer.getChildAt(position);
        if (child instanceof BKNTextView) {
            BKNTextView textView = (BKNTextView) child;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
            textView.setTextColor(selected ? selectedTextColor : normalTextColor);
            textView.setBackgroundDrawable(selected ? getSelectedBackground() : null);
            textView.getPaint().setFakeBoldText(selected);
        }
    }

    // 选中指定的 tab
    public void select(int index, boolean handleClick) {
        // Selecting the current tab does nothing, so tapping it again neither restyles nor
        // forwards.
        if (index == selectedIndex) {
            return;
        }
        // 恢复之前选中的 tab 样式
        updateItemStyle(selectedIndex, false);

        // selectedIndex changes even when the new index has no tab; in that case no tab shows the
        // selected style.
        selectedIndex = index;

        // 设置新选中的 tab 样式
        updateItemStyle(selectedIndex, true);

        // Forwarding needs a bound item, a presenter and handleClick; with handleClick false only
        // the styles change. The total picks the host: 1 is the current page of a WorldFragment, 2
        // a SingleFragment, and 4 page 2 of a FindFragment. A total of 3, or any other value,
        // forwards nothing. Each cast requires the presenter and its view to be the matching type,
        // or it throws ClassCastException.
        if (presenter != null && threadListItem != null && handleClick) {
            if (threadListItem.total == 1) {
                ((ChannelView) ((WorldFragment) ((ChannelPresenter) presenter).getView())
                        .channelAdapter.getViews()
                        .get(((WorldFragment) ((ChannelPresenter) presenter).getView()).currentPosition))
                        .selectTab(selectedIndex, isTopSpaced);
            } else if (threadListItem.total == 2) {
                ((SingleFragment) ((SinglePresenter) presenter).getView()).channelView.selectTab(selectedIndex, isTopSpaced);
            } else if (threadListItem.total == 4) {
                ((ChannelView) ((FindFragment) ((FindPresenter) presenter).getView()).channelAdapter.getViews()
                        .get(2))
                        .selectTab(selectedIndex, isTopSpaced);
            } else if (threadListItem.total == 3) {
            }
        }
    }

    // 获取当前选中的索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getScrollOffset() {
        if (scrollView == null) {
            return 0;
        } else {
            return scrollView.getScrollX();
        }
    }

    public boolean hasData() {
        return threadListItem != null;
    }

    // 绑定数据
    public void bindChannels(ThreadListItem item, FragmentPresenter channelPresenter) {
        // The card style is applied before the checks, so an empty item or a missing presenter
        // still restyles the row. In those cases the old tabs, item and presenter are kept.
        CardBackgroundHelper.applyCardStyle(item, this);
        if (item.items == null || item.items.size() == 0 || channelPresenter == null) {
            return;
        }

        this.threadListItem = item;
        this.presenter = channelPresenter;
        // The row is rebound after a tab switch: the sub-channel marked selected is the one shown,
        // the first when none is marked.
        selectedIndex = 0;
        // When several items are marked, the last one wins: selected flags on items 1 and 2 give
        // index 2.
        for (int i = 0; i < item.items.size(); i++) {
            if (item.items.get(i).selected) {
                selectedIndex = i;
            }
        }

        // The tabs are rebuilt from scratch on every bind, so their count and order follow
        // item.items.
        tabContainer.removeAllViews();

        // 为每个 SubChannel 创建一个 BKNTextView，选中的为选中样式
        for (int i = 0; i < item.items.size(); i++) {
            Channel.SubChannel subChannel = item.items.get(i);
            BKNTextView tabView = new BKNTextView(context);

            tabView.setText(subChannel.name);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    i == selectedIndex ? selectedTextSize : normalTextSize);
            tabView.setTextColor(i == selectedIndex ? selectedTextColor : normalTextColor);
            tabView.setBackgroundDrawable(i == selectedIndex ? getSelectedBackground() : null);
            tabView.getPaint().setFakeBoldText(i == selectedIndex);
            tabView.setPadding(Dimens.tabHorizontalPadding, 0, Dimens.tabHorizontalPadding, 0);
            LayoutParams tabParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, Dimens.tabHeight);
            tabContainer.addView(tabView, tabParams);

            // 设置点击事件
            final int index = i;
            // Each tab captures its own index. Without a valid network a toast is shown and the
            // selection stays unchanged; otherwise select is told to forward.
            tabView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    if (NetUtil.isInvalid()) {
                        ToastUtil.showToast(R.string.common_net_error);
                        return;
                    }
                    select(index, true);
                }
            });
        }
    }

    /**
     * true adds topSpaceHeight above the tabs and grows the row by the same amount. false only
     * clears the flag, leaving any padding and height from an earlier true in place.
     */
    public void setTopSpaced(boolean topSpaced) {
        isTopSpaced = topSpaced;
        if (topSpaced) {
            this.setPadding(0, Dimens.topSpaceHeight, 0, Dimens.itemBottomPadding);
            this.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight + Dimens.topSpaceHeight));
        }
    }

    /**
     * Scrolls horizontally to a pixel offset, such as one read earlier from getScrollOffset.
     */
    public void scrollToOffset(int offset) {
        scrollView.scrollTo(offset, 0);
    }
}
