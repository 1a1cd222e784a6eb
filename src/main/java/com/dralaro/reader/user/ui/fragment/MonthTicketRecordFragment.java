/*
 * Lists month ticket records, either received or voted, for one selected month. The presenter's
 * type picks which list is shown and which title is used. The page keeps the chosen month in
 * currentDate and passes it to every load: first one built from the current time, then one from a
 * date picker result, a retry or a load more. showRecords and showEmptyState switch between the
 * list, an empty card and a full-height error.
 */
package com.dralaro.reader.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.profile.MonthTicketRecordPresenter;
import app.router.RouteLauncher;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.user.ui.holder.MonthTicketRecordViewHolder;
import com.dralaro.reader.widget.view.CommonCompositeView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.net.NetManager;

import app.drawable.ChannelUtil;

/**
 * 月票记录页
 * 包括月票获得记录和月票投出记录
 * {@link #TYPE_VOTE}
 * {@link #BUNDLE_TYPE_KEY}
 */
public class MonthTicketRecordFragment extends BaseFragment<MonthTicketRecordPresenter> {
    /**
     * Type value for voted records; getTitle treats presenter type 0 as received and any other
     * value as voted.
     */
    public static final int    TYPE_VOTE        = 1;
    /**
     * Bundle key name for the record type; it is not read in this class.
     */
    public static final String BUNDLE_TYPE_KEY  = "BUNDLE_TYPE";
    public              View   rootView; // 根布局
    public              View   recordContainer;
    public              BaseRecyclerView recordList; // 列表
    public              BaseAdapter      recordAdapter;
    public              TextView         dateText;
    public CommonCompositeView compositeView; // 复合视图
    /**
     * Month label in the "yyyy年MM月" format, sent as-is to the presenter and to the date picker.
     */
    public String currentDate;

    @Override
    public String getTitle() {
        // Reads mPresenter.type, so it needs the presenter to be set.
        return ResourceUtil.getString(mPresenter.type == 0 ? R.string.month_ticket_gain_record : R.string.month_ticket_vote_record);
    }

    @Override
    public String getPageName() {
        return getTitle() + "页";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_month_ticket_record, null);
        recordContainer = rootView.findViewById(R.id.ll_recode);
        recordList = (BaseRecyclerView) rootView.findViewById(R.id.rv_record);
        dateText = rootView.findViewById(R.id.tv_record_date);
        dateText.getPaint().setFakeBoldText(true);
        compositeView = rootView.findViewById(R.id.common_composite_view);

        recordAdapter = new BaseAdapter();
        recordAdapter.setPresenter(mPresenter);
        // A single holder type, 1, draws every record row.
        recordAdapter.registerHolder(1, MonthTicketRecordViewHolder.class);
        recordList.setAdapter(recordAdapter);

        // initListeners needs rootView, compositeView and recordList, which are all bound above.
        initListeners();
        initDateAndLoad();
        return rootView;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 23 returns the picked month; an empty value keeps the current month and
        // sends no request.
        if (requestCode == 23) {
            String newDate = data.getStringExtra("BUNDLE_CURRENT_DATE");
            if (TextUtils.isEmpty(newDate)) {
                return;
            }
            currentDate = newDate;
            dateText.setText(currentDate);
            // The progress indicator is shown before reloading with the new month.
            NetManager.getInstance().showProgress(true, "");

            mPresenter.loadRecords(currentDate);
        }
    }

    private void initDateAndLoad() {
        // The current time is clamped to a fixed lower bound, so the first month shown is never
        // earlier than it.
        long nowMills = DateUtil.getNowMills();
        // 不早于该时间点
        if (nowMills < 1669824720000L) {
            nowMills = 1669824720000L;
        }
        // The formatted label is the same string that is shown and sent to the presenter.
        currentDate = ChannelUtil.formatDate("yyyy年MM月", nowMills);
        dateText.setText(currentDate);
        mPresenter.loadRecords(currentDate);
    }

    private void initListeners() {
        rootView.findViewById(R.id.ll_recode).setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Opens the month picker seeded with the current month; its answer comes back
                // through onPageResult.
                RouteLauncher.openRecordSelectDate(currentDate);
            }
        });

        compositeView.setRetryAction(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadRecords(currentDate);
            }
        });

        // Load more passes the same currentDate as the first load.
        recordList.setOnLoadMoreListener(new BaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadRecords(currentDate);
            }
        });
    }

    /**
     * 显示空状态
     */
    public void showEmptyState() {
        // Hides the list and the date row, and lets the error view fill its parent with no card
        // background.
        recordList.setVisibility(View.GONE);
        recordContainer.setVisibility(View.GONE);

        compositeView.setBackground(null);
        compositeView.showError();
        compositeView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 显示记录
     *
     * @param data 记录集合
     */
    public void showRecords(List data) {
        // data must be non-null because its size is read. Non-empty data shows the content and
        // turns load more on; empty data shows the empty state inside the card.
        recordList.setVisibility(View.VISIBLE);
        recordContainer.setVisibility(View.VISIBLE);
        recordAdapter.setData(data);
        compositeView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
        if (data.size() > 0) {
            compositeView.showContent();
            recordList.setHasMore(true);
        } else {
            compositeView.showEmpty(true);
        }
        // The height is fixed at dp_280 in both cases, replacing the MATCH_PARENT set by
        // showEmptyState.
        compositeView.getLayoutParams().height = ResourceUtil.getDimen(R.dimen.dp_280);
    }
}
