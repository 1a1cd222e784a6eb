/*
 * Measures, lays out and draws paragraph-comment tags: a rounded stroke background holding either
 * an attitude icon, for highlighted tags, or a count capped at "99+". The constructor measures tag
 * sizes from the paint once, reports the widest tag plus margin to ReadContext.setTagSize and
 * applies the current night-mode setting. computeLayout fills the rectangles and returns the text
 * anchor that drawBackground, drawTag and drawText then use. applyTheme recolours strokes and
 * icons when the mode changes.
 */
package reader.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import res.Dimens;

import app.drawable.DrawableUtil;
import app.drawable.TextStyleUtil;

/**
 * 责任:
 * 1、段落标签计算（摆放）。
 * 2、标签图标与数量绘制。
 * 3、高亮背景绘制。
 *
 */
public class ParagraphTagDrawer {
    // backgrounds
    public final GradientDrawable strokeDrawable = new GradientDrawable();
    public final GradientDrawable hotStrokeDrawable;

    // text count
    public final int textColor = ResourceUtil.getColor(R.color.Reading_Text_40);
    public final int textColorNight = ResourceUtil.getColor(R.color.Reading_Text_40_night);
    public final int hotColor = ResourceUtil.getColor(R.color.Reading_HotParagraph);
    public final int hotColorNight = ResourceUtil.getColor(R.color.Reading_HotParagraph_night);
    public final Paint paint; // 数量画笔

    // tag icon
    public final Drawable cao;
    public final Drawable caoHot;
    public final Drawable geng;
    public final Drawable gengHot;
    public final Drawable zan;
    public final Drawable zanHot;

    // tag sizes
    public static final int TAG_MARGIN = Dimens.SPACING;
    public static final int PADDING = Dimens.SPACING_SMALL;
    public static final int RADIUS = Dimens.CORNER_RADIUS;

    public static final int TEXT_SIZE = Dimens.TEXT_SIZE_SMALL; // 数量字号
    public static final int TEXT_PADDING_H = Dimens.SPACING;
    public static final int TEXT_PADDING_V = Dimens.SPACING_SMALL;

    public static final int ICON_WIDTH = Dimens.ICON_WIDTH;
    public static final int ICON_HEIGHT = Dimens.TEXT_SIZE_SMALL;

    public final int tagWidth;
    public final int tagWidthOneDigit;
    public final int tagWidthTwoDigits;
    public final int tagWidthThreeDigits;
    public final int tagHeight;
    public final int tagHeightHighlight;

    // 绘制text坐标
    public final float baselineOffset;

    public int tagTotalWidth;

