package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.RankListPresenter;
import app.router.RouteLauncher;
import bean.BookBean;

/**
 * Head row of the monthly-ticket rank: the entry to the past months' ranks of its category, with
 * the rank's update time.
 */
public class LastMonthChampionItemView extends LinearLayout {
    public TextView titleView;
    public TextView timeView;

    public LastMonthChampionItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.getDimen(R.dimen.dp_16) / 2;
        setPadding(0, pad, 0, pad);
        titleView = new TextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setText(ResourceUtil.getString(R.string.past_tickets_rank_list));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        addView(timeView);
    }

    public void setData(BookBean bean, int position, RankListPresenter presenter) {
        timeView.setText(presenter.updateTime);
        // the past-rank page reads the month as yyyyMM and starts from the month before it
        setOnClickListener(v -> RouteLauncher.openPastTicketsRank(bean.categoryId, DateUtil.getFormatStr(System.currentTimeMillis(), "yyyyMM")));
    }
}
