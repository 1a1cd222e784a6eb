/*
 * Reuses TopicDetailFragment's content and behaviour unchanged and only reports a different page
 * name.
 */
package com.dralaro.reader.ugc.ui.fragment;

/**
 * 阅读页里打开的动态（帖子）详情：与帖子详情页相同的内容和操作（topicId 来自阅读页的动态）。
 */
public class ReadDynamicDetailFragment extends TopicDetailFragment {

    @Override
    public String getPageName() {
        return "动态详情页";
    }
}
