package com.dralaro.reader.ugc.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * 章节评论列表页（等待实现：只有路由用到的成员）
 */
public class ChapterTopicListFragment extends BaseFragment {
    public static final String KEY_PARAGRAPH_NUM = "paragraphNum";

    @Override
    public String getPageName() {
        return "章节评论列表页";
    }
}
