/*
 * Binds the header of a topic details list: it fills a TopicDetailsItemView with the TopicBean and
 * wires its book, like, talk and user areas. Taps on the book or a talk open other screens through
 * RouteLauncher. A tap on the like area is handed to TopicActions together with the views it
 * updates. A success from the user view makes TopicDetailsPresenter refresh the page.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.weight.TopicUserView;
import com.dralaro.utils.ClickUtil;

import presenter.TopicDetailsPresenter;

import app.router.RouteLauncher;

import topic.TopicActions;

public class TopicDetailsHeadViewHolder extends BaseHolder<TopicDetailsItemView, TopicBean> {


    public TopicDetailsHeadViewHolder(@NonNull TopicDetailsItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    @Override
    public void bindData(final TopicBean data, int position) {
        // The like count is tagged with "TOPIC" plus the id, so topic 42 gives "TOPIC42".
        holderView.likeNum.setTag("TOPIC" + data.topicId);
        holderView.setData(data);
        // 跳转书籍详情
        holderView.bookInfoView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                SimpleBookBean bookBean = data.bookBean;
                RouteLauncher.openBookDetail(bookBean.bookId, bookBean.coverUrl);
            }
        });

        // 点赞
        holderView.likeBgLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                TopicActions.like(data, holderView.likeView, holderView.likeNum, holderView.likeBgLayout);
            }
        });

        // talk 跳转
        holderView.talksLayout.setClickListener((view, index) ->
                RouteLauncher.openTalkDetailResult(data.talks.get(index).talkId)
        );
        // 成功后刷新话题详情
        holderView.userView.setOnSuccessListener(new TopicUserView.OnSuccessListener() {
            @Override
            public void onSuccess() {
                ((TopicDetailsPresenter) presenter).refresh();
            }
        });
    }
}
