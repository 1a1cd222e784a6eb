/*
 * Lays out a task row once in the constructor: a weighted text column with name and reward, then a
 * trailing button. bind fills it from one ReplyInfo. The button's text, enabled state and action
 * all follow reply.status: 2 shows done and disables the button, 1 claims the reward, and any
 * other value opens reply.content. After the action the listener, if one is given, is called.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CommentSectionItem;
import app.router.RouteLauncher;
import app.user.UserHelper;
import res.Dimens;

/**
 * One new-user task row: its name, reward and a button that goes to the task (status 0), claims
 * it (status 1) or shows it done (status 2).
 */
public class SignTaskTailView extends LinearLayout {

    /**
     * Callback the owner passes to bind; it runs after each accepted button tap.
     */
    public interface OnTailClickListener {
        void onClick();
    }

    public TextView nameView;
    public TextView rewardView;
    public TextView buttonView;

    public SignTaskTailView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        rewardView = new TextView(context);
        rewardView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        rewardView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSizeSmall);
        texts.addView(nameView);
        texts.addView(rewardView);
        // Width 0 with weight 1 lets the text column fill the row up to the button.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttonView = new TextView(context);
        addView(buttonView);
    }

    /** reply: userName the task, avatarUrl its sub name, time the amount, content the link, extra the product id. */
    public void bind(final CommentSectionItem task, final CommentSectionItem.ReplyInfo reply, int index, boolean showDivider,
                     final OnTailClickListener listener) {
        nameView.setText(reply.userName);
        rewardView.setText(reply.avatarUrl);
        buttonView.setText(ResourceUtil.getString(reply.status == 2 ? R.string.has_complete
                : reply.status == 1 ? R.string.click_to_receive : R.string.btn_complete));
        buttonView.setEnabled(reply.status != 2);
        // The debounce in ClickUtil keeps one shared last-click time, so a tap here within
        // MIN_CLICK_INTERVAL of any other debounced tap in the app is dropped.
        buttonView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(android.view.View v) {
                if (reply.status == 1) {
                    RouteLauncher.openNewUserTask(UserHelper.getUserId(), parseId(reply.extra), reply.time, reply.userName);
                } else if (reply.status != 2) {
                    RouteLauncher.openUrl(reply.content);
                }
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Reads the product id for the claim route; text that is not a number, or null, yields 0, so
     * "42" gives 42 and "abc" gives 0.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
