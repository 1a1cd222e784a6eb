/*
 * Draws the comment card for one page slice: the header on the first slice, the comment items in
 * range, and the footer plus a reward strip on the last slice. The card background is chosen by
 * whether the slice starts or ends the card. handleTouch walks the same vertical order to route a
 * tap. When the paragraph ugc switch is off, only a reward layout is drawn and tested. The panel
 * also loads the user avatar into the footer and derives columnCount from the content size.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chapter.ChapterTailInfo;

import com.dralaro.reader.read.ui.view.ChapterUgcBottomLayout;
import com.dralaro.reader.read.ui.view.ChapterUgcHeaderLayout;
import com.dralaro.reader.read.ui.view.ChapterUgcItemLayout;
import com.dralaro.reader.read.ui.view.ChapterUgcRewardLayout;

import java.util.List;

import app.user.UserHelper;

import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * 章末评论和激励区域面板。
 *
 * <p>头像加载成功后不再重复加载，直到调用 {@link #resetAvatar}。</p>
 *
 * <p>{@link ChapterUgcRewardLayout}
 * 负责绘制激励信息。</p>
 * */
public class ChapterUgcPanel {
    public final CardBackgroundStyle style;
    public final ChapterUgcHeaderLayout headerLayout;
    public final ChapterUgcItemLayout itemLayout;
    public final ChapterUgcBottomLayout bottomLayout;
    public final ChapterUgcRewardLayout topRewardLayout;
    public final ChapterUgcRewardLayout bottomRewardLayout;

    /**
     * Set only on a successful load, so a failed load is retried on the next initAvatar call.
     */
    public boolean avatarLoaded;
    /**
     * Stays 0 until calculateColumns runs; after that it is at least 1.
     */
    public int columnCount;

    public ChapterUgcPanel(Context context, CardBackgroundStyle style) {
        this.style = style;

        headerLayout = new ChapterUgcHeaderLayout(context);
        itemLayout = new ChapterUgcItemLayout(context);
        bottomLayout = new ChapterUgcBottomLayout(context);
        topRewardLayout = new ChapterUgcRewardLayout(context, true);
        bottomRewardLayout = new ChapterUgcRewardLayout(context, false);
    }

    public void draw(Canvas canvas, ChapterTailInfo tailInfo, int startEvent,
                     int endEvent, boolean showAuthorArea, boolean showUrgeArea) {
        boolean nightMode = ReadSettings.isNightMode();

        // 章评开关关闭时只绘制激励区。
        if (!ReadSettings.isParagraphUgcSwitch()) {
            ChapterUgcRewardLayout appendView = chooseRewardLayout(showAuthorArea, showUrgeArea);
            if (showAuthorArea || showUrgeArea) {
                appendView.updateUrge(showAuthorArea, showUrgeArea, tailInfo.urgeCount, nightMode);
            }

            // Moves up by the layout's top padding so that its content starts at the current
            // origin.
            canvas.translate(0, -appendView.getPaddingTop());
            appendView.draw(canvas);
            return;
        }

        // 根据事件下标决定背景样式，以及是否绘制头部和底部。
        int startIndex = Math.max(0, startEvent);
        List<ChapterTailInfo.CommentItem> commentAppendList = tailInfo.comments;
        int commentCount = commentAppendList != null ? commentAppendList.size() : 0;
        boolean start = startIndex == 0;
        boolean end = endEvent < 0 || endEvent >= commentCount - 1;
        boolean hasComments = endEvent >= startIndex && endEvent < commentCount;

        // Background height is the header (or itemSpacing), plus the item heights, plus the footer
        // (or itemSpacing). The reward strip drawn later sits outside it.
        int contentHeight = start ? headerLayout.getContentHeight() : style.itemSpacing;
        if (hasComments) {
            for (int i = startIndex; i <= endEvent; i++) {
                contentHeight += commentAppendList.get(i).layout.getHeight();
            }
        }

        int backgroundHeight = contentHeight + (end ? bottomLayout.getContentHeight() : style.itemSpacing);
        Drawable background = style.getBackground(start, end);
        // The width comes from the header view, which applyContentWidth measures to the content
        // width.
        background.setBounds(0, 0, headerLayout.getWidth(), backgroundHeight);
        background.draw(canvas);

        if (start) {
            headerLayout.setData(tailInfo);
            headerLayout.draw(canvas);
            canvas.translate(0, headerLayout.getContentHeight());
        } else {
            canvas.translate(0, style.itemSpacing);
        }

        if (hasComments) {
            for (int i = startIndex; i <= endEvent; i++) {
                ChapterUgcItemLayout itemView = commentAppendList.get(i).layout;
                itemView.drawWithMode(canvas, nightMode);
                canvas.translate(0, itemView.getHeight());
            }
        }

        if (end) {
            // The footer shows its tail tip only when the chapter has at least one ugc.
            bottomLayout.setTailTip(tailInfo.ugcCount > 0);
            bottomLayout.draw(canvas);
            canvas.translate(0, bottomLayout.getContentHeight());

            ChapterUgcRewardLayout appendView = chooseRewardLayout(showAuthorArea, showUrgeArea);
            if (showAuthorArea || showUrgeArea) {
                appendView.updateUrge(showAuthorArea, showUrgeArea, tailInfo.urgeCount, nightMode);
            }
            appendView.draw(canvas);
        }
    }

