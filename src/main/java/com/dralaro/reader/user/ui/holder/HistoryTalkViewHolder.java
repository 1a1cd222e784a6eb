/*
 * Binds a note record to a two-line row of name and content. Tapping opens the talk detail through
 * openTalkDetailResult, keyed by the record's resource id.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

import app.record.NoteRecord;
import app.router.RouteLauncher;

/**
 * 浏览历史里的话题：名称与简介；点开话题
 */
@HolderLayoutId(R.layout.item_history_talk)
public class HistoryTalkViewHolder extends BaseXmlHolder<NoteRecord> {
    public TextView nameView;
    public TextView contentView;

    public HistoryTalkViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        nameView = itemView.findViewById(R.id.history_talk_name);
        contentView = itemView.findViewById(R.id.history_talk_content);
    }

    @Override
    public void onBind(NoteRecord item, int position) {
        nameView.setText(item.name);
        contentView.setText(item.content);
        // This row uses openTalkDetailResult, whereas the history posts row uses openTalkDetail;
        // both take only the resource id.
        itemView.setOnClickListener(v -> RouteLauncher.openTalkDetailResult(item.resId));
    }
}
