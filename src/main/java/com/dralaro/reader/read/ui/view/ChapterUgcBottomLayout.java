/*
 * Builds a fixed-height footer row from child views: a divider along the top, a round avatar on
 * the left and a tail text pill filling the rest of the row. Colours for both themes are resolved
 * up front, and applyTheme only swaps between them, so the host must call it before the row is
 * themed. Any tap inside the row reports onChapterEndShow for the given chapter, and setTailTip
 * switches the pill between two messages.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;

import reader.overlay.ChapterEndController;

import res.Dimens;

import widget.TextViewFactory;

public class ChapterUgcBottomLayout extends FrameLayout {
    public final int height;
    public final int textColor;
    public final int textColorNight;
    public final int dividerColor;
    public final int dividerColorNight;
    public final int avatarSize;
    public final Drawable cardBackground;
    public final Drawable cardBackgroundNight;

    public View divider;
    public ThemeImageView avatarView;
    public boolean showingTip;
    public TextView tailText;

    public ChapterUgcBottomLayout(@NonNull Context context) {
        super(context);
        height = ResourceUtil.getDimen(R.dimen.dp_56);
        textColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        textColorNight = ResourceUtil.getColor(R.color.Reading_Text_16_night);
        // Both card backgrounds are built once so theme switches only swap references.
        cardBackground = DrawableUtil.createCardDrawable(ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light), Dimens.SPACE_SMALL, true, true);
        cardBackgroundNight = DrawableUtil.createCardDrawable(ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night), Dimens.SPACE_SMALL, true, true);
        dividerColor = ResourceUtil.getColor(R.color.DividedLine);
        dividerColorNight = ResourceUtil.getColor(R.color.DividedLine_night);
        avatarSize = ResourceUtil.getDimen(R.dimen.dp_28);

        initViews(context);
    }

    private void initViews(Context context) {
        int textSize = Dimens.TEXT_SIZE_MEDIUM;
        int margin = Dimens.SPACE_MEDIUM;

        // 分割线
        divider = new View(context);
        FrameLayout.LayoutParams paramsDivider = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.divider_line));
        paramsDivider.gravity = Gravity.TOP;
        addView(divider, paramsDivider);

        // 头像
        avatarView = new ThemeImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A radius of half the side turns the square avatar into a circle.
        avatarView.setCornerRadius(avatarSize / 2f);
        FrameLayout.LayoutParams paramsIcon = new LayoutParams(avatarSize, avatarSize);
        paramsIcon.gravity = Gravity.CENTER_VERTICAL;
        paramsIcon.leftMargin = margin;
        addView(avatarView, paramsIcon);

        // 小尾巴 tip
        tailText = TextViewFactory.createTextView(context);
        tailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tailText.setGravity(Gravity.CENTER_VERTICAL);
        tailText.setPadding(Dimens.SPACE_SMALL, 0, 0, 0);
        FrameLayout.LayoutParams paramsText = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_30));
        paramsText.gravity = Gravity.CENTER_VERTICAL;
        // The text starts after the avatar plus a small gap: margin + avatarSize + SPACE_SMALL.
        paramsText.leftMargin = margin + avatarSize + Dimens.SPACE_SMALL;
        paramsText.rightMargin = margin;
        addView(tailText, paramsText);

        // 默认显示空提示
        showingTip = true;
        setTailTip(false);
    }

    public int getContentHeight() {
        return height;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public int getAvatarSize() {
        return avatarSize;
    }

    /**
     * No colours are applied in the constructor, so the row stays unthemed until this is first
     * called.
     */
    public void applyTheme(boolean isNightMode) {
        divider.setBackgroundColor(isNightMode ? dividerColorNight : dividerColor);
        avatarView.setNightMode(isNightMode);
        tailText.setBackground(isNightMode ? cardBackgroundNight : cardBackground);
        tailText.setTextColor(isNightMode ? textColorNight : textColor);
    }

    public boolean handleClick(ChapterEndController.ChapterEndListener listener, int chapterId, int x, int y) {
        // The accepted area is x in (0, width] and y in (0, contentHeight] in this view's
        // coordinates; the tap counts as handled even with a null listener.
        if (x > 0 && x <= getWidth() && y > 0 && y <= getContentHeight()) {
            if (listener != null) {
                listener.onChapterEndShow(chapterId);
            }
            return true;
        }
        return false;
    }

    public void setTailTip(boolean hasMoreComment) {
        // The text resource changes only when the flag actually flips.
        if (hasMoreComment != showingTip) {
            tailText.setText(hasMoreComment ? R.string.read_chapter_tail_tip : R.string.read_chapter_tail_empty_tip);
            showingTip = hasMoreComment;
        }
    }
}
