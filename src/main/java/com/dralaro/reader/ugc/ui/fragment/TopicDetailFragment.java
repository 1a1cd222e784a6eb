/*
 * A post-detail page built on UGCFrament: it registers a head holder and a reply holder, shows the
 * reply bar, and wires pull-to-refresh and the first load to the presenter's refresh. Paging goes
 * through loadReplies. The bar's hint opens a level-1 reply to the post, and its like area toggles
 * the like on the loaded topic. onTopicLoaded reports the post and syncs the bar's like state.
 * Certain successful child results trigger a refresh.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralaro.reader.ugc.ugcout.UGCFrament;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.holder.SecondReplyViewHolder;
import com.dralaro.reader.ugc.ui.holder.TopicDetailsHeadViewHolder;
import com.dralaro.utils.ClickUtil;

import app.router.RouteLauncher;
import presenter.TopicDetailsPresenter;
import like.LikeHelper;
import promotion.PromotionHelper;

/**
 * 帖子详情页：帖子、楼层回复（分页），底栏回复帖子和点赞；回复发表后刷新。
 */
public class TopicDetailFragment extends UGCFrament<TopicDetailsPresenter> {

    @Override
    public void initContent() {
        showReply = true;
        // Head and reply rows use separate view types; items of any other type have no holder.
        recyclerView.registerHolder(TopicDetailsPresenter.TYPE_HEAD, TopicDetailsHeadViewHolder.class);
        recyclerView.registerHolder(TopicDetailsPresenter.TYPE_REPLY, SecondReplyViewHolder.class);
        replyBottomView.setVisibility(View.VISIBLE);
        titleBar.setTitle(getPageName());
        recyclerView.setOnRefreshListener(() -> mPresenter.refresh());
        mPresenter.refresh();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        replyBottomView.hintText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                replyTopic();
            }
        });
        replyBottomView.likeContainer.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Taps before the topic is loaded are ignored.
                if (mPresenter.topic != null) {
                    LikeHelper.toggleLike(mPresenter.topic, replyBottomView.likeView, replyBottomView.likeCount);
                    // The bar is redrawn from mIsLike and likeNum as read after toggleLike
                    // returns.
                    replyBottomView.setLikeState(mPresenter.topic.mIsLike, mPresenter.topic.likeNum);
                }
            }
        });
    }

    /**
     * topic must be non-null. After reporting, the bar's like state is set from the loaded topic,
     * so it matches the server data before any tap.
     */
    public void onTopicLoaded(TopicBean topic) {
        // 浏览历史的帖子
        PromotionHelper.reportTicketStatsWithExtras(topic.topicId, topic.channel, topic.title, topic.content,
                topic.userName, topic.nickName, topic.avatarUrl);
        replyBottomView.setLikeState(topic.mIsLike, topic.likeNum);
    }

    /**
     * 回复帖子（一级回复）
     */
    public void replyTopic() {
        TopicBean topic = mPresenter.topic;
        if (topic != null) {
            // A level-1 reply has empty parent and top-reply ids, unlike the level-2 reply opened
            // from the reply-detail page.
            RouteLauncher.openPublishSimple(topic.topicId, "", 1, "", false, "", topic.userName, topic.nickName);
        }
    }

    @Override
    public void loadData() {
        // Next pages of replies come from loadReplies, not refresh.
        mPresenter.loadReplies();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 发表回复（4）或回复详情（9）回来后重新加载
        if (resultCode == Activity.RESULT_OK && (requestCode == 4 || requestCode == 9)) {
            mPresenter.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "帖子详情页";
    }
}
