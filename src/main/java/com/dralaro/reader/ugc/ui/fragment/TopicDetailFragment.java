package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 帖子详情页（等待实现：只有路由用到的成员）
 */
public class TopicDetailFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "帖子详情页";
    }
}
