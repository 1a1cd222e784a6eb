/*
 * Renders one chapter-end opinion entry: a single-line title, a right-aligned like icon with its
 * count and a Lottie like animation, and multi-line content below. bindData loads an item, then
 * measures and lays the view out itself at the origin, and drawWithMode draws it. handleClick
 * takes touch coordinates in this view's space; it hit-tests the like area first and toggles the
 * like through toggleLike, and otherwise reports a click on the entry. The listener passed to
 * handleClick is kept and asked to refresh during and after the animation. Night mode is cached in
 * nightMode, and colours are reapplied only when the requested mode differs.
 */
package com.dralaro.reader.read.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.ugc.ui.weight.TopicContentChapterTextView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import android.animation.AnimatorListenerAdapter;

import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;

import reader.overlay.ChapterEndController;
import reader.overlay.ReadSettings;

import chapter.ChapterUgcData;

import res.Dimens;

import widget.TextViewFactory;

import stat.StatUtil;

/**
 * 看法及选择他人评论布局
 */
public class ChapterUgcItemLayout extends FrameLayout {

    // 文本行距
    public final int lineSpacing = Dimens.lineSpacing;
    // 横向间距，即左右边距
    public final int horizontalPadding = Dimens.paddingHorizontal;
    // 纵向间距，即上下边距
    public final int verticalPadding = Dimens.spacing;
    // 看法标题
    public TextView titleView;
    public final int titleTextSize = Dimens.textSizeTitle;
    public final int likeCountTextSize = Dimens.textSizeCount;
    public final int highlightColor = ResourceUtil.getColor(R.color.Reading_Bg_HighLightD);
    public final int highlightColorNight = ResourceUtil.getColor(R.color.Reading_Bg_HighLightD_night);
    // 看法内容
    public TopicContentChapterTextView contentView;
    public final int contentTextSize = Dimens.textSizeContent;
    public final int textColor80 = ResourceUtil.getColor(R.color.Reading_Text_80);
    public final int textColor80Night = ResourceUtil.getColor(R.color.Reading_Text_80_night);
    public final int textColor40 = ResourceUtil.getColor(R.color.Reading_Text_40);
    public final int textColor40Night = ResourceUtil.getColor(R.color.Reading_Text_40_night);
    // 一行文字的高度
    public int contentTextHeight;
    // 当前行最大字符数
    public int charsPerLine;
    // 单个汉字宽度
    public float chineseCharWidth;
    // 喜欢的状态
    public boolean liked = false;
    // 喜欢的按钮
    public ThemeLinearLayout likeRow;
    public ThemeImageView likeIcon;
    public TextView likeCountView;
    public ThemeFrameLayout iconContainer;
    public Drawable likedDrawable;
    public Drawable unlikedDrawable;
    public Drawable likedOrangeDrawable;
    public Drawable unlikedNightDrawable;
    // 点赞的lottie动画
    public LottieAnimationView likeAnimation;
    // 看法标题的行高
    public int titleHeight;

    public ChapterEndController.ChapterEndListener callback;
    // 看法数据
    public ChapterUgcData.Item item;
    public boolean nightMode;