    public ParagraphTagDrawer() {
        // Eight radii in corner pairs, clockwise from top-left: top-left, top-right and
        // bottom-right are rounded, and bottom-left is square.
        strokeDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, 0, 0});
        hotStrokeDrawable = new GradientDrawable();
        hotStrokeDrawable.setCornerRadii(new float[]{RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, 0, 0});

        // 文字画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        // Centre alignment makes drawText's x the middle of the text, which computeLayout returns
        // as cx.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE);
        paint.setTypeface(TextStyleUtil.typeface);
        tagWidth = PADDING * 2 + ICON_WIDTH;
        // Count widths come from sample strings, "88+" standing for the three-character "99+" that
        // formatCount produces above 99.
        tagWidthOneDigit = PADDING * 2 + (int) paint.measureText("8") + TEXT_PADDING_H * 2;
        tagWidthTwoDigits = PADDING * 2 + (int) paint.measureText("88") + TEXT_PADDING_H * 2;
        tagWidthThreeDigits = PADDING * 2 + (int) paint.measureText("88+") + TEXT_PADDING_H * 2;

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // A plain tag's height comes from the font's ascent-to-descent height; a highlighted tag's
        // height comes from ICON_HEIGHT.
        tagHeight = PADDING * 2 + (int) textHeight + TEXT_PADDING_V * 2;
        tagHeightHighlight = PADDING * 2 + ICON_HEIGHT + TEXT_PADDING_V * 2;
        // fm.ascent是负数，取相反数
        baselineOffset = -fm.ascent - textHeight / 2;

        // Each icon is loaded twice and mutated, so the plain and hot copies hold separate colour
        // filters.
        cao = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_cao).mutate();
        caoHot = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_cao).mutate();
        geng = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_geng).mutate();
        gengHot = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_geng).mutate();
        zan = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_zan).mutate();
        zanHot = DrawableUtil.getDrawable(R.drawable.ic_paragraph_tag_zan).mutate();

        // Reserved space: the margin plus the wider of the icon tag and the three-digit tag, with
        // the taller of the two heights.
        tagTotalWidth = TAG_MARGIN + Math.max(tagWidth, tagWidthThreeDigits);
        ReadContext.setTagSize(tagTotalWidth, Math.max(tagHeightHighlight, tagHeight));
        applyTheme(ReadSettings.isNightMode());
    }

    private int pickColor(boolean highlight) {
        // Night mode is read at draw time, while strokes and icons keep the colours from the last
        // applyTheme.
        return highlight ? ReadSettings.isNightMode() ? hotColorNight : hotColor : ReadSettings.isNightMode() ? textColorNight : textColor;
    }

    private String formatCount(int count) {
        // Example: 150 shows as "99+", 42 as "42".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public boolean isValidType(int type) {
        return type >= 1 && type <= 4;
    }

    private float baselineY(float y) {
        return baselineOffset + y;
    }

    /**
     * 绘制标签背景
     */
    public void drawBackground(Canvas canvas, boolean highlight, Rect contentRect) {
        if (contentRect == null) {
            return;
        }
        GradientDrawable background = highlight ? hotStrokeDrawable : strokeDrawable;
        background.setBounds(contentRect);
        background.draw(canvas);
    }

    /**
     * 绘制草、更、赞标签图标。
     */
    public void drawTag(Canvas canvas, Rect tagRect, int type, boolean highlight) {
        if (tagRect == null) {
            return;
        }
        Drawable drawable = getTagDrawable(type, highlight);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(tagRect);
        drawable.draw(canvas);
    }

    /**
     * 绘制数量标签
     */
    public void drawText(Canvas canvas, int content, float textCenterX, float baselineY, boolean highlight) {
        paint.setColor(pickColor(highlight));
        canvas.drawText(formatCount(content), textCenterX, baselineY, paint);
    }

    @Nullable
    public Drawable getTagDrawable(int type, boolean highlight) {
        // set draw icon
        return type == 1 ? highlight ? caoHot : cao :
                type == 2 ? highlight ? gengHot : geng :
                        type == 4 ? highlight ? zanHot : zan : null;
    }

    /**
     * 应用主题
     */
    public void applyTheme(boolean nightMode) {
        // use night mode
        strokeDrawable.setStroke(PADDING, nightMode ? textColorNight : textColor);
        hotStrokeDrawable.setStroke(PADDING, nightMode ? hotColorNight : hotColor);

        // update icons
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(nightMode ? textColorNight : textColor, PorterDuff.Mode.SRC_IN);
        cao.setColorFilter(colorFilter);
        geng.setColorFilter(colorFilter);
        zan.setColorFilter(colorFilter);

        PorterDuffColorFilter hotColorFilter = new PorterDuffColorFilter(nightMode ? hotColorNight : hotColor, PorterDuff.Mode.SRC_IN);
        caoHot.setColorFilter(hotColorFilter);
        gengHot.setColorFilter(hotColorFilter);
        zanHot.setColorFilter(hotColorFilter);
    }


    /**
     * The value passed as top is cast to int and used as the left x of the reserved area; start
     * offsets the tag within it. A tag that would reach the area's right end is moved back to end
     * there. Example: left 100, tagTotalWidth 60, margin 8, width 40: start 10 puts it at 118;
     * start 20 gives 168 ≥ 160, so it sits at 120.
     */
    @NonNull
    public float[] computeLayout(@NonNull Rect contentRect, @Nullable Rect iconRect, float top, int start, float centerY, int comment) {
        // A non-null iconRect selects the icon layout, whose width ignores the count.
        boolean isHighlight = iconRect != null;
        int tagRectLeft = (int) top;
        int next = tagRectLeft + start;
        int endX = tagRectLeft + tagTotalWidth;
        int useWidth = isHighlight ? tagWidth : comment < 10 ? tagWidthOneDigit : comment < 100 ? tagWidthTwoDigits : tagWidthThreeDigits;
        int realLeft = next + TAG_MARGIN + useWidth >= endX ? endX - useWidth : next + TAG_MARGIN;
        int currentTagHeight = isHighlight ? tagHeightHighlight : tagHeight;
        // The tag is centred on centerY, and the icon is inset by PADDING on every side, plus
        // TEXT_PADDING_V at top and bottom.
        int bottom = (int) centerY + (currentTagHeight / 2);
        contentRect.set(realLeft, bottom - currentTagHeight, realLeft + useWidth, bottom);
        if (isHighlight) {
            int contentSpace = PADDING;
            int contentTop = contentRect.top + contentSpace;
            int contentVertical = TEXT_PADDING_V;
            iconRect.set(realLeft + contentSpace, contentTop + contentVertical, contentRect.right - contentSpace, bottom - contentSpace - contentVertical);
        }
        // Returns the text centre x and the baseline that centres the count on centerY.
        float cx = contentRect.left + useWidth / 2.0F;
        float y = baselineY(centerY);
        return new float[]{cx, y};
    }
}
