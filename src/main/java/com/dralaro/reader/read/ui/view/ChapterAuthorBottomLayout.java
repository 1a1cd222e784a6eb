/*
 * Draws a one-row strip with a reply count beside a comment icon and a like count beside a like
 * icon at the right edge, all painted directly on the canvas rather than through child views.
 * layoutContent places text and icons from right to left once the width is known, and it is re-run
 * after data, padding, size or like-state changes. onDraw paints those positions. handleClick
 * hit-tests the like icon and hands off to doLike, which toggles the like state on the data
 * object, plays a Lottie animation drawn through this view's canvas and notifies the listener so
 * the host can refresh.
 */
package com.dralaro.reader.read.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import android.animation.AnimatorListenerAdapter;

import app.drawable.SystemUtil;

import reader.overlay.ChapterEndController;

import app.chapter.ChapterAuthorInfo;

import app.router.ToastUtil;

import res.Dimens;

import stat.StatUtil;

public class ChapterAuthorBottomLayout extends View {
    /**
     * Layer alpha (out of 255) applied to the like animation in night mode only.
     */
    public final int alpha = 127;
    public final int height;
    public final int spacing;
    public final int iconGap;
    public final int iconSize;
    public final Paint paint;
    public final Drawable commentIcon;
    public final Drawable likeIcon;
    public final Drawable zanIcon;

    /**
     * Cached so setNightMode can skip re-tinting when the mode has not changed.
     */
    public boolean nightMode;
    /**
     * Canvas offset of the like animation, computed in doLike from the like icon's bounds after
     * re-layout.
     */
    public int animX;
    public int animY;
    /**
     * Baseline offset inside the content row only; onDraw adds the top padding to it.
     */
    public float baseline;
    public float leftTextX;
    public float rightTextX;
    public String leftText;
    public String rightText;

    /**
     * Created lazily on the first like and never added to a parent, so it is laid out by hand and
     * drawn inside onDraw.
     */
    public LottieAnimationView likeAnimView;
    public ChapterAuthorInfo bottomData;

    public ChapterAuthorBottomLayout(@NonNull Context context) {
        super(context);

        nightMode = ToastUtil.isNightMode();
        int textColor = getTextColor(nightMode);
        height = ResourceUtil.getDimen(R.dimen.dp_28);
        spacing = Dimens.MARGIN_SMALL;
        iconGap = Dimens.ICON_GAP;
        iconSize = ResourceUtil.getDimen(R.dimen.dp_14);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(Dimens.TEXT_SIZE_SMALL);
        paint.setColor(textColor);

        // Computed once, which holds because the paint's text size and the row height never change
        // afterwards.
        baseline = SystemUtil.getTextBaselineOffset(paint, height);

        // mutate() gives each icon its own drawable state, so the tints set here and in
        // setNightMode do not reach other users of the same vector resource.
        commentIcon = ImageUtil.getVectorDrawable(R.drawable.ic_common_comment).mutate();
        commentIcon.setTint(textColor);

        likeIcon = ImageUtil.getVectorDrawable(R.drawable.ic_liked).mutate();
        likeIcon.setTint(getLikeColor(nightMode));

        zanIcon = ImageUtil.getVectorDrawable(R.drawable.ic_common_zan).mutate();
        zanIcon.setTint(textColor);
    }

