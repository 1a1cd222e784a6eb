/*
 * Builds a horizontal role row once in the constructor and refills it on each bindRole call, so
 * one view can be reused for different roles. bindRole keeps the item in role, and the click
 * listener set up in the constructor reads role.author only at tap time, so a tap opens the role
 * last bound. The avatar sits at the left, a weighted text column takes the remaining width, and
 * the fans count ends the row.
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
import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * One row of the role list: avatar, name, label, description and fans count; a tap opens the role.
 * The role's fields sit in CardItem as the role parsers fill it: author = actor id, title = avatar,
 * desc = name, tag = description, count = fans, link = label.
 */
public class RoleContentView extends LinearLayout {
    public RoundImageView avatarView;
    public TextView nameView;
    public TextView labelView;
    public TextView descView;
    public TextView countView;
    public CardListItem.CardItem role;

    public RoleContentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        setPadding(0, pad / 2, 0, pad / 2);
        int size = ResourceUtil.getDimen(R.dimen.dp_48);
        avatarView = new RoundImageView(context);
        // A radius of half the avatar's side makes it a circle.
        avatarView.setRadius(size / 2);
        addView(avatarView, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all the width left over after the avatar and
        // the count.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = pad / 2;
        addView(texts, textsParams);
        LinearLayout nameRow = new LinearLayout(context);
        texts.addView(nameRow);
        nameView = new TextView(context);
        nameRow.addView(nameView);
        labelView = new TextView(context);
        labelView.setPadding(pad / 2, 0, 0, 0);
        nameRow.addView(labelView);
        descView = new TextView(context);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(descView);

        countView = new TextView(context);
        addView(countView);
        setOnClickListener(v -> {
            // A tap before the first bindRole finds role null and does nothing.
            if (role != null) {
                RouteLauncher.openRoleDetail(role.author);
            }
        });
    }

    public void bindRole(String worldId, CardListItem.CardItem item) {
        role = item;
        ImageLoader.load(item.title).into(avatarView);
        nameView.setText(item.desc);
        labelView.setText(item.link);
        // With no label the view is gone, so the name is not followed by an empty padded gap.
        labelView.setVisibility(TextUtils.isEmpty(item.link) ? GONE : VISIBLE);
        descView.setText(item.tag);
        countView.setText(String.valueOf(item.count));
    }
}
