/*
 * Lists months from the current one back to a fixed lower bound, one clickable row per month. The
 * row equal to the passed BUNDLE_CURRENT_DATE is marked selected. Clicking a row returns that
 * month string as the result and closes the page.
 */
package com.dralaro.reader.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月票记录的月份选择：从当前月到最早可查的月份，选中后以 BUNDLE_CURRENT_DATE 返回（请求码 23）
 */
public class RecordSelectDateFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, current is null, so no row is selected.
        String current = getArguments() == null ? null : getArguments().getString("BUNDLE_CURRENT_DATE");
        // The MM pattern zero-pads the month, so string comparison follows time order. Without the
        // padding, "9" would sort after "10".
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_16);
        Calendar month = Calendar.getInstance();
        // 与记录页相同的下限；月份文字可按字符串比较先后
        String first = format.format(1669824720000L);
        // Each pass formats the month and stops once that text sorts before the bound. The bound
        // month itself is included because of >=.
        for (String date = format.format(month.getTime()); date.compareTo(first) >= 0; date = format.format(month.getTime())) {
            // The lambda needs an effectively final copy, because date changes on each pass.
            final String picked = date;
            TextView item = new TextView(getContext());
            item.setText(date);
            item.setPadding(padding, padding, padding, padding);
            item.setSelected(date.equals(current));
            item.setOnClickListener(v -> {
                setResult(Activity.RESULT_OK, new Intent().putExtra("BUNDLE_CURRENT_DATE", picked));
                finish();
            });
            list.addView(item);
            // Pinning the day to the 1st makes each step land in the month before, whatever the
            // current day and month length.
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, -1);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }
}
