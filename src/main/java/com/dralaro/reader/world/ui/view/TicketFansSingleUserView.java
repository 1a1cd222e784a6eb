/*
 * Shows one fan as a vertically centred row of rank, round avatar, name and fans value, filled by
 * bindUserData from a StatusEntry. Each bind replaces the click listener, so a tap opens the home
 * page of the fan bound last, keyed by user.label.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.BookStatusItem;
import app.router.RouteLauncher;
import app.user.UserHelper;
import image.ImageLoader;

/**
 * One fan of a rank list: place (width), avatar (icon), name (label/value) and fans value (min);
 * tapping opens the fan's home page.
 */
public class TicketFansSingleUserView extends LinearLayout {
    public TextView rankView;
    public RoundImageView avatarView;
    public TextView nameView;
    public TextView valueView;

    public TicketFansSingleUserView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The one size dp_36 serves as the rank column's width and as the avatar's side, so ranks
        // and avatars line up from row to row.
        int size = ResourceUtil.getDimen(R.dimen.dp_36);
        rankView = new TextView(context);
        addView(rankView, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        avatarView = new RoundImageView(context);
        avatarView.setCornerRadius(size / 2);
        addView(avatarView, new LayoutParams(size, size));
        nameView = new TextView(context);
        // Width 0 with weight 1 stretches the name over the free space and pushes the value to the
        // end of the row.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        addView(valueView);
    }

    public void bindUserData(BookStatusItem.StatusEntry user, FragmentPresenter presenter) {
        rankView.setText(String.valueOf(user.width));
        ImageLoader.load(user.icon).into(avatarView);
        nameView.setText(UserHelper.buildDisplayName(user.label, user.value));
        valueView.setText(String.valueOf(user.min));
        setOnClickListener(v -> RouteLauncher.openUserHome(user.label));
    }
}
