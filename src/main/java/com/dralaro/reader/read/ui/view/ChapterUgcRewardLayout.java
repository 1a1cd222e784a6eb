/*
 * Lays out a horizontal row of equal-width sections for reward and monthly ticket, plus a third
 * section created only when the constructor gets isNoAds. The third section shows either an author
 * message or an urge count. handleClick maps touch coordinates in this layout's space to a
 * section, and each section's hit area is stretched vertically over the row's padding. The third
 * section's mode is kept in showingAuthor, and bindReward, applyTheme and updateUrge choose its
 * background from it: an outline in author mode, otherwise a filled highlight or a custom cover.
 * updateUrge changes the mode and rewrites the count text only when the mode or the cached
 * urgeCount changes.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;

import app.router.RouteLauncher;

import reader.overlay.ChapterEndController;
import reader.overlay.ReadSettings;

import res.Dimens;

import widget.TextViewFactory;

/**
 * 赞赏、月票、催更布局
 */
public class ChapterUgcRewardLayout extends LinearLayout {

    // 描边背景
    public final Drawable normalBackground;
    public final Drawable nightBackground;
    public Drawable highlightBackground;
    public Drawable highlightBackgroundNight;
    /**
     * getSectionHeight reports this fixed height. The sections themselves fill this layout's
     * height.
     */
    public final int sectionHeight = ResourceUtil.getDimen(R.dimen.dp_68);
    public Drawable customBackground;

    // 赞赏
    public ViewGroup rewardSection;
    public TextView rewardTitleView;
    public TextView rewardTipsView;
    // 月票
    public ViewGroup ticketSection;
    public TextView ticketTitleView;
    public TextView ticketTipsView;
    // 催更
    public ViewGroup urgeSection;
    public TextView urgeTitleView;
    public TextView urgeTextView;
    // 文案
    public String urgeTitle;
    public String authorTitle;
    public String authorDesc;
    // 是否显示作者的话
    public boolean showingAuthor;
    // 是否使用自定义背景
    public boolean hasCustomBackground;

    // 文字颜色
    public final int textColor80 = ResourceUtil.getColor(R.color.Reading_Text_80);
    public final int textColor80Night = ResourceUtil.getColor(R.color.Reading_Text_80_night);
    public final int textColor40 = ResourceUtil.getColor(R.color.Reading_Text_40);
    public final int textColor40Night = ResourceUtil.getColor(R.color.Reading_Text_40_night);
    // 催更数字
    public int urgeCount;

    public ChapterUgcRewardLayout(@NonNull Context context, boolean isNoAds) {
        super(context);
        // Both outline backgrounds share this corner radius and stroke width and differ only in
        // stroke colour. The filled highlights below use the same radius.
        int strokeRadius = ResourceUtil.getDimen(R.dimen.dp_22);
        int strokeWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        int strokeColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        normalBackground = ImageUtil.getShapeRoundBg(strokeWidth, strokeColor, strokeRadius, 0);
        strokeColor = ResourceUtil.getColor(R.color.Reading_Text_16_night);
        nightBackground = ImageUtil.getShapeRoundBg(strokeWidth, strokeColor, strokeRadius, 0);
        // The highlight fills exist only with isNoAds, which is also the only case in which the
        // third section is created.
        if (isNoAds) {
            highlightBackground = DrawableUtil.getRoundDrawable(
                    ResourceUtil.getColor(R.color.Reading_Bg_HighLight),
                    strokeRadius,
                    true, true);
            highlightBackgroundNight = DrawableUtil.getRoundDrawable(
                    ResourceUtil.getColor(R.color.Reading_Bg_HighLight_night),
                    strokeRadius,
                    true, true);
        }
        // -1 is the starting count. In updateUrge any negative count is shown as "--".
        urgeCount = -1;
        initViews(context, isNoAds);
    }

    /**
     * The bottom padding is added to the section's bottom, so taps in the row's bottom padding
     * still hit the section.
     */
    private int getBottomEdge(ViewGroup section) {
        return section.getBottom() + getPaddingBottom();
    }

    /**
     * Likewise, the top edge reaches up over the row's top padding. For example, a section top of
     * 30 with padding 30 gives 0.
     */
    private int getTopEdge(ViewGroup section) {
        return section.getTop() - getPaddingTop();
    }

    /**
     * The cover background is used only when it is enabled and has been built; otherwise the plain
     * highlight is used.
     */
    private Drawable getSectionBackground() {
        return hasCustomBackground && customBackground != null ? customBackground : highlightBackground;
    }

