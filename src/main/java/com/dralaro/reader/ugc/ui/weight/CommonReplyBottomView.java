/*
 * Builds a horizontal bottom bar in code, with an avatar, a rounded reply-hint box that fills the
 * spare width, and a like icon with its count. initView picks every colour once from isNight. The
 * Context-plus-boolean constructor sets isNight before initView runs; the AttributeSet constructor
 * leaves it false, so day colours apply. Afterwards callers set the avatar image and the like
 * state. setLikeState also reads isNight for its colours, and setReplyBackground can swap the hint
 * background for a skin colour.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.widget.view.LikeView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

import res.Dimens;

import image.ImageLoader;

import widget.TextViewFactory;

/**
 * 公用底部回复与点赞View
 */
public class CommonReplyBottomView extends LinearLayout {

    /**
     * Read by initView when building and by setLikeState on every call. Changing it after
     * construction affects only setLikeState's colours.
     */
    public boolean isNight; // 是否夜间模式

    public ThemeImageView avatarView;
    public TextView hintText;
    public LinearLayout likeContainer;
    public LikeView likeView;
    public TextView likeCount;

    public CommonReplyBottomView(Context context, boolean isNight) {
        super(context);
        this.isNight = isNight;
        initView();
    }

    public CommonReplyBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        int dp8 = ResourceUtil.getDimen(R.dimen.dp_8);
        int AttitudeEntranceTextColor = ResourceUtil.getColor(isNight
                ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);

        int bgPublishTextColor = ResourceUtil.getColor(isNight
                ? R.color.Reading_Text_16_night : R.color.Reading_Text_16);
        int bgPublishBgColor = ResourceUtil.getColor(isNight
                ? R.color.Bg_FloatContentCardLight_night : R.color.Bg_FloatContentCardLight);

        // 底部bottomView
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Bar background is the content-card colour for the chosen mode.
        setBackgroundColor(ResourceUtil.getColor(isNight ? R.color.Bg_ContentCard_night : R.color.Bg_ContentCard));
        // 头像
        avatarView = new ThemeImageView(getContext());
        avatarView.setRadius(ResourceUtil.getDimen(R.dimen.dp_14));
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams paramAvatar = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_28),
                ResourceUtil.getDimen(R.dimen.dp_28));
        paramAvatar.leftMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        paramAvatar.rightMargin = dp8;
        avatarView.setLayoutParams(paramAvatar);
        // Night mode is passed to the avatar view only when isNight is true.
        if (isNight) {
            avatarView.setNightMode(true);
        }
        // 背景+提示文字
        hintText = TextViewFactory.createTextView(getContext());
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        // 背景
        Drawable repleyEntranceBg = ImageUtil.getShapeRoundBg(
                0, 0, ResourceUtil.getDimen(R.dimen.dp_8), bgPublishBgColor);
        hintText.setBackground(repleyEntranceBg);
        hintText.setPadding(dp8, 0, dp8, 0);
        // 文本
        hintText.setTextAppearance(getContext(), R.style.Text_Normal3);
        // A zero-effort WRAP_CONTENT width with weight 1.0 lets the horizontal LinearLayout give
        // this view all leftover space. That pushes the like container to the right edge.
        LayoutParams paramReplyEntrance = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResourceUtil.getDimen(R.dimen.dp_30), 1.0f);
        hintText.setLayoutParams(paramReplyEntrance);
        hintText.setTextColor(bgPublishTextColor);
        hintText.setText(ResourceUtil.getString(R.string.publisher_hint_give_u_opinion));
        // 大拇指
        likeView = new LikeView(getContext());
        LayoutParams paramLike = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_23),
                ResourceUtil.getDimen(R.dimen.dp_41));
        paramLike.topMargin = ResourceUtil.getDimen(R.dimen.dp_2);
        paramLike.rightMargin = ResourceUtil.getDimen(R.dimen.dp_1);
        likeView.setLayoutParams(paramLike);
        // The like icon size is set through setIconSize in addition to the dp_23 by dp_41 layout
        // box above.
        likeView.setIconSize(ResourceUtil.getDimen(R.dimen.dp_18), ResourceUtil.getDimen(R.dimen.dp_5));
        // 数字
        likeCount = TextViewFactory.createTextView(getContext());
        LayoutParams paramLikeCount = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLikeCount.gravity = Gravity.CENTER_VERTICAL;
        likeCount.setLayoutParams(paramLikeCount);
        // Same ordering as the hint text: the appearance is applied before the colour so the
        // colour wins.
        likeCount.setTextAppearance(getContext(), R.style.Text_BKN10);
        likeCount.setTextColor(AttitudeEntranceTextColor);
        // The count shows a formatted zero until setLikeState provides the real value.
        likeCount.setText(NumberFormatUtil.formatNumber(0));
        TextStyleUtil.applyNumberStyle(likeCount);
        // 点赞容器
        likeContainer = new LinearLayout(getContext());
        LayoutParams paramContainer = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paramContainer.leftMargin = dp8 * 2;
        paramContainer.rightMargin = dp8 * 2;
        likeContainer.setLayoutParams(paramContainer);
        likeContainer.addView(likeView);
        likeContainer.addView(likeCount);

        // Insertion order sets the left-to-right order: avatar, hint, like.
        addView(avatarView);
        addView(hintText);
        addView(likeContainer);
    }

    public void setAvatar(String avatar) {
        ImageLoader.load(avatar).into(avatarView);
    }

    public void setLikeState(boolean isLike, int likeNum) {
        likeView.setLiked(isLike);
        likeCount.setText(NumberFormatUtil.formatNumber(likeNum));
        // Liked picks the 80-level colour and unliked the 40-level one. Night uses the
        // Reading_*_night colours, and day uses Text_80 or Text_40.
        int likeCountColor = isLike
                ? ResourceUtil.getColor(isNight ? R.color.Reading_Text_80_night : R.color.Text_80)
                : ResourceUtil.getColor(isNight ? R.color.Reading_Text_40_night : R.color.Text_40);
        likeCount.setTextColor(likeCountColor);
    }

    public void setReplyBackground(SimpleReadSkinInfo skinInfo) {
        // A null skin keeps the current background. Otherwise a rounded rect in the skin's colour
        // with radius spacingSmall replaces the one set in initView.
        if(skinInfo != null) {
            GradientDrawable replyBg = DrawableUtil.createRoundRect(skinInfo.colorReadingBgFloatContentCardLight,
                    Dimens.spacingSmall);
            hintText.setBackground(replyBg);
        }
    }
}
