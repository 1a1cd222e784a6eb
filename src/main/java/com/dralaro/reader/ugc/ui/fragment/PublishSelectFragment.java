package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 发帖选择书籍/话题页（等待实现：只有路由用到的成员）
 */
public class PublishSelectFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "发帖选择书籍/话题页";
    }
}
