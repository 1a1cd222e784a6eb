/*
 * Puts the author section above the comment and reward panel inside one chapter-end block.
 * layoutItems merges both parts' event positions into one array, placing the comment events after
 * the author events. draw and handleTouch split the page's event range the same way, consuming
 * author lines first and passing the rest to ChapterUgcPanel. One CardBackgroundStyle is shared
 * with that panel. The constructor pushes its spacing into ReadContext and applies the current
 * night mode.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.chapter.ChapterTailBean;

import engine.ReadContext;

import res.Dimens;

/**
 * 章末评论只负责“算布局 + 画卡片 + 接住卡片内命中”，不管理章节数据。
 *
 * <p>这里不去请求评论、不去维护章节数据；
 * 这些都由 {@link ChapterEndController} 负责。当前类只保留：
 * 卡片背景、布局、点击命中和作者特征区在章评里的组合。</p>
 */
public class ChapterEndPanel {
    /**
     * Last laid-out inner width. It starts at 0, so the first valid layout always counts as a
     * width change.
     */
    public int contentWidth;
    public final int spacing; //作者特征区和激励/评论区之间的间距
    public final CardBackgroundStyle style;
    public final AuthorSection header; // 作者的特征区域
    public final ChapterUgcPanel panel; // 激励和评论区域

    public ChapterEndPanel(Context context) {
        this.spacing = Dimens.sectionSpacing;
        style = new CardBackgroundStyle(context);
        this.header = new AuthorSection(context);
        this.panel = new ChapterUgcPanel(context, style);

        ReadContext.initSpacing(style.gap, style.headerGap);

        applyNightMode(ReadSettings.isNightMode());
    }

    /**
     * Returns null when there is no bean or the padding uses up the width. Otherwise the flag is
     * true when either part reports a change.
     */
    public Pair<Boolean, int[]> layoutItems(@Nullable ChapterTailBean tailBean, int totalContentWidth,
                                            int paddingHorizontal) {
        int offset = 0;
        int maxWidth = totalContentWidth - 2 * paddingHorizontal;
        if (tailBean == null || maxWidth <= 0) {
            return null;
        }

        boolean nightMode = ReadSettings.isNightMode();
        boolean layoutChanged = false;

        // Only a width change re-measures the header and panel views, and it is also passed to
        // both parts so they re-measure their lines.
        if (maxWidth != contentWidth) {
            layoutChanged = true;
            header.setWidth(maxWidth);
            panel.applyContentWidth(maxWidth);
        }

        // 先排作者区，章评区的事件位置接在作者区之后，中间隔 spacing。
        contentWidth = maxWidth;
        Pair authorResult = tailBean.authorInfo.measureLines(
                maxWidth,
                layoutChanged,
                header.getLayout().getHeight());
        Pair ugcResult = tailBean.tailInfo.layout(
                maxWidth,
                layoutChanged,
                nightMode,
                panel.columnCount,
                panel.getHeaderHeight(),
                panel.getFooterHeight(false),
                panel.getFooterHeight(true));

        // Author positions are copied unchanged, and comment positions are shifted past the last
        // author position plus spacing. For example, author [40, 90], comments [0, 120] and
        // spacing 16 give an offset of 106 and a result of [40, 90, 106, 226].
        int authorEventCount = authorResult.second == null || ((int[]) authorResult.second).length <= 0
                ? 0
                : ((int[]) authorResult.second).length;
        int[] result = new int[authorEventCount + ((int[]) ugcResult.second).length];
        if (authorEventCount > 0) {
            System.arraycopy(authorResult.second, 0, result, 0, ((int[]) authorResult.second).length);
            offset = ((int[]) authorResult.second)[((int[]) authorResult.second).length - 1] + spacing;
        }
        for (int i = authorEventCount; i < result.length; i++) {
            result[i] = ((int[]) ugcResult.second)[i - authorEventCount] + offset;
        }
        return Pair.create((Boolean) authorResult.first || (Boolean) ugcResult.first, result);
    }