    private void initViews(Context context, boolean isNoAds) {
        int titleTextSize = Dimens.textSizeSectionTitle;
        int tipsTextSize = Dimens.textSizeTips;
        int verticalMargin = Dimens.spacing;
        setOrientation(HORIZONTAL);
        // handleClick adds this vertical padding back into each section's hit area.
        setPadding(0, verticalMargin, 0, verticalMargin);
        int titleTopMargin = ResourceUtil.getDimen(R.dimen.dp_7);
        int tipsBottomMargin = ResourceUtil.getDimen(R.dimen.dp_5);

        rewardSection = new FrameLayout(context);
        // A width of 0 with weight 1 shares the row's width equally among the sections: three with
        // isNoAds, otherwise two.
        LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(0, -1, 1);
        addView(rewardSection, llps);

        rewardTitleView = TextViewFactory.create(context);
        rewardTitleView.getPaint().setFakeBoldText(true);
        rewardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        rewardTitleView.setText(R.string.read_chapter_tail_reward_title);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(-2, -2);
        lps.topMargin = titleTopMargin;
        lps.gravity = Gravity.CENTER_HORIZONTAL;
        rewardSection.addView(rewardTitleView, lps);

        rewardTipsView = TextViewFactory.create(context);
        rewardTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        rewardTipsView.setText(R.string.read_chapter_tail_reward_tips);
        lps = new FrameLayout.LayoutParams(-2, -2);
        // In each section the tips text sits at the bottom and the title at the top.
        lps.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lps.bottomMargin = tipsBottomMargin;
        rewardSection.addView(rewardTipsView, lps);

        ticketSection = new FrameLayout(context);
        llps = new LinearLayout.LayoutParams(0, -1, 1);
        llps.leftMargin = Dimens.spacing;
        addView(ticketSection, llps);

        ticketTitleView = TextViewFactory.create(context);
        ticketTitleView.getPaint().setFakeBoldText(true);
        ticketTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        ticketTitleView.setText(R.string.month_ticket);
        lps = new FrameLayout.LayoutParams(-2, -2);
        lps.topMargin = titleTopMargin;
        lps.gravity = Gravity.CENTER_HORIZONTAL;
        ticketSection.addView(ticketTitleView, lps);

        ticketTipsView = TextViewFactory.create(context);
        ticketTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        ticketTipsView.setText(R.string.read_chapter_tail_ticket_tips);
        lps = new FrameLayout.LayoutParams(-2, -2);
        lps.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lps.bottomMargin = tipsBottomMargin;
        ticketSection.addView(ticketTipsView, lps);

        if (isNoAds) {
            urgeTitle = ResourceUtil.getString(R.string.read_chapter_tail_urge_title);
            authorTitle = ResourceUtil.getString(R.string.read_chapter_author_title);
            authorDesc = ResourceUtil.getString(R.string.read_chapter_author_desc);
            // The third section starts in author mode showing the author texts. urgeTitle is kept
            // for when updateUrge switches to urge mode.
            showingAuthor = true;
            urgeSection = new FrameLayout(context);
            llps = new LinearLayout.LayoutParams(0, -1, 1);
            llps.leftMargin = Dimens.spacing;
            addView(urgeSection, llps);

            urgeTitleView = TextViewFactory.create(context);
            urgeTitleView.getPaint().setFakeBoldText(true);
            urgeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            urgeTitleView.setText(authorTitle);
            lps = new FrameLayout.LayoutParams(-2, -2);
            lps.topMargin = titleTopMargin;
            lps.gravity = Gravity.CENTER_HORIZONTAL;
            urgeSection.addView(urgeTitleView, lps);

            urgeTextView = TextViewFactory.create(context);
            urgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
            urgeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            urgeTextView.setText(authorDesc);
            // This text spans the full section width and centres its text, so a wrapped message
            // stays centred.
            lps = new FrameLayout.LayoutParams(-1, -2);
            lps.gravity = Gravity.BOTTOM;
            lps.bottomMargin = tipsBottomMargin;
            urgeSection.addView(urgeTextView, lps);
        }
    }

    public int getSectionHeight() {
        return sectionHeight;
    }

