/*
 * Binds a topic to the shared publish-row layout as title and content. Tapping the row opens the
 * topic detail, and tapping delete hands the topic id and the holder's current adapter position to
 * the presenter cast to TopicDeleter, so any presenter of that type can host this row.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.profile.TopicDeleter;
import app.router.RouteLauncher;

/**
 * 我发布的帖子或一本书里我的章评：标题与内容；点开帖子，删除按钮删除
 */
@HolderLayoutId(R.layout.item_mine_publish)
public class MineTopicViewHolder extends BaseXmlHolder<TopicBean> {
    public TextView titleView;
    public TextView contentView;
    public TextView deleteView;

    public MineTopicViewHolder(@NonNull ViewGroup parent, int layoutId) {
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
    public void onBind(TopicBean item, int position) {
        titleView.setText(item.title);
        contentView.setText(item.content);
        itemView.setOnClickListener(v -> RouteLauncher.openTopicDetailResult(item.topicId));
        // Unlike the reply row, the delete button's visibility is never changed here, so it keeps
        // whatever the layout gives it. The position is read at tap time, so earlier removals do
        // not shift which row is deleted.
        deleteView.setOnClickListener(v -> ((TopicDeleter) presenter).deleteTopic(item.topicId, getAdapterPosition()));
    }
}
