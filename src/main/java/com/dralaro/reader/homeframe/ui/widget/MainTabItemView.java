/*
 * Draws one bottom tab with an icon above a centred label and an optional red badge dot. When not
 * selected it shows a tinted vector icon, and when selected it shows a Lottie animation stepped
 * one frame per redraw. setContent must run before layout or drawing, because layoutContent,
 * onDraw and setSelected use the icon and animation view it creates. The animation view is never
 * added to a parent; this view lays it out and draws it onto its own canvas.
 */
package com.dralaro.reader.homeframe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

public class MainTabItemView extends View {
    public boolean selected;
    public String text;
    public int backgroundColor;
    public int selectedColor;
    public int normalColor;
    public Drawable icon;
    // 红点
    public Paint badgePaint;
    public final Paint textPaint = new Paint();
    public float textY;
    public float textX;
    public Paint.FontMetrics fontMetrics;
    public LottieAnimationView animationView;
    /**
     * End frame of the loaded composition. It stays 0 until loading finishes, so until then a
     * selected tab shows frame 0 without advancing.
     */
    public int frameCount;

    public MainTabItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClickable(true);
        backgroundColor = ResourceUtil.getColor(R.color.Bg_ContentCard);
        selectedColor = ResourceUtil.getColor(R.color.Text_80);
        normalColor = ResourceUtil.getColor(R.color.Text_16);
        textPaint.setTextSize(ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();
    }

    private void layoutContent() {
        // Returns early until there is a height, text and icon, so an onLayout before setContent
        // does nothing and setContent repeats the work.
        if (getHeight() <= 0 || TextUtils.isEmpty(text) || icon == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int padding = Dimens.tabIconTextGap;
        int iconSize = Dimens.tabIconSize;
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        int iconX = (width - iconSize) / 2;
        // The icon, the gap and the text are centred vertically as one block. Example: a height of
        // 150, an icon of 60, a gap of 6 and a text height of 30 give iconY = (150 - 60 - 6 - 30)
        // / 2 = 27.
        int iconY = (int) ((height - iconSize - padding - textHeight) / 2);

        icon.setBounds(iconX, iconY, iconX + iconSize, iconY + iconSize);
        // The animation view spans from the origin to the icon's bottom-right corner, and the
        // padding pushes its content onto the icon's square.
        animationView.setPadding(iconX, iconY, 0, 0);
        animationView.layout(0, 0, iconX + iconSize, iconY + iconSize);
        textX = (width - textPaint.measureText(text)) / 2;
        // ascent is negative, so subtracting it puts the baseline one ascent below the gap.
        textY = iconY + iconSize + padding - fontMetrics.ascent;
    }

    public void setContent(int drawable, String animationName, int text) {
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(animationName);

        animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                int frame = (int) composition.getEndFrame();
                // Redraws only if the tab is selected and the end frame changed, so onDraw's frame
                // stepping can resume toward the new end.
                boolean needInvalidate = isViewSelected(MainTabItemView.this) && getFrameCount(MainTabItemView.this) != frame;
                setFrameCount(MainTabItemView.this, frame);
                if (needInvalidate) {
                    invalidate();
                }
            }
        });

        // mutate keeps the tint from affecting other drawables loaded from the same resource.
        icon = ImageUtil.getVectorDrawable(drawable).mutate();
        icon.setTint(normalColor);
        this.text = ResourceUtil.getString(text);
        layoutContent();
        invalidate();
    }

    public void setBadgeVisible(boolean visible) {
        if (visible) {
            // The paint is created on first show. Hiding only sets its alpha to 0, which onDraw
            // treats as no badge.
            if (badgePaint == null) {
                badgePaint = new Paint();
                badgePaint.setAntiAlias(true);
                badgePaint.setColor(ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
            }
            badgePaint.setAlpha(0xFF);
        } else {
            if (badgePaint != null) {
                badgePaint.setAlpha(0x00);
            }
        }
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(backgroundColor);

        if (selected) {
            animationView.draw(canvas);
            int currentFrame = animationView.getFrame();
            // Each draw advances one frame and schedules another draw until frameCount is reached,
            // so playback speed follows the redraw rate.
            if (currentFrame < frameCount) {
                animationView.setFrame(currentFrame + 1);
                invalidate();
            }
        } else {
            icon.draw(canvas);
        }

        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textX, textY, textPaint);
        }

        // 红点
        if (badgePaint != null && badgePaint.getAlpha() > 0) {
            Rect bounds = icon.getBounds();
            // Placed relative to the icon's bounds even while the animation is shown, since both
            // occupy the same square.
            canvas.drawCircle(bounds.right + Dimens.badgeOffsetX, bounds.top + Dimens.badgeRadius, Dimens.badgeRadius, badgePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutContent();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        textPaint.setColor(selected ? selectedColor : normalColor);
        textPaint.setFakeBoldText(this.selected);
        if (this.selected) {
            // Rewinds to frame 0 so each selection replays the animation from the start in onDraw.
            animationView.setFrame(0);
        }
        invalidate();
    }

    public static boolean isViewSelected(MainTabItemView view) {
        return view.selected;
    }

    public static int getFrameCount(MainTabItemView view) {
        return view.frameCount;
    }

    public static int setFrameCount(MainTabItemView view, int frameCount) {
        view.frameCount = frameCount;
        return view.frameCount;
    }

}
