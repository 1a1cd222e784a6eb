/*
 * Paints a themed background behind a ViewGroup in three layers, drawn in this order by draw: a
 * rounded GradientDrawable, the cover drawable and the image drawable. bindConfig copies insets,
 * colors, corner radii and drawables from ThemeParams and then pads the host. layout must run with
 * the host's size before draw, so that the gradient and image have bounds. The horizontal inset
 * paddingStart is applied on both sides, while paddingTop and paddingBottom inset the layers
 * vertically. updateColor changes only the gradient fill.
 */
package app.layout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import app.theme.ThemeParams;

public class BackgroundDrawer {

    public int paddingStart;
    public int paddingTop;
    public int paddingBottom;
    public ViewGroup host;
    public GradientDrawable gradient;
    public Drawable coverDrawable;
    public Drawable imageDrawable;
    // 1 顶部，2 垂直居中，3 底部
    public int imageGravity = 1;

    public BackgroundDrawer(ViewGroup host) {
        this.host = host;
    }

    public static BackgroundDrawer create(ViewGroup host) {
        return new BackgroundDrawer(host);
    }

    public void draw(Canvas canvas) {
        drawGradient(canvas);
        drawImage(canvas);
        drawCover(canvas);
    }

    /**
     * Takes the host's right and bottom edges and shrinks them by the insets. Example: 1080 by 600
     * with paddingStart 24, paddingTop 10 and paddingBottom 10 gives bounds 24, 10, 1056, 590.
     */
    public void layout(int right, int bottom) {
        int left = paddingStart;
        int top = paddingTop;
        right -= paddingStart;
        bottom -= paddingBottom;
        if (gradient != null) {
            gradient.setBounds(left, top, right, bottom);
        }
        // Cover bounds set here are replaced in drawImage, which sets its own bounds on every
        // draw.
        if (coverDrawable != null) {
            coverDrawable.setBounds(left, top, right, bottom);
        }
        if (imageDrawable != null) {
            int drawableWidth = right - left;
            // The image keeps its aspect ratio across the full inset width. A minimum size of 500
            // by 250 gives ratio 0.5, so a width of 1032 yields a height of 516.
            float ratio = imageDrawable.getMinimumHeight() / (float) imageDrawable.getMinimumWidth();
            int drawableHeight = (int) (drawableWidth * ratio);
            switch (imageGravity) {
                case 1:
                    imageDrawable.setBounds(left, top, right, top + drawableHeight);
                    break;
                case 3:
                    imageDrawable.setBounds(left, bottom - drawableHeight, right, bottom);
                    break;
                case 2:
                    int centerY = (bottom + top) / 2;
                    int halfHeight = drawableHeight / 2;
                    imageDrawable.setBounds(left, centerY - halfHeight, right, centerY + halfHeight);
                    break;
                // Any gravity other than 1, 2 or 3 gives empty bounds, so the image draws nothing.
                default:
                    imageDrawable.setBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    public void setGradient(int backgroundColor, int borderWidth, int borderColor, int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius, Drawable coverDrawable) {
        if (gradient == null) {
            gradient = new GradientDrawable();
        }
        gradient.setColor(backgroundColor);
        // GradientDrawable takes x and y radius pairs clockwise from the top-left: top-left,
        // top-right, bottom-right, bottom-left.
        gradient.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        // With a width of 0 or less no stroke call is made, so a stroke set by an earlier call on
        // the reused gradient stays.
        if (borderWidth > 0) {
            gradient.setStroke(borderWidth, borderColor);
        }
        this.coverDrawable = coverDrawable;
    }

    public void applyPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        int topPadding = 0;
        int bottomPadding = 0;
        if (host instanceof ThemedContainer) {
            topPadding = ((ThemedContainer) host).getTopPadding();
            bottomPadding = ((ThemedContainer) host).getBottomPadding();
        }
        // Host padding is the caller's padding, plus any extra from a ThemedContainer host, plus
        // this drawer's insets; the end side reuses paddingStart, matching the symmetric inset in
        // layout.
        host.setPadding(paddingStart + this.paddingStart,
                paddingTop + topPadding + this.paddingTop,
                paddingEnd + this.paddingStart,
                paddingBottom + bottomPadding + this.paddingBottom);
    }

    public void setPaddingVertical(int paddingTop, int paddingBottom) {
        this.paddingTop = Math.max(paddingTop, 0);
        this.paddingBottom = Math.max(paddingBottom, 0);
    }

    /**
     * Insets are stored first because applyPadding, called last, adds them to the host padding. A
     * null themeParams changes nothing.
     */
    public void bindConfig(ThemeParams themeParams) {
        if (themeParams == null) {
            return;
        }
        setPaddingVertical(themeParams.insetTop, themeParams.insetBottom);
        setPaddingStart(themeParams.insetHorizontal);
        setGradient(themeParams.backgroundColor, themeParams.borderWidth, themeParams.borderColor, themeParams.topLeftRadius, themeParams.topRightRadius, themeParams.bottomLeftRadius, themeParams.bottomRightRadius, themeParams.coverDrawable);
        setImage(themeParams.imageDrawable, themeParams.imageGravity);
        applyPadding(themeParams.paddingHorizontal, themeParams.paddingTop, themeParams.paddingHorizontal, themeParams.paddingBottom);
    }

    /**
     * A null drawable keeps the current image and gravity.
     */
    private void setImage(Drawable imageDrawable, int imageGravity) {
        if (imageDrawable != null) {
            this.imageDrawable = imageDrawable;
            this.imageGravity = imageGravity;
        }
    }

    private void setPaddingStart(int paddingStart) {
        this.paddingStart = Math.max(paddingStart, 0);
    }

    public void updateColor(ThemeParams themeParams) {
        if (themeParams == null) {
            return;
        }
        if (gradient != null) {
            gradient.setColor(themeParams.backgroundColor);
        }
    }

    private void drawGradient(Canvas canvas) {
        if (gradient != null) {
            gradient.draw(canvas);
        }
    }

    private void drawCover(Canvas canvas) {
        if (imageDrawable != null) {
            imageDrawable.draw(canvas);
        }
    }

    private void drawImage(Canvas canvas) {
        if (coverDrawable != null) {
            int off = coverDrawable.getIntrinsicWidth();
            // Scales only when the cover's intrinsic width is larger than the inset host width; a
            // drawable with no intrinsic width reports -1 and takes the plain branch.
            if (off > host.getWidth() - paddingStart - paddingStart) {
                canvas.save();
                // The canvas is scaled so the intrinsic width spans the host width, and bottom is
                // the host height in scaled units. Example: a 1080 by 600 host with intrinsic
                // width 2160 gives sx 0.5 and bottom 1200.
                float sx = ((float) host.getWidth() + 0) / off;
                int bottom = (int) (host.getHeight() / sx);
                canvas.scale(sx, sx);
                coverDrawable.setBounds(paddingStart, paddingTop, off - paddingStart, bottom - paddingBottom);
                coverDrawable.draw(canvas);
                // Restoring undoes the scale, so the image layer drawn next is not scaled.
                canvas.restore();
            } else {
                coverDrawable.setBounds(paddingStart, paddingTop, host.getWidth() - paddingStart, host.getHeight() - paddingBottom);
                coverDrawable.draw(canvas);
            }
        }
    }
}
