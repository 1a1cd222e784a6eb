/*
 * Stacks a round avatar over a one-line name and a role label, centred horizontally, in
 * float-white text colours; bind only sets content and adds no click handling.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CardListItem;
import image.ImageLoader;

/**
 * One role of a world card: avatar (CardItem.title), name (desc) and role label (link).
 */
public class WorldRoleContentView extends LinearLayout {
    public RoundImageView avatarView;
    public TextView nameView;
    public TextView labelView;

    public WorldRoleContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = ResourceUtil.getDimen(R.dimen.dp_48);
        avatarView = new RoundImageView(context);
        // A radius of half the side turns the square avatar into a circle.
        avatarView.setRadius(size / 2);
        addView(avatarView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        nameView.setSingleLine();
        // Long names are cut to one line ending in an ellipsis.
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);
        labelView = new TextView(context);
        labelView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        addView(labelView);
    }

    public void bind(CardListItem.CardItem item) {
        ImageLoader.load(item.title).into(avatarView);
        nameView.setText(item.desc);
        labelView.setText(item.link);
        // An empty or null link hides the label entirely instead of leaving a blank line under the
        // name.
        labelView.setVisibility(TextUtils.isEmpty(item.link) ? GONE : VISIBLE);
    }
}
