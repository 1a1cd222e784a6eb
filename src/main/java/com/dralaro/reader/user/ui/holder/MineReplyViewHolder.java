/*
 * Binds a reply to the shared publish-row layout, with the reply's content below a title taken
 * from the parent reply or else from the topic. Tapping opens the topic the reply belongs to. The
 * delete button shows only outside notify style and passes the reply id and the current adapter
 * position to a MinePublishPresenter.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import app.item.ReplyItem;
import app.profile.MinePublishPresenter;
import app.router.RouteLauncher;

/**
 * 回复：回复内容与所回的帖子（或上级回复）；点开帖子。我发布的回复可删除，消息里的回复不可
 */
@HolderLayoutId(R.layout.item_mine_publish)
public class MineReplyViewHolder extends BaseXmlHolder<ReplyItem> {
    public TextView titleView;
    public TextView contentView;
    public TextView deleteView;

    public MineReplyViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.mine_publish_title);
        contentView = itemView.findViewById(R.id.mine_publish_content);
        deleteView = itemView.findViewById(R.id.mine_publish_delete);
    }

    @Override
    public void onBind(ReplyItem item, int position) {
        contentView.setText(item.reply.content);
        // The parent reply's content takes priority over the topic title; when both are null the
        // title is set to null and shows empty.
        titleView.setText(item.parentReply != null ? item.parentReply.content : item.topic != null ? item.topic.title : null);
        itemView.setOnClickListener(v -> RouteLauncher.openTopicDetailResult(item.reply.topicId));
        deleteView.setVisibility(item.isNotifyStyle ? View.GONE : View.VISIBLE);
        // The listener is attached even when the button is hidden, and the holder's presenter must
        // be a MinePublishPresenter for the cast to succeed.
        deleteView.setOnClickListener(v -> ((MinePublishPresenter) presenter).deleteReply(item.reply.replyId, getAdapterPosition()));
    }
}
