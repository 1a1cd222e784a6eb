/*
 * Supplies a fragment titled from a string resource whose only content is one centered TextView
 * with the shared empty-record text, so nothing is ever loaded or listed.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ResourceUtil;

/**
 * 作品（只有路由：服务端没有它的接口，页面显示空状态）
 */
public class WorksFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.works_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code instead of inflated, so inflater, container and
        // savedInstanceState go unused.
        TextView empty = new TextView(getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.user_record_empty);
        return empty;
    }
}