    private int getTextColor(boolean nightMode) {
        return ResourceUtil.getColor(nightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
    }

    private int getLikeColor(boolean nightMode) {
        return ResourceUtil.getColor(nightMode ? R.color.BranColor_Other_OrangeD_night : R.color.BranColor_Other_OrangeD);
    }

    /**
     * Includes vertical padding, and onMeasure uses it as the exact height.
     */
    public int getContentHeight() {
        return getPaddingTop() + height + getPaddingBottom();
    }

    public void setNightMode(boolean nightMode) {
        if (this.nightMode == nightMode) {
            return;
        }
        this.nightMode = nightMode;
        int textColor = getTextColor(nightMode);
        commentIcon.setTint(textColor);
        likeIcon.setTint(getLikeColor(nightMode));
        zanIcon.setTint(textColor);
        paint.setColor(textColor);
        invalidate();
    }

    /**
     * The hit area is the like icon's bounds widened by TOUCH_SLOP on every side, with strict
     * comparisons, in this view's coordinates. A hit can still return false when doLike rejects
     * it.
     */
    public boolean handleClick(ChapterEndController.ChapterEndListener listener, int x, int y) {
        Rect rect = likeIcon.getBounds();
        final int slop = Dimens.TOUCH_SLOP;
        if (x > rect.left - slop && x < rect.right + slop
                && y > rect.top - slop && y < rect.bottom + slop) {
            return doLike(listener);
        }
        return false;
    }

    public void setData(ChapterAuthorInfo data) {
        bottomData = data;
        layoutContent();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever its mode, and height is always the padded
        // content height.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getContentHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Text and icon positions depend on padding, so they are recomputed right away.
        layoutContent();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only a bounds change needs re-layout here, because setData and setPadding already
        // re-layout themselves.
        if (changed) {
            layoutContent();
        }
    }

    /**
     * Clearing both texts first means a zero width leaves no text drawn, while the icons keep
     * their previous bounds.
     */
    private void layoutContent() {
        leftText = null;
        rightText = null;

        final int width = getWidth();
        if (width <= 0) {
            return;
        }

        // Centres the icon in the row below the top padding; for example a 28dp row with a 14dp
        // icon puts its top 7dp under the padding.
        int iconY = getPaddingTop() + (height - iconSize) / 2;

        if (bottomData != null) {
            rightText = bottomData.getLikeText();
            leftText = bottomData.getReplyText();
        }

        int iconRightX;
        // Without like text the like icon sits flush against the right padding.
        if (rightText == null) {
            iconRightX = width - getPaddingRight();
        } else {
            // Example: width 300, right padding 16 and a text 20 wide give rightTextX 264, and the
            // icon's right edge is 264 minus spacing.
            rightTextX = width - getPaddingRight() - paint.measureText(rightText);
            iconRightX = (int) rightTextX - spacing;
        }
        // Both like drawables share bounds, so switching between them never shifts the layout, and
        // handleClick can rely on likeIcon's bounds either way.
        likeIcon.setBounds(iconRightX - iconSize, iconY, iconRightX, iconY + iconSize);
        zanIcon.setBounds(iconRightX - iconSize, iconY, iconRightX, iconY + iconSize);

        // This value is the right edge of the reply text: iconGap to the left of the like icon.
        float iconCenterX = iconRightX - iconSize - iconGap;
        int iconLeftX;
        if (leftText == null) {
            iconLeftX = (int) iconCenterX;
        } else {
            leftTextX = iconCenterX - paint.measureText(leftText);
            // The comment icon sits spacing further left of the reply text, or directly at
            // iconCenterX when there is none.
            iconLeftX = (int) leftTextX - spacing;
        }
        commentIcon.setBounds(iconLeftX - iconSize, iconY, iconLeftX, iconY + iconSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paint order is the comment icon and reply text, then either the running animation or a
        // static like icon, then the like text.
        commentIcon.draw(canvas);
        final float baseline = getPaddingTop() + this.baseline;
        if (leftText != null) {
            canvas.drawText(leftText, leftTextX, baseline, paint);
        }

        // While the animation is visible it replaces the static like icon.
        if (likeAnimView != null && likeAnimView.getVisibility() == VISIBLE) {
            canvas.save();
            canvas.translate(animX, animY);
            if (nightMode) {
                // In night mode the animation is drawn into an offscreen layer at the reduced
                // alpha; the inner restore composites that layer before the outer restore undoes
                // the translation.
                canvas.saveLayerAlpha(0, 0, likeAnimView.getWidth(), likeAnimView.getHeight(), alpha);
            }
            likeAnimView.draw(canvas);
            if (nightMode) {
                canvas.restore();
            }
            canvas.restore();
        } else {
            (bottomData != null && bottomData.isSubscribed() ? likeIcon : zanIcon).draw(canvas);
        }

        if (rightText != null) {
            canvas.drawText(rightText, rightTextX, baseline, paint);
        }
    }

    /**
     * Returns true only when the like state was actually toggled.
     */
    private boolean doLike(ChapterEndController.ChapterEndListener listener) {
        if (bottomData == null) {
            return false;
        }

        // A rapid second tap is rejected and reported as unhandled.
        if (SystemUtil.isFastDoubleClick()) {
            return false;
        }

        StatUtil.logEvent("\u4f5c\u8005\u52a8\u6001", bottomData.getTopicId(), bottomData.isSubscribed());
        bottomData.toggleLike();

        // The like text can change width after the toggle, so icons are re-placed before animX and
        // animY are read from likeIcon's bounds.
        layoutContent();
        if (bottomData.isSubscribed()) {
            if (likeAnimView == null) {
                likeAnimView = new LottieAnimationView(getContext());
                final int w = Dimens.LOTTIE_WIDTH;
                final int h = ResourceUtil.getDimen(R.dimen.dp_36);
                // Manual layout gives the detached view the width and height used for positioning
                // and for the night-mode layer.
                likeAnimView.layout(0, 0, w, h);
                likeAnimView.setAnimation("lottie/feed/like.json");
                likeAnimView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        likeAnimView.getDrawable().setVisible(true, false);
                    }
                });

                // The listener captured here is the one passed on the first like; later calls with
                // another listener do not replace it.
                likeAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Notifies the listener on every animation frame, since the animation view
                        // has no parent of its own.
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });

                likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding it on completion makes onDraw fall back to the static like icon.
                        likeAnimView.setVisibility(INVISIBLE);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });
            }

            // Centres the animation horizontally on the like icon and puts its bottom MARGIN_SMALL
            // below the icon's bottom.
            animX = likeIcon.getBounds().centerX() - likeAnimView.getWidth() / 2;
            animY = likeIcon.getBounds().bottom + Dimens.MARGIN_SMALL - likeAnimView.getHeight();
            likeAnimView.setVisibility(VISIBLE);
            likeAnimView.playAnimation();
        } else if (likeAnimView != null) {
            // Unliking stops any running animation and hides it, so the static icon shows at once.
            if (likeAnimView.isAnimating()) {
                likeAnimView.cancelAnimation();
            }
            likeAnimView.setVisibility(INVISIBLE);
        }

        // Notifies the listener once for every accepted toggle, liked or unliked.
        if (listener != null) {
            listener.onRefresh();
        }
        return true;
    }
}