    public void draw(Canvas canvas, @Nullable ChapterTailBean tailBean, boolean showTopSpacing,
                     int startEvent, int endEvent, boolean hasBottomMargin, boolean hasCard) {
        if (tailBean == null) return;
        canvas.save();
        // These translations must match handleTouch, which subtracts the same padding and top
        // margin from the touch point.
        int offsetY = showTopSpacing ? style.topMargin : 0;
        canvas.translate(LineSpaceSettings.getPaddingHorizontal(), offsetY);

        if (tailBean.authorInfo.drawContent(canvas, style, header.getLayout(), startEvent, endEvent)) {
            canvas.translate(0, spacing);
        }

        // 先把作者特征事件全部消费掉，剩下的再偏移给评论区。
        int ugcEventBase = startEvent - (tailBean.authorInfo.lineHeights == null ? 0 : tailBean.authorInfo.lineHeights.length);
        int ugcEndEvent = endEvent - (tailBean.authorInfo.lineHeights == null ? 0 : tailBean.authorInfo.lineHeights.length);
        if (ugcEndEvent >= 0) {
            panel.draw(canvas, tailBean.tailInfo, ugcEventBase, ugcEndEvent, hasBottomMargin, hasCard);
        }
        canvas.restore();
    }

    /**
     * Applies custom theme colors. applyNightMode resets the card colors, so this should follow
     * it.
     */
    public void updateTheme(boolean nightMode, @Nullable ThemeSettings settings) {
        style.updateColor(nightMode, settings);
        panel.updateRewardStyle(nightMode, settings);
    }

    /**
     * Named for the listener, but its only effect is to start the avatar load with that listener.
     */
    public void setListener(@Nullable ChapterEndController.ChapterEndListener listener) {
        panel.initAvatar(listener);
    }

    public void applyNightMode(boolean nightMode) {
        style.setNightMode(nightMode);
        header.setNightMode(nightMode);
        panel.setNightMode(nightMode);
    }

    public void setContentSize(int width, int height) {
        panel.calculateColumns(width, height);
    }

    public boolean handleTouch(int pagePos, boolean showTopSpacing,
                               int startEvent, int endEvent,
                               @Nullable ChapterEndController.ChapterEndListener listener,
                               @Nullable ChapterTailBean tailBean, MotionEvent event,
                               boolean nightMode,
                               String ugcId, ThemeSettings settings) {
        // Only ACTION_UP is handled, and only inside the horizontal content band.
        if (tailBean == null || event.getAction() != MotionEvent.ACTION_UP) return false;
        int paddingLeft = LineSpaceSettings.getPaddingHorizontal();
        int x = (int) event.getX();
        if (x < paddingLeft || x > paddingLeft + contentWidth) {
            return false;
        }

        int xCoordinate = x - paddingLeft;
        int yCoordinate = (int) event.getY() - (showTopSpacing ? style.topMargin : 0);
        int[] clickPoint = new int[]{xCoordinate, yCoordinate};

        // 同一个触点先试作者特征区，未命中再试评论区，避免两块区域重复消费点击。
        if (tailBean.authorInfo.handleClick(
                pagePos,
                startEvent,
                endEvent,
                spacing,
                event,
                listener,
                clickPoint,
                settings)) return true;

        // The comment panel reads clickPoint after the author section has had it, so any change
        // the author section writes into the array carries over.
        int ugcEventBase = startEvent - (tailBean.authorInfo.lineHeights == null ? 0 : tailBean.authorInfo.lineHeights.length);
        int ugcEndEvent = endEvent - (tailBean.authorInfo.lineHeights == null ? 0 : tailBean.authorInfo.lineHeights.length);
        return ugcEndEvent >= 0 && panel.handleTouch(pagePos, ugcEventBase, ugcEndEvent, listener, tailBean.tailInfo,
                clickPoint[0], clickPoint[1], nightMode, ugcId);
    }

    public void resetAvatar(@Nullable ChapterEndController.ChapterEndListener listener) {
        panel.resetAvatar(listener);
    }
}
