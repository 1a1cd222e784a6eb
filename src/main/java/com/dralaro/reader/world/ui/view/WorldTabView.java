/*
 * Keeps a horizontally scrolling row of channel tabs in step with a ViewPager. setChannels builds
 * one TextView per channel, bindViewPager stores the pager and listens for page changes, and
 * selectTab marks a tab and scrolls to it. Taps go from tab to pager, and the pager's page change
 * calls back into selectTab.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.channel.bean.Channel;

/**
 * The world tab's row of channel names; a tap pages the pager, paging marks the tab.
 */
public class WorldTabView extends HorizontalScrollView {
    public LinearLayout tabLayout;
    public ViewPager viewPager;

    public WorldTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout);
    }

    public void setChannels(ArrayList<Channel> channels) {
        tabLayout.removeAllViews();
        int padding = ResourceUtil.getDimen(R.dimen.dp_12);
        for (int i = 0; i < channels.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(channels.get(i).name);
            tab.setPadding(padding, 0, padding, 0);
            // Before bindViewPager the pager is null and tabs ignore taps.
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab);
        }
    }

    public void bindViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position, true);
            }
        });
    }

    public void selectTab(int position, boolean smooth) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // The cast holds because setChannels adds only TextViews to tabLayout.
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ResourceUtil.getColor(i == position ? R.color.Text_80 : R.color.Text_40));
        }
        // An index outside the tabs, such as -1, still clears every tab's selection but skips the
        // scroll.
        if (position >= 0 && position < tabLayout.getChildCount()) {
            // Scrolls so the chosen tab's left edge meets the start of the view; with tabs at 0,
            // 120 and 240 pixels, selecting the third scrolls to 240.
            int x = tabLayout.getChildAt(position).getLeft();
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }
}
