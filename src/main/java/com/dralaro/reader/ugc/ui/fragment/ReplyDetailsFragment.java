package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 回复详情页（等待实现：只有路由用到的成员）
 */
public class ReplyDetailsFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "回复详情页";
    }
}
