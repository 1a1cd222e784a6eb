/*
 * Builds a fixed-size follow card: a square image slot stacked above a one-line name. The image
 * slot is a FrameLayout holding both a rounded user avatar and a padded topic icon. bindData shows
 * exactly one of the two, depending on whether the item is a user. It fills the name, loads the
 * avatar bitmap asynchronously for users, and installs a click handler that opens the user's home
 * page or the topic detail page.
 */
package com.dralaro.reader.find.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;

import app.user.UserHelper;

import follow.FollowListItem;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

/**
 * @description 关注item 卡片
 */
public class FollowContentView extends LinearLayout {

    public FrameLayout container;
    public RoundImageView avatarImage;//用户头像
    public ImageView topicIcon;//话题没有头像，用默认图代替
    public TextView nameText;//名字
    /**
     * Edge of the square image slot. It also sets the card width and the decode size requested for
     * avatars.
     */
    public int avatarSize;
    public FollowContentView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int viewWidth = ResourceUtil.getDimen(R.dimen.dp_110);
        avatarSize = ResourceUtil.getDimen(R.dimen.dp_54);
        int btmOffset = ResourceUtil.getDimen(R.dimen.dp_21);
        int textHeight = ResourceUtil.getDimen(R.dimen.dp_20);
        int rOffset = ResourceUtil.getDimen(R.dimen.dp_16);
        int topOffset = ResourceUtil.getDimen(R.dimen.dp_15);
        // Width is avatarSize and height is viewWidth. If each dp_N resource is N dp, then top
        // padding 15 + slot 54 + name 20 + bottom padding 21 add up to exactly the 110 height.
        LayoutParams params = new LayoutParams(avatarSize, viewWidth);
        params.rightMargin = rOffset;
        setLayoutParams(params);
        setOrientation(VERTICAL);
        setPadding(0, topOffset, 0, btmOffset);

        container = new FrameLayout(context);
        params = new LayoutParams(avatarSize, avatarSize);
        container.setLayoutParams(params);

        avatarImage = new RoundImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        avatarImage.setLayoutParams(imageParams);
        avatarImage.setRadius(Dimens.cornerRadius);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);

        topicIcon = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        topicIcon.setLayoutParams(iconParams);
        topicIcon.setImageBitmap(ImageUtil.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.ic_topic_white)));
        int iconOffset = ResourceUtil.getDimen(R.dimen.dp_6);//话题没有头像，默认图留白
        // Insets the icon inside the slot; with 6 on each side, a 54-wide slot leaves 42 for the
        // drawable.
        topicIcon.setPadding(iconOffset, iconOffset, iconOffset, iconOffset);

        nameText = new TextView(context);
        LayoutParams textParams = new LayoutParams(avatarSize, textHeight);
        nameText.setLayoutParams(textParams);
        nameText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSizeSmall);
        nameText.setTextColor(ResourceUtil.getColor(R.color.UserName));
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);

        container.addView(avatarImage);
        // Both children fill the same slot, so visibility alone decides which one appears.
        container.addView(topicIcon);
        addView(container);
        addView(nameText);
    }

    public void bindData(FollowListItem.FollowItem info) {
        if (info.isUser) {
            nameText.setText(UserHelper.buildDisplayName(info.id, info.name));
            // Loads at the slot size with RGB_565. onFailed does nothing, so on failure the image
            // view keeps whatever bitmap it already had.
            ImageLoader.loadBitmap(info.avatar, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, @NonNull Bitmap bitmap) {
                    avatarImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String url, @Nullable Drawable drawable) {

                }
            }, avatarSize, avatarSize, Bitmap.Config.RGB_565);

            avatarImage.setVisibility(View.VISIBLE);
            topicIcon.setVisibility(View.GONE);
        } else {
            nameText.setText(info.name);
            avatarImage.setVisibility(View.GONE);
            topicIcon.setVisibility(View.VISIBLE);
            // Topics have no image of their own, so the container's background shape sits behind
            // the white icon.
            container.setBackground(ResourceUtil.getDrawable(R.drawable.shape_brancolor_main_d_radius_27));
        }
        // Each bind replaces the click listener, and the new one captures this item. It routes by
        // isUser using the same id.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (info.isUser) {
                    RouteLauncher.openUserHome(info.id);
                } else {
                    RouteLauncher.openTalkDetailResult(info.id);
                }
            }
        });
    }


}
