/*
 * Binds a ReplyBean into a ReplyDetailsItemView and wires its clicks. The reply button opens the
 * publish screen aimed at this reply, the like icon and the like count both call the presenter's
 * likeReply, and the avatar opens the author's home page. Listeners are set again on each bind, so
 * each one captures the current reply and replaces the one left from an earlier position.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.utils.ClickUtil;

import app.router.RouteLauncher;

import base.BasePresenter;

/**
 * 帖子详情（帖子+评论）
 */
public class ReplyDetailsViewHolder extends BaseHolder<ReplyDetailsItemView, ReplyBean> {

    public ReplyDetailsViewHolder(@NonNull ReplyDetailsItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
    }

    @Override
    public void bind(ReplyBean reply, int position) {
        // Labels the like count view with "REPLY" plus the reply id; for example, replyId 42 gives
        // the tag "REPLY42".
        holderView.likeCountView.setTag("REPLY" + reply.replyId);

        // views
        holderView.bindReply(reply);

        // listener
        holderView.replyView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // The reply id is passed in two argument positions, together with the author's
                // user name and nick.
                RouteLauncher.openPublishSimple(
                        reply.topicId, reply.replyId, 2,
                        reply.replyId, false, "", reply.userName, reply.nick);
            }
        });
        // The presenter is cast to BasePresenter without a check, so any other presenter type
        // throws ClassCastException on click.
        holderView.likeView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                ((BasePresenter) presenter).likeReply(reply, holderView.likeView, holderView.likeCountView);
            }
        });
        // Tapping the count does exactly what tapping the like icon does.
        holderView.likeCountView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                ((BasePresenter) presenter).likeReply(reply, holderView.likeView, holderView.likeCountView);
            }
        });
        holderView.avatarNameView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                RouteLauncher.openUserHome(reply.userName);
            }
        });
    }
}
