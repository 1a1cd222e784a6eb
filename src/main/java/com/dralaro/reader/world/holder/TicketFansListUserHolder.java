/*
 * Binds one group of a fans rank into a vertical LinearLayout, creating a fresh
 * TicketFansSingleUserView for each status entry and passing the holder's presenter on to it.
 */
package com.dralaro.reader.world.holder;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.view.TicketFansSingleUserView;

import app.channel.item.BookStatusItem;

/**
 * A group of a fans rank (same fans level): one row per fan of the group.
 */
public class TicketFansListUserHolder extends BaseHolder<LinearLayout, BookStatusItem> {

    public TicketFansListUserHolder(@NonNull LinearLayout view) {
        super(view);
        view.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindData(BookStatusItem item, int position) {
        // Rows are rebuilt on every bind, so a recycled holder drops the users of the item it
        // showed before.
        rowView.removeAllViews();
        for (BookStatusItem.StatusEntry user : item.statuses) {
            TicketFansSingleUserView userView = new TicketFansSingleUserView(rowView.getContext());
            userView.bindUserData(user, presenter);
            rowView.addView(userView);
        }
    }
}
