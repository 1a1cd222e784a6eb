/*
 * Binds a talk record to an inflated row of three texts: the resource name as title, its display
 * content, and the nickname of the resource's user. Tapping the row opens the talk detail page for
 * the record's resource id.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import app.record.TalkRecord;
import app.router.RouteLauncher;

/**
 * 浏览历史里的帖子：标题、内容、作者；点开帖子
 */
@HolderLayoutId(R.layout.item_history_posts)
public class HistoryPostsViewHolder extends BaseXmlHolder<TalkRecord> {
    public TextView titleView;
    public TextView contentView;
    public TextView userView;

    public HistoryPostsViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.history_posts_title);
        contentView = itemView.findViewById(R.id.history_posts_content);
        userView = itemView.findViewById(R.id.history_posts_user);
    }

    @Override
    public void onBind(TalkRecord item, int position) {
        titleView.setText(item.resName);
        contentView.setText(item.displayContent);
        userView.setText(item.resUserNick);
        // The listener is set again on each bind, so a recycled row always opens the record it
        // currently shows, not one bound earlier.
        itemView.setOnClickListener(v -> RouteLauncher.openTalkDetail(item.resId));
    }
}
