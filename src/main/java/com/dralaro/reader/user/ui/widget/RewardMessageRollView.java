/*
 * Keeps every reward message it is given, newest first, and shows the first showCount of them as
 * one text row each in a vertical list. Each change to the list rebuilds all rows.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.channel.item.MessageList;

/**
 * 最近的打赏消息，新的在上，显示前 showCount 条
 */
public class RewardMessageRollView extends LinearLayout {
    public final List<MessageList.RewardMessage> messages = new ArrayList<>();
    /**
     * Starts at 0, so nothing shows until it is set. A new value shows only on the next
     * setMessages or addMessage, because setting it does not render.
     */
    public int showCount;

    public RewardMessageRollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setMessages(List<MessageList.RewardMessage> list) {
        messages.clear();
        messages.addAll(list);
        render();
    }

    /**
     * animate 为 true 时新消息滚入；这里直接显示在最上面
     */
    public void addMessage(MessageList.RewardMessage message, boolean animate) {
        messages.add(0, message);
        render();
    }

    private void render() {
        removeAllViews();
        // With showCount 3 and 5 messages this makes rows for indexes 0 to 2; with 2 messages it
        // makes both.
        for (int i = 0; i < Math.min(showCount, messages.size()); i++) {
            MessageList.RewardMessage message = messages.get(i);
            TextView text = new TextView(getContext());
            text.setText(ResourceUtil.getString(R.string.reward_message_item, message.userNick, message.amount));
            addView(text);
        }
    }
}
