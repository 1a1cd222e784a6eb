/*
 * Builds the feature entries in the reading menu's bottom home panel: chapter comment, role list,
 * reward and vote. initView inflates the layout and sends every entry's clicks to one shared
 * listener. bind must then supply the reading context, book name, skin and owning menu, because
 * the listener ignores clicks until readInfo is set. setItemsEnabled and refreshEnabled switch
 * only the chapter comment entry on or off. applyBackground repaints all four entries with the
 * theme's card color.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeFrameLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.ReadingPresenter;
import app.router.RouteLauncher;
import app.drawable.DrawableUtil;

import engine.ReadContext;

import reader.overlay.AnimInterpolators;
import reader.overlay.ReadEngineHelper;
import reader.overlay.ThemeSettings;

import res.Dimens;

public class MenuBottomHomeLayout extends ReadSkinThemeFrameLayout {

    public ThemeLinearLayout layout;
    public ViewGroup chapterCommentItem;
    public ThemeImageView chapterCommentIcon;
    public ThemeTextView chapterCommentDesc;
    public ViewGroup roleItem;
    /**
     * Set by bind. While it is null, every click is dropped and the chapter comment entry is
     * treated as disabled.
     */
    public ReadContext readInfo;
    /**
     * Skin taken from the presenter in bind. It is null when no presenter was given, and it is
     * passed to the comment page as a simplified skin.
     */
    public ThemeSettings skinInfo;
    public String bookName;
    public MenuMainLayout mainLayout;

    public MenuBottomHomeLayout(Context context) {
        super(context);
        initView(context);
    }

    public MenuBottomHomeLayout(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public MenuBottomHomeLayout(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }

    public MenuBottomHomeLayout(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates with this view as the parent, so the layout is attached directly. The reward and
     * vote entries are not kept in fields and are looked up again by id in applyBackground.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.read_menu_bottom_home, this);

        layout = view.findViewById(R.id.menu_bottom_home_layout);
        chapterCommentItem = view.findViewById(R.id.menu_bottom_home_chapter_comment_item);
        chapterCommentItem.setOnClickListener(clickListener);
        chapterCommentIcon = chapterCommentItem.findViewById(R.id.menu_bottom_home_chapter_comment_icon);
        chapterCommentDesc = chapterCommentItem.findViewById(R.id.menu_bottom_home_chapter_comment_desc);
        roleItem = view.findViewById(R.id.menu_bottom_home_role_item);
        roleItem.setOnClickListener(clickListener);

        ViewGroup rewardItem = view.findViewById(R.id.menu_bottom_home_reward_item);
        rewardItem.setOnClickListener(clickListener);

        ViewGroup ticketItem = view.findViewById(R.id.menu_bottom_home_ticket_item);
        ticketItem.setOnClickListener(clickListener);
    }

    private void setItemsEnabled(int y) {
        // The entry is enabled only after bind and when the given chapter is not a special
        // chapter. The icon and text follow the item so that their enabled styling matches.
        boolean enabled = readInfo != null && !ReadContext.isSpecialChapter(y);
        // Compares against the item's current state, so repeated calls that give the same result
        // change nothing.
        if (enabled == chapterCommentItem.isEnabled()) {
            return;
        }
        chapterCommentItem.setEnabled(enabled);
        chapterCommentIcon.setEnabled(enabled);
        chapterCommentDesc.setEnabled(enabled);
    }

    public void refreshEnabled(int y) {
        setItemsEnabled(y);
    }

    public void bind(ReadingPresenter bookInfo, @NonNull ReadContext readInfo, MenuMainLayout mainLayout) {
        layout.setAnimInterpolator(AnimInterpolators.getDefault());
        // A null presenter leaves an empty book name and a null skin, which applySettings and the
        // comment page then receive.
        this.bookName = bookInfo == null ? "" : bookInfo.getBookName();
        this.readInfo = readInfo;
        this.mainLayout = mainLayout;
        this.skinInfo = bookInfo == null ? null : bookInfo.skinInfo;
        applySettings(this.skinInfo);
    }

    /**
     * 设置是否显示角色入口
     * @param show 是否显示角色入口
     */
    public void setRoleItemVisible(boolean show) {
        roleItem.setVisibility(show ? View.VISIBLE : View.GONE);
        // A visibility change re-runs the enable check with the current chapter id, but only once
        // bind has set readInfo.
        if (readInfo != null) {
            setItemsEnabled(readInfo.getChapterId());
        }
    }

    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            // Clicks before bind are ignored, since every route below needs the book id.
            if (readInfo == null) {
                return;
            }
            int id = v.getId();

            if (id == R.id.menu_bottom_home_chapter_comment_item) {
                // The menu is hidden before the comment page opens. The other entries leave it
                // open.
                if (mainLayout != null) {
                    mainLayout.hideMenu();
                }
                // Opens the comment composer for the current chapter id and position with no
                // paragraph, carrying the current skin.
                RouteLauncher.startReadingPublishNoParagraph(
                        readInfo.getBookId(),
                        bookName,
                        readInfo.getChapterId(), readInfo.getChapterPosition(),
                        SimpleReadSkinInfo.createSkinInfo(skinInfo)
                );
                ReadEngineHelper.reportFunctionClick(readInfo.getBookId(), "写章评");
            } else if (id == R.id.menu_bottom_home_role_item) {
                RouteLauncher.openRoleList(null, readInfo.getBookId(), true);
                ReadEngineHelper.reportFunctionClick(readInfo.getBookId(), "角色");
            } else if (id == R.id.menu_bottom_home_reward_item) {
                RouteLauncher.openRewardWithChapter(readInfo.getBookId(), readInfo.getChapterId());
                ReadEngineHelper.reportFunctionClick(readInfo.getBookId(), "打赏");
            }else if (id == R.id.menu_bottom_home_ticket_item) {
                RouteLauncher.openRewardFull(readInfo.getBookId(),readInfo.getChapterId(),false,true);
                ReadEngineHelper.reportFunctionClick(readInfo.getBookId(), "菜单栏投票");
            }
        }
    };

    public void applyBackground(ThemeSettings settings) {
        // 各入口背景使用内容卡片的颜色
        int bgColor = settings != null && settings.isCustom() ?
                settings.colors.cardColor : ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        GradientDrawable bg = DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius);
        // Each entry gets its own rounded drawable instance rather than sharing one.
        chapterCommentItem.setBackground(bg);
        roleItem.setBackground(DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius));

        ViewGroup rewardItem = findViewById(R.id.menu_bottom_home_reward_item);
        rewardItem.setBackground(DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius));

        ViewGroup ticketItem = findViewById(R.id.menu_bottom_home_ticket_item);
        ticketItem.setBackground(DrawableUtil.createRoundRect(bgColor, Dimens.cornerRadius));
    }
}