    public void bindReward(boolean isNoAds, ThemeSettings settings) {
        if (!isNoAds) {
            return;
        }
        // Nothing happens without the third section's setup, which only isNoAds provides.
        hasCustomBackground = settings != null && settings.hasCustomBackground();
        // The cover drawable is built on the first call that finds a custom background and reused
        // after that. settings is non-null here because hasCustomBackground is true.
        if (hasCustomBackground && customBackground == null) {
            customBackground = DrawableUtil.getRoundDrawable(
                    settings.cover.coverUrl,
                    ResourceUtil.getDimen(R.dimen.dp_22),
                    true, true);
        }
        // The new background is applied only in urge mode; in author mode the outline stays.
        if (urgeSection != null && !showingAuthor) {
            urgeSection.setBackground(getSectionBackground());
        }
    }

    public void applyTheme(boolean night) {
        rewardSection.setBackground(night ? nightBackground : normalBackground);
        rewardTitleView.setTextColor(night ? textColor80Night : textColor80);
        rewardTipsView.setTextColor(night ? textColor40Night : textColor40);

        ticketSection.setBackground(night ? nightBackground : normalBackground);
        ticketTitleView.setTextColor(night ? textColor80Night : textColor80);
        ticketTipsView.setTextColor(night ? textColor40Night : textColor40);

        if (urgeSection != null) {
            // In author mode the section gets the outline for the mode. In urge mode it gets the
            // night highlight at night, and during the day the cover or the highlight.
            urgeSection.setBackground(night ? (showingAuthor ? nightBackground : highlightBackgroundNight) : (showingAuthor ? normalBackground : getSectionBackground()));
            urgeTitleView.setTextColor(night ? textColor80Night : textColor80);
            urgeTextView.setTextColor(night ? textColor40Night : textColor40);
        }
    }

    public boolean handleClick(ChapterEndController.ChapterEndListener callback, int chapterId, int x, int y, String bookAuthorId) {
        // Sections are tested in order: reward, ticket, then the optional third. Horizontal bounds
        // are the section's own; vertical bounds include the row padding.
        if (x >= rewardSection.getLeft() && x <= rewardSection.getRight() && y >= getTopEdge(rewardSection) && y <= getBottomEdge(rewardSection)) {
            if (callback != null) {
                // The reward section reports false and the ticket section reports true on the same
                // listener call.
                callback.onCommentCountChanged(chapterId, false);
            }
            return true;
        }
        if (x >= ticketSection.getLeft() && x <= ticketSection.getRight() && y >= getTopEdge(ticketSection) && y <= getBottomEdge(ticketSection)) {
            if (callback != null) {
                callback.onCommentCountChanged(chapterId, true);
            }
            return true;
        }
        if (urgeSection != null && x >= urgeSection.getLeft() && x <= urgeSection.getRight() && y >= getTopEdge(urgeSection) && y <= getBottomEdge(urgeSection)) {
            // In author mode a tap opens the book author's home page; in urge mode it calls the
            // listener.
            if (showingAuthor) {
                RouteLauncher.openUserHome(bookAuthorId);
            } else if (callback != null) {
                callback.onRewardClick(chapterId);
            }
            return true;
        }
        return false;
    }

    public void updateUrge(boolean isNoAds, boolean readConfig, int count, boolean night) {
        // Without the third section there is nothing to update.
        if (urgeSection == null || urgeTitleView == null || urgeTextView == null) {
            return;
        }
        boolean refresh = false;
        // Author mode is chosen only when isNoAds is false and readConfig is true.
        boolean showAuthor = !isNoAds && readConfig;
        if (showingAuthor != showAuthor) {
            showingAuthor = showAuthor;
            urgeSection.setBackground(night ? (showAuthor ? nightBackground : highlightBackgroundNight ) : (showAuthor ? normalBackground : getSectionBackground()));
            // The title follows the new mode. The count text is forced to refresh when switching
            // into urge mode, even if the count is unchanged.
            urgeTitleView.setText(showingAuthor ? authorTitle : urgeTitle);
            if (showAuthor) {
                urgeTextView.setText(authorDesc);
            } else {
                refresh = true;
            }
        }
        // This reads as refresh, or urge mode with a new count. For example, the first switch to
        // urge mode with count -1 shows "--", and a later count of 12 rewrites the text with 12.
        if (refresh || !showAuthor && urgeCount != count) {
            urgeCount = count;
            urgeTextView.setText(ResourceUtil.getString(R.string.read_chapter_tail_urge_count, count < 0 ? "--" : Integer.valueOf(count)));
        }
    }

}