    public ChapterUgcItemLayout(Context context) {
        super(context);
        // All four icon drawables must exist before initView, because initView sets the first icon
        // image and applyTheme then calls updateLikeIcon, which reads them. Only the liked day
        // icon is used untinted; the other three are vector drawables tinted with reading colours.
        this.likedDrawable = DrawableUtil.getDrawable(R.drawable.ic_liked);
        this.unlikedDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_common_zan, ResourceUtil.getColor(R.color.Reading_Text_40));
        this.likedOrangeDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_liked, ResourceUtil.getColor(R.color.BranColor_Other_OrangeD_night));
        this.unlikedNightDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_common_zan, ResourceUtil.getColor(R.color.Reading_Text_40_night));
        initView(context);
    }

    private void initView(Context context) {
        // The top padding is 0 because the title, the like icon and the count each add
        // verticalPadding as their own top margin.
        setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        // 看法标题
        titleView = TextViewFactory.create(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        Paint.FontMetricsInt fontMetricsInt = titleView.getPaint().getFontMetricsInt();
        // ascent is negative, so this is the full glyph height of one title line. The like icon's
        // centring, the count's row height and the content's top margin all use it.
        titleHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        LayoutParams params = new LayoutParams(-1, -2);
        // The title fills the width except for this right margin, so its single line ellipsizes
        // before it runs under the right-aligned like row.
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dp_100);
        params.topMargin = verticalPadding;
        addView(titleView, params);

        // 点赞行
        likeRow = new ThemeLinearLayout(context);
        likeRow.setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.RIGHT;
        addView(likeRow, params);

        // 图标容器
        iconContainer = new ThemeFrameLayout(context);
        LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(-2, -2);
        // The negative right margin pulls the count text left by iconOffset, so it overlaps the
        // icon container's padding.
        llps.rightMargin = -Dimens.iconOffset;
        likeRow.addView(iconContainer, llps);

        likeAnimation = new LottieAnimationView(context);
        likeAnimation.setAnimation("lottie/feed/like.json");
        // Once the composition loads, the animation drawable's visible flag is set without
        // restarting the animation.
        likeAnimation.addLottieOnCompositionLoadedListener((val) -> likeAnimation.getDrawable().setVisible(true, false));
        likeAnimation.setVisibility(View.INVISIBLE);
        LayoutParams ps = new LayoutParams(Dimens.likeAnimationWidth, ResourceUtil.getDimen(R.dimen.dp_36));
        ps.gravity = Gravity.CENTER_HORIZONTAL;
        // The 36dp animation is taller than the 14dp icon, and the negative top margin shifts it
        // up so it surrounds the icon.
        ps.topMargin = -Dimens.iconOffset;
        iconContainer.addView(likeAnimation, ps);
        // Each animation frame asks the listener to refresh. callback stays null until the first
        // handleClick, so frames before that trigger nothing.
        likeAnimation.addAnimatorUpdateListener((animation -> {
            if (callback != null) {
                callback.onRefresh();
            }
        }));
        likeAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the animation ends, the static icon takes its place again. toggleLike has
                // already switched that icon to the liked image.
                likeAnimation.setVisibility(View.INVISIBLE);
                likeIcon.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });

        // 点赞图标
        likeIcon = new ThemeImageView(context);
        likeIcon.setImageDrawable(ReadSettings.isNightMode() ? unlikedNightDrawable : unlikedDrawable);
        ps = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_14), ResourceUtil.getDimen(R.dimen.dp_14));
        ps.gravity = Gravity.CENTER_HORIZONTAL;
        // This centres the 14dp icon on the title line, which starts at verticalPadding. For
        // example, titleHeight 40 and icon 28 give (40 - 28) / 2 = 6, plus verticalPadding.
        ps.topMargin = (titleHeight - ResourceUtil.getDimen(R.dimen.dp_14)) / 2 + verticalPadding;
        iconContainer.addView(likeIcon, ps);

        // 点赞数量
        likeCountView = TextViewFactory.create(context);
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, likeCountTextSize);
        likeCountView.setGravity(Gravity.CENTER);
        // The count row is one title line tall with the same top margin, so its centred text lines
        // up with the title.
        llps = new LinearLayout.LayoutParams(-2, titleHeight);
        llps.topMargin = verticalPadding;
        likeRow.addView(likeCountView, llps);

        // 看法内容
        contentView = new TopicContentChapterTextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setLineSpacing(lineSpacing, 1);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        TextPaint paint = contentView.getPaint();
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // bottom - top includes the font's extra extent beyond ascent and descent, so it is larger
        // than the metric used for the title.
        contentTextHeight = fmi.bottom - fmi.top;
        // This is the width of one CJK glyph, which bindData divides into the usable width to get
        // charsPerLine.
        chineseCharWidth = paint.measureText("我");
        params = new LayoutParams(-1, -2);
        // The content starts below the title's top margin, the title line and one lineSpacing gap.
        params.topMargin = titleHeight + lineSpacing + verticalPadding;
        addView(contentView, params);

        // The mode is cached so that drawWithMode and bindData can skip applyTheme when the mode
        // has not changed.
        nightMode = ReadSettings.isNightMode();
        applyTheme(nightMode);
    }

    /**
     * The icon is chosen from two flags, liked and night, giving one of four drawables.
     */
    private void updateLikeIcon(boolean night) {
        Drawable target = liked ? (night ? likedOrangeDrawable : likedDrawable) : (night ? unlikedNightDrawable : unlikedDrawable);
        likeIcon.setImageDrawable(target);
    }

    /**
     * 切换点赞状态
     */
    public void toggleLike() {
        // Without a bound item there is no state to flip, so the tap does nothing.
        if (item == null) {
            return;
        }
        // The statistics event records the liked state from before the flip.
        StatUtil.onEvent("章评贴", item.id, item.liked);
        item.liked = !item.liked;
        // The view's liked flag is flipped together with the item, so bindData's comparison of
        // liked against item.liked stays consistent.
        liked = !liked;
        if (item.liked) {
            // The static icon is hidden while the animation plays. Its image is set to liked now,
            // so it is correct when onAnimationEnd shows it again.
            likeIcon.setVisibility(View.INVISIBLE);
            likeAnimation.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(ReadSettings.isNightMode() ? likedOrangeDrawable : likedDrawable);
            likeAnimation.playAnimation();
            ++item.likeCount;
        } else {
            // Unliking during a running animation stops it before the static icon is shown again.
            if (likeAnimation.isAnimating()) {
                likeAnimation.cancelAnimation();
            }
            likeAnimation.setVisibility(View.INVISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setImageDrawable(ReadSettings.isNightMode() ? unlikedNightDrawable : unlikedDrawable);
            // The count never goes below zero: 0 stays 0, and 5 becomes 4.
            item.likeCount = item.likeCount == 0 ? 0 : --item.likeCount;
        }
        likeCountView.setText(NumberFormatUtil.format(item.likeCount));
        // The changed count text can change the like row's width, so the view measures itself at
        // its current width and lays itself out at the origin before asking for a refresh.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(), MeasureSpec.AT_MOST));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * The theme is reapplied only when the requested mode differs from the cached one, and then
     * the view draws as usual.
     */
    public void drawWithMode(Canvas canvas, boolean night) {
        if (night != nightMode) {
            nightMode = night;
            applyTheme(nightMode);
        }
        super.draw(canvas);
    }

    /**
     * @return 一行看法内容，含额外行距的高度
     */
    public int getContentBlockHeight() {
        // For example, a line height of 50 plus a lineSpacing of 10 gives 60 per content line.
        return contentTextHeight + lineSpacing;
    }

    public int getHeaderHeight() {
        // This is the title line plus verticalPadding above and below it. For example, 20 + 20 +
        // 40 gives 80.
        return verticalPadding + verticalPadding + titleHeight;
    }

    public void applyTheme(boolean night) {
        // At night the Lottie animation is drawn at half opacity.
        likeAnimation.setAlpha(night ? 0.5f : 1f);
        titleView.setTextColor(night ? highlightColorNight : highlightColor);
        contentView.setTextColor(night ? textColor80Night : textColor80);
        contentView.setNightMode(night);
        likeCountView.setTextColor(night ? textColor40Night : textColor40);
        // The icon is refreshed as well, so the liked and unliked images follow the mode.
        updateLikeIcon(night);
    }

    public boolean handleClick(ChapterEndController.ChapterEndListener callback, int chapterId, String ugcId, int x, int y) {
        // Only the first non-null listener is stored. It is the one the animation listeners and
        // toggleLike use later.
        if (this.callback == null) {
            this.callback = callback;
        }
        // Before the first layout there are no bounds to test, so the touch is not consumed.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // This local variable is the icon container's parent, the like row. Adding the row,
        // container and icon offsets gives the icon's position in this view's coordinates, which
        // is the space x and y must be in.
        ViewGroup iconContainer = (ViewGroup) this.iconContainer.getParent();
        int iconLeft = iconContainer.getLeft() + this.iconContainer.getLeft() + likeIcon.getLeft();
        int iconTop = iconContainer.getTop() + this.iconContainer.getTop() + likeIcon.getTop();
        // The hit box runs from the icon's left edge across the icon and the count text, and from
        // the icon's top edge to its bottom. It is widened by touchSlop on every side. The like
        // area is tested before the whole-entry test, so taps on it never count as entry clicks.
        if (x >= iconLeft - Dimens.touchSlop && x < iconLeft + likeIcon.getWidth() + likeCountView.getWidth() + Dimens.touchSlop && y >= iconTop - Dimens.touchSlop && y <= iconTop + likeIcon.getHeight() + Dimens.touchSlop) {
            if (callback != null) {
                // This uses the listener passed to this call, not the stored one, and notifies it
                // before the like is toggled.
                callback.onUgcSubmit(chapterId, ugcId);
            }
            toggleLike();
            return true;
        }
        // Any other point inside the bounds counts as a click on the entry. x or y equal to 0 is
        // excluded.
        if (x > 0 && x <= getWidth() && y > 0 && y <= getHeight()) {
            if (callback != null) {
                callback.onUgcClick(chapterId);
            }
            return true;
        }
        return false;
    }

    public void bindData(ChapterUgcData.Item item, int maxLine, int width, boolean night) {
        this.item = item;
        boolean layout = false;
        // Each view is updated only when its text differs. A title change alone does not force a
        // new layout, because the title is a fixed one-line row.
        if (!TextUtils.equals(titleView.getText().toString(), item.title)) {
            titleView.setText(item.title);
        }
        if (contentView.getMaxLines() != maxLine) {
            contentView.setMaxLines(maxLine);
            layout = true;
        }
        if (!TextUtils.equals(contentView.getText().toString(), item.content)) {
            contentView.setContent(item.content, item.offset);
            layout = true;
        }
        if (!TextUtils.equals(likeCountView.getText().toString(), NumberFormatUtil.format(item.likeCount))) {
            likeCountView.setText(NumberFormatUtil.format(item.likeCount));
            layout = true;
        }
        // This brings the cached liked flag in line with the item. The icon is drawn for the
        // requested mode, and applyTheme below repaints it if that mode changes.
        if (liked != item.liked) {
            liked = item.liked;
            updateLikeIcon(night);
        }
        // A new layout happens when the width changed, or when maxLines, the content or the count
        // text changed.
        if (getWidth() == width && !layout) {
            // 看法加载完成，尺寸没有改变时，无需重新布局
        } else {
            // For example, width 1000 less two paddings of 20, at a character width of 40, gives 24 characters.
            charsPerLine = (int) ((width - 2 * horizontalPadding) / chineseCharWidth);
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(), MeasureSpec.AT_MOST));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        // This runs after the layout, so the colours follow the requested mode even when the
        // layout was skipped.
        if (night != nightMode) {
            nightMode = night;
            applyTheme(night);
        }
    }

}
