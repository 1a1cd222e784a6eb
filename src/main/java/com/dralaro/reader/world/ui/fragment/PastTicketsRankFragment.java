/*
 * Shows a past monthly-ticket ranking whose tabs are months. onCreate turns a yyyyMM time from the
 * arguments, or the current month, into up to twelve query keys counting backwards, plus matching
 * labels. getTabTitles and getPageKeys read those labels, so they depend on onCreate having run.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import app.channel.item.ViewTypes;

import app.category.presenter.PastTicketsRankPresenter;

import app.drawable.AmountParser;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment;
import com.dralaro.reader.world.holder.PastTicketsRankItemHolder;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONObject;

public class PastTicketsRankFragment extends BaseSimpleTabPageFragment<PastTicketsRankPresenter> {

    public static final String KEY_CATE_ID = "BUNDLE_CATE_ID";
    /**
     * Expected as yyyyMM; a missing or empty value falls back to the current month.
     */
    public static final String KEY_TIME = "BUNDLE_TIME";

    /**
     * Ends between 1 and 12: it is 12 unless the walk below reaches its stopping January sooner.
     */
    public int monthCount; // 往期月份数个数

    public String[] monthKeys; // 往期每个月query参数
    public String[] monthLabels; // 往期每个月展示字符







    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.past_tickets_rank_list);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void registerViewHolders() {
        registerViewHolder(ViewTypes.VIEW_TYPE_50, PastTicketsRankItemHolder.class);
    }

    @Override
    public String[] getTabTitles() {
        return monthLabels;
    }

    @Override
    public String getPageName() {
        return "往期月票榜单页";
    }

    @Override
    public JSONObject getPageKeys() {
        // Uses the first, most recent month label, or an empty string when there are no labels.
        return createPageKeys("pageExtend", monthLabels.length > 0 ? monthLabels[0] : "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 往期月份从首月当月往前1年（12个月）
        monthKeys = new String[12];
        String time = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            time = bundle.getString(KEY_TIME);
        }
        if (TextUtils.isEmpty(time)) {
            time = DateUtil.getFormatStr(System.currentTimeMillis(), "yyyyMM");
        }
        monthCount = monthKeys.length;
        // Keys are built only when time has at least six characters, and the first key is the
        // month before time.
        if (!TextUtils.isEmpty(time) && time.length() >= 6) {
            // 第一个月固定当前月往前一个月
            int year = AmountParser.parseInt(time.substring(0, 4));
            int month = AmountParser.parseInt(time.substring(4, 6));
            int count = monthKeys.length;
            for (int i = 0; i < count; i++) {
                // The month is decremented before use and wraps from 0 to December of the previous
                // year. From 202403 the keys run 202402, 202401, 202312 and so on down to 202303.
                month--;
                if (month == 0) {
                    month = 12;
                    year--;
                }

                String m = "0";
                if (month > 9) {
                    m = String.valueOf(month);
                } else {
                    m = "0" + month;
                }
                monthKeys[i] = year + m;

                // The walk stops at the first January in 2023 or earlier. For example, from 202303
                // it yields 202302 and 202301, which makes monthCount 2.
                if (year <= 2023) {
                    if ( month <= 1) {
                        // 固定 2023年1月为最后一个
                        // 总数为第几个月，从 1为第一个
                        monthCount = i + 1;
                        break;
                    }
                }
            }
        }

        // Each of the first monthCount keys becomes a label, for example 202402 becomes 2024年02月.
        monthLabels = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            String month = monthKeys[i];
            if (month.length() >= 6) {
                monthLabels[i] = month.substring(0, 4) + "年" + month.substring(4, 6) + "月";
            }
        }

    }


}
