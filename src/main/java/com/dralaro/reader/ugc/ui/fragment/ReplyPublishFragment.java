package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 回复发布页（等待实现：只有路由用到的成员）
 */
public class ReplyPublishFragment extends BaseFragment {
    public static final String KEY_URL = "url";

    @Override
    public String getPageName() {
        return "回复发布页";
    }
}
