/*
 * Binds one topic search result row, showing a fixed search icon and a '#'-prefixed title. Topics
 * the presenter already reports as selected are shown in the Text_16 colour, without highlighting,
 * and disabled. All other topics are highlighted by keyword characters and enabled. Taps on the
 * title go to SearchPresenter.selectTalk.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.ugc.model.bean.SearchTalkBean;
import com.dralaro.reader.ugc.ui.weight.SearchTextView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.SearchPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * desc   : 选择话题
 */
@HolderLayoutId(R.layout.item_search_topic)
public class SelectTalkViewHolder extends BaseXmlHolder<SearchTalkBean> {

    public SearchTextView titleView;

    public SelectTalkViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.topic_title);

        // The icon is tinted and sized once at creation because it does not depend on the bound
        // data.
        ImageView icon = itemView.findViewById(R.id.topic_icon);
        icon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_search,
                ResourceUtil.getColor(R.color.Text_16), ResourceUtil.getDimen(R.dimen.dp_14), ResourceUtil.getDimen(R.dimen.dp_14)));
    }

    @Override
    public void bindData(SearchTalkBean data, int position) {
        List<String> keys = null;
        // This uses the same per-character split as the book row: key "ab" gives [a, b], while an
        // empty key gives null and no highlighting.
        if(data.key.length() > 0){
            keys = Arrays.asList(data.key.split(""));
        }
        SearchPresenter searchPresenter = (SearchPresenter)presenter;
        // Both branches set the colour, text and enabled state, so a recycled holder never keeps
        // the previous topic's look.
        if (searchPresenter.isTalkSelected(data.talkId)) {
            titleView.setTextColor(ResourceUtil.getColor(R.color.Text_16));
            titleView.setText("#" + data.talkName);
            titleView.setEnabled(false);
        } else {
            titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            titleView.setHighlightText("#" + data.talkName, keys);
            titleView.setEnabled(true);
        }

        titleView.setOnClickListener(v -> ((SearchPresenter)presenter).selectTalk(data));
    }
}
