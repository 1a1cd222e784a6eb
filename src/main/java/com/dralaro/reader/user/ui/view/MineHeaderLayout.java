/*
 * Builds the Mine tab header in code as a fixed-height frame holding a top row (avatar, name and a
 * hidden progress bar) with the VIP layout pinned to the bottom. refreshUserInfo reads the current
 * user from UserHelper to fill the row, hides the progress bar and refreshes the VIP layout, and
 * setRefreshing shows or hides the bar in between. pause, resume and release forward to the VIP
 * layout, so the owning page should call them from its own lifecycle. The scroll view and menu
 * items are kept in public fields and not used by this class.
 */
package com.dralaro.reader.user.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.router.RouteLauncher;
import app.user.UserHelper;
import image.ImageLoader;
import res.Dimens;

/**
 * Head of the Mine tab: avatar, name (or the sign-in prompt for a guest), a loading mark while the
 * account refreshes, and the VIP strip. A tap signs in a guest or opens the profile editor.
 */
public class MineHeaderLayout extends FrameLayout {
    public final ScrollView scrollView;
    public final List<MenuAbstractView> menuItems;
    public ImageView avatarView;
    public TextView nameView;
    public ProgressBar refreshView;
    public MineHeaderVipLayout vipLayout;
    public int headerHeight;

    public MineHeaderLayout(Context context, ScrollView scrollView, List<MenuAbstractView> menuItems) {
        super(context);
        this.scrollView = scrollView;
        this.menuItems = menuItems;
        int avatarSize = ResourceUtil.getDimen(R.dimen.dp_53);
        // The height is the status bar plus three avatar sizes; for example, a 24px status bar and
        // a 53px avatar give 24 + 159 = 183px.
        headerHeight = BarUtil.getStatusBarHeight() + avatarSize * 3;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The top padding adds the status bar height, which the frame's height also includes, so
        // the row starts below it.
        row.setPadding(Dimens.PAGE_PADDING, BarUtil.getStatusBarHeight() + Dimens.PADDING_TOP, Dimens.PAGE_PADDING, 0);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        nameView.setPadding(Dimens.PADDING_HORIZONTAL, 0, 0, 0);
        row.addView(nameView);
        refreshView = new ProgressBar(context);
        refreshView.setVisibility(View.GONE);
        // The progress bar is sized to the title text size in both directions, so it matches the
        // name's line height.
        row.addView(refreshView, new LinearLayout.LayoutParams(Dimens.titleTextSize, Dimens.titleTextSize));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        vipLayout = new MineHeaderVipLayout(context);
        // Gravity.BOTTOM pins the VIP strip, one avatar size tall, to the bottom of the
        // fixed-height frame.
        LayoutParams vipParams = new LayoutParams(LayoutParams.MATCH_PARENT, avatarSize, Gravity.BOTTOM);
        vipParams.leftMargin = Dimens.PAGE_PADDING;
        vipParams.rightMargin = Dimens.PAGE_PADDING;
        addView(vipLayout, vipParams);
        row.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The guest check runs at tap time, so a sign-in after construction routes to the
                // profile editor without rebuilding the header.
                if (UserHelper.isGuest()) {
                    RouteLauncher.openLogin();
                } else {
                    RouteLauncher.openEditProfile();
                }
            }
        });
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void refreshUserInfo() {
        // The loading mark is cleared first, so every refresh ends a state started by
        // setRefreshing(true).
        setRefreshing(false);
        if (UserHelper.isGuest()) {
            nameView.setText(ResourceUtil.getString(R.string.login_now));
            // Clearing the avatar drops any picture left from an earlier signed-in user.
            avatarView.setImageDrawable(null);
        } else {
            nameView.setText(UserHelper.getDisplayName());
            ImageLoader.load(UserHelper.getBindInfo()).into(avatarView);
        }
        // The VIP strip is refreshed on each call, for guests as well.
        vipLayout.refresh();
    }

    public void setRefreshing(boolean refreshing) {
        refreshView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void pause() {
        vipLayout.pause();
    }

    public void resume() {
        vipLayout.resume();
    }

    /**
     * release calls stop on the VIP layout, whereas pause can be undone by resume.
     */
    public void release() {
        vipLayout.stop();
    }
}
