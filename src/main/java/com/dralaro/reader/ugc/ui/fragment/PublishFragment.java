package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 发帖页（等待实现：只有路由用到的成员）
 */
public class PublishFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "发帖页";
    }
}
