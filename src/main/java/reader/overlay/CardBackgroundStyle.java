/*
 * Keeps the chapter-end card colors, the shared spacing values and four rectangle drawables that
 * differ only in which corners use the large radius. getBackground picks one drawable by whether a
 * card block opens and/or closes the card. updateColor and setNightMode recolor all four drawables
 * in place, so every panel holding this instance sees the change. gap and headerGap are derived
 * once in the constructor.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/**
 * 章末评论的“卡片背景 + 统一间距规则”封装。
 *
 * <p>这类配置既影响绘制，也影响 layout/高度计算，
 * {@link ChapterEndPanel} 和 {@link ChapterUgcPanel} 共用这一份。</p>
 */
public class CardBackgroundStyle {
    /**
     * Day and night colors are read from resources once, at construction, and are reused by
     * setNightMode.
     */
    public final int normalColor;
    public final int nightColor;
    public int itemSpacing;
    public int gap;

    public int headerGap;
    public final GradientDrawable fullRoundedBackground; // 唯一内容块
    public final GradientDrawable squareBackground;      // 多内容块时使用的中间矩形
    public final GradientDrawable topRoundedBackground;
    public final GradientDrawable bottomRoundedBackground;
    public int topMargin;

    public CardBackgroundStyle(Context context) {
        normalColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard);
        nightColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_night);

        this.topMargin = Dimens.sectionSpacing;
        this.itemSpacing = Dimens.itemSpacing;

        // Outer corners of the card use the section spacing value, and the inner joins between
        // blocks use the smaller corner radius.
        float largeRadius = Dimens.sectionSpacing;
        float smallRadius = Dimens.cornerRadius;

        squareBackground = new GradientDrawable();
        squareBackground.setShape(GradientDrawable.RECTANGLE);
        squareBackground.setCornerRadius(smallRadius);

        fullRoundedBackground = new GradientDrawable();
        fullRoundedBackground.setShape(GradientDrawable.RECTANGLE);
        fullRoundedBackground.setCornerRadius(largeRadius);

        topRoundedBackground = new GradientDrawable();
        topRoundedBackground.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the first four values round only the top edge.
        topRoundedBackground.setCornerRadii(new float[]{
                largeRadius, largeRadius, largeRadius, largeRadius,
                smallRadius, smallRadius, smallRadius, smallRadius});

        bottomRoundedBackground = new GradientDrawable();
        bottomRoundedBackground.setShape(GradientDrawable.RECTANGLE);
        bottomRoundedBackground.setCornerRadii(new float[]{
                smallRadius, smallRadius, smallRadius, smallRadius,
                largeRadius, largeRadius, largeRadius, largeRadius});

        // These are computed once, so later writes to itemSpacing or topMargin do not update them;
        // for example, itemSpacing 8 and topMargin 16 give headerGap 24.
        gap = itemSpacing;
        headerGap = gap + topMargin;
    }

    /**
     * The four cases are: both flags true gives full, top only gives top, bottom only gives
     * bottom, and neither gives square.
     */
    public Drawable getBackground(boolean showTop, boolean showBottom) {
        if (showTop && showBottom) return fullRoundedBackground; // 单块
        if (showTop || showBottom) {
            return !showTop ? bottomRoundedBackground : topRoundedBackground;
        } else {
            return squareBackground; // 中间块，没有上/下圆角
        }
    }

    /**
     * Acts only in night mode, where a custom style's card color replaces nightColor; in day mode
     * the drawables keep whatever color was last set.
     */
    public void updateColor(boolean nightMode, @Nullable ThemeSettings settings) {
        if (nightMode) {
            int color = settings != null && settings.isCustomStyle() ?
                    settings.readStyle.cardColor : nightColor;
            squareBackground.setColor(color);
            fullRoundedBackground.setColor(color);
            topRoundedBackground.setColor(color);
            bottomRoundedBackground.setColor(color);
        }
    }

    /**
     * Overwrites any custom color from updateColor, so updateColor has to run after this for a
     * custom night color to stay in effect.
     */
    public void setNightMode(boolean nightMode) {
        squareBackground.setColor(nightMode ? nightColor : normalColor);
        fullRoundedBackground.setColor(nightMode ? nightColor : normalColor);
        topRoundedBackground.setColor(nightMode ? nightColor : normalColor);
        bottomRoundedBackground.setColor(nightMode ? nightColor : normalColor);
    }
}
