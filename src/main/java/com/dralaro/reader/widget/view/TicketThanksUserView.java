/*
 * Builds one spannable text from a thanks prefix and the users' names joined by "、". Each name
 * carries a click span that opens that user's home page by username, and the result goes to
 * setContent. setUsers passes no listener.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.dralaro.reader.read.ui.widget.SpreadTextView;

import java.util.List;

import app.router.RouteLauncher;
import topic.TopicUserBean;

/**
 * "感谢：" followed by the thanked users' names; a name opens that user's home page.
 */
public class TicketThanksUserView extends SpreadTextView {

    public interface ChangeListener {
        void onChanged();
    }

    public TicketThanksUserView(Context context) {
        this(context, null);
    }

    public TicketThanksUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsers(List<TopicUserBean> users) {
        setData(users, null);
    }

    public void setData(List<TopicUserBean> users, ChangeListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder("感谢：");
        // A null list leaves only the prefix.
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                final TopicUserBean user = users.get(i);
                if (i > 0) {
                    text.append("、");
                }
                // Taken before the name is appended, so the span covers exactly that name.
                // EXCLUSIVE_EXCLUSIVE keeps the separator that follows out of the span.
                int start = text.length();
                // The nickname is shown when present, else the username. A user with nick "甲" and
                // a second user with no nick but username "b" give "感谢：甲、b".
                text.append(user.nick != null ? user.nick : user.username);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        RouteLauncher.openUserHome(user.username);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The text is set at once, so nothing changes later for the listener to hear.
        setContent(text);
    }
}