    /**
     * The bottom reward layout's section height is always counted. The footer height is left out
     * when recommend info is present.
     */
    public int getFooterHeight(boolean hasRecommendCommentInfo) {
        return (hasRecommendCommentInfo ? 0 : bottomLayout.getContentHeight()) + bottomRewardLayout.getSectionHeight();
    }

    public int getHeaderHeight() {
        return headerLayout.getContentHeight();
    }

    /**
     * Either flag being true selects the top reward layout; otherwise the bottom one is used.
     */
    private ChapterUgcRewardLayout chooseRewardLayout(boolean shouldLoadUrge, boolean hasRecommendCommentInfo) {
        return shouldLoadUrge || hasRecommendCommentInfo ? topRewardLayout : bottomRewardLayout;
    }

    /**
     * Only the top reward layout receives the custom theme settings.
     */
    public void updateRewardStyle(boolean nightMode, @Nullable ThemeSettings settings) {
        topRewardLayout.bindReward(nightMode, settings);
    }

    public void initAvatar(@Nullable ChapterEndController.ChapterEndListener listener) {
        loadAvatar(listener);
    }

    private void loadAvatar(@Nullable ChapterEndController.ChapterEndListener listener) {
        if (avatarLoaded) {
            return;
        }

        // The old avatar is cleared before the request, so the footer shows no image until the
        // load succeeds.
        bottomLayout.getAvatarView().setImageDrawable(null);
        ReadEngineHelper.logInfo("用户头像, 开始设置");
        ImageLoader.load(UserHelper.getBindInfo(), new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, @NonNull Bitmap bitmap) {
                ReadEngineHelper.logInfo("用户头像, 设置成功");
                avatarLoaded = true;
                bottomLayout.getAvatarView().setImageBitmap(bitmap);
                // The chapter id -1 is passed here. The redraw is requested only while the ugc
                // switch is on, since the footer is drawn only then.
                if (listener != null && ReadSettings.isParagraphUgcSwitch()) {
                    listener.onChapterUpdated(-1, false);
                }
            }

            @Override
            public void onFailed(String url, @Nullable Drawable drawable) {
                ReadEngineHelper.logInfo("用户头像, 设置失败");
            }
        }, bottomLayout.getAvatarSize(), bottomLayout.getAvatarSize(), ImageLoader.defaultConfig());
    }

    public void setNightMode(boolean nightMode) {
        headerLayout.applyTheme(nightMode);
        bottomLayout.applyTheme(nightMode);
        bottomRewardLayout.applyTheme(nightMode);
        topRewardLayout.applyTheme(nightMode);
    }

    public void calculateColumns(int screenWidth, int screenHeight) {
        // Counts the height left after the title bar, bottom margin, header gap, header, three
        // item headers, footer and reward strip. A third of it is divided by one content block.
        // For example, 900 px left and a 100 px block give 3 columns; a negative remainder gives
        // 1.
        int availableHeight = screenHeight - ReadSettings.TITLEBAR_HEIGHT - ReadSettings.BOTTOM_MARGIN -
                style.headerGap - headerLayout.getContentHeight() -
                itemLayout.getHeaderHeight() * 3 - bottomLayout.getContentHeight() -
                bottomRewardLayout.getSectionHeight();
        columnCount = Math.max(1, (int) (availableHeight / 3f / itemLayout.getContentBlockHeight()));
    }

    public boolean handleTouch(int starIndex, int startEvent, int endEvent,
                               @Nullable ChapterEndController.ChapterEndListener listener,
                               ChapterTailInfo tailInfo, int x, int y,
                               boolean nightMode, String ugcId) {
        if (!ReadSettings.isParagraphUgcSwitch()) {
            // With the ugc switch off, a tap can hit only the reward layout and uses the raw
            // coordinates.
            return chooseRewardLayout(nightMode, !TextUtils.isEmpty(ugcId))
                    .handleClick(listener, starIndex, x, y, ugcId);
        }

        int startIndex = Math.max(0, startEvent);
        int startY;
        if (startIndex == 0) {
            // The header gets the unshifted y, because it sits at the top of the card.
            if (headerLayout.handleClick(listener, starIndex, x, y)) {
                return true;
            }
            startY = headerLayout.getContentHeight();
        } else {
            startY = style.itemSpacing;
        }
        // After this, localY is relative to the first item in range. Each miss subtracts that
        // item's height, so every item sees its own coordinates.
        int localY = y - startY;
        List<ChapterTailInfo.CommentItem> commentAppendList = tailInfo.comments;
        int commentCount = commentAppendList != null ? commentAppendList.size() : 0;
        boolean hasComments = startIndex <= endEvent && endEvent < commentCount;
        if (hasComments) {
            for (int i = startIndex; i <= endEvent; i++) {
                ChapterTailInfo.CommentItem item = commentAppendList.get(i);
                if (item.layout.handleClick(listener, starIndex, item.id, x, localY)) {
                    return true;
                }
                localY -= item.layout.getHeight();
            }
        }

        boolean isLastScreen = endEvent >= commentCount - 1;
        if (isLastScreen) {
            // The footer and then the reward strip are tested in drawing order, each with y moved
            // past the block above it.
            if (bottomLayout.handleClick(listener, starIndex, x, localY)) {
                return true;
            }
            localY -= bottomLayout.getContentHeight();
            ChapterUgcRewardLayout appendView = chooseRewardLayout(
                    nightMode, !TextUtils.isEmpty(ugcId));
            return appendView.handleClick(listener, starIndex, x, localY, ugcId);
        }

        return false;
    }

    /**
     * Clears the loaded flag so the avatar is requested again even after an earlier success.
     */
    public void resetAvatar(@Nullable ChapterEndController.ChapterEndListener listener) {
        avatarLoaded = false;
        loadAvatar(listener);
    }

    public void applyContentWidth(int width) {
        // Canvas 绘制不会触发 View 自己的测量/布局，所以这里手工补一次。
        ReadEngineHelper.measureAndLayout(headerLayout, width, headerLayout.getContentHeight());
        // Each view is laid out at its own content or section height, so the heights reported for
        // layout match what is drawn.
        ReadEngineHelper.measureAndLayout(bottomLayout, width, bottomLayout.getContentHeight());
        ReadEngineHelper.measureAndLayout(bottomRewardLayout, width, bottomRewardLayout.getSectionHeight());
        ReadEngineHelper.measureAndLayout(topRewardLayout, width, topRewardLayout.getSectionHeight());
    }
}
