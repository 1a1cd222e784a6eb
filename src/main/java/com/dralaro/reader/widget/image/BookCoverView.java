/*
 * Draws a book cover bitmap stretched over a 3:4 rounded rectangle, with a border, an optional VIP
 * badge at the bottom right, an optional audio badge at the top left and a night-mode mask. Call
 * `setCoverSize` before binding, because measurement, shader scaling and badge placement all read
 * `width`, `height` and `imageRect`. Every bind method ends in `bindCoverUrlVip`, which tries the
 * cache, then a direct lookup, and otherwise starts an async load. A finished load is cached under
 * the URL bound when it was requested, and it is shown only if that URL is still bound. A counter
 * that every bind increments makes stale VIP-background loads drop their result.
 */
package com.dralaro.reader.widget.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import app.drawable.PaletteColorPicker;

import theme.NightModeable;

import image.ImageLoadCallback;
import image.ImageLoader;

import app.audio.AudioHelper;
import res.Dimens;

public class BookCoverView extends View implements NightModeable {
    /**
     * When true, only a cover that arrives through the async load fades in. Cached or directly
     * found bitmaps are shown at full alpha.
     */
    public boolean animateOnLoad = false;

    public int width;
    public int height;
    public int borderWidth;
    /**
     * Badge size. Each background bind resets it, and a loaded background may widen it.
     */
    public int vipIconWidth = Dimens.coverWidth;
    public int vipIconHeight = Dimens.coverHeight;
    public int cornerRadius;

    public RectF imageRect;
    public RectF borderRect;
    public Paint bitmapPaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint vipPaint;
    public Paint audioPaint;
    public Paint nightMaskPaint;
    public ValueAnimator fadeAnimator;
    public Matrix shaderMatrix;

    public String coverUrl;
    public Bitmap bitmap;
    public Drawable vipIcon;
    public Drawable audioIcon;
    public Drawable placeholder;
    public boolean showVip;
    public boolean showAudio;
    public boolean nightMode;
    /**
     * Each bind increments this. Background-image callbacks compare it with their captured value
     * and return early if any bind happened since.
     */
    private int bindGeneration;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawCover(canvas);
        drawBorder(canvas);
        drawVipIcons(canvas);
        if (nightMode && nightMaskPaint != null) {
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, nightMaskPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view measures 0x0 until `setCoverSize` is
        // called.
        setMeasuredDimension(width, height);
    }

    public int getCoverHeight() {
        return height;
    }

    public void initPaints() {
        shaderMatrix = new Matrix();
        imageRect = new RectF();

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.Bg_FloatContentCard));

        borderWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        cornerRadius = ResourceUtil.getDimen(R.dimen.dp_6);
        borderRect = new RectF();
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.DividedLine));

        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setDuration(400);
        // Maps the fraction 0..1 to alpha 0..255 (0.5 gives 127) and redraws. `drawCover` paints
        // the background under the bitmap only while alpha is 0.
        fadeAnimator.addUpdateListener(animation -> {
            int alpha = (int) (animation.getAnimatedFraction() * 255);
            bitmapPaint.setAlpha(alpha);
            refreshView();
        });

        animateOnLoad = false;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        refreshView();
    }

    public void refreshView() {
        // Lets callers on any thread, such as load callbacks, request a redraw.
        if (isOnMainThread())
            invalidate();
        else
            postInvalidate();
    }

    public void setAnimateOnLoad(boolean animate) {
        animateOnLoad = animate;
    }

    /**
     * The size is the width, and the height follows 3:4 with integer division: 100 gives 133. A
     * negative size clamps to 0, which also makes `updateShader` return without changes.
     */
    public void setCoverSize(int size) {
        if (size < 0)
            size = 0;
        width = size;
        height = size * 4 / 3;
        imageRect.set(0, 0, width, height);
        // Insets the stroke rect by half the border width, so the centered stroke stays inside
        // `imageRect`. A 2px border spans 1 to width-1.
        borderRect.set(
                (int) imageRect.left + borderWidth / 2f,
                (int) imageRect.top + borderWidth / 2f,
                (int) imageRect.right - borderWidth / 2f,
                (int) imageRect.bottom - borderWidth / 2f);
        updateShader();
    }

    public void setCoverWidth(int width) {
        setCoverSize(width);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        if (this.bitmap == bitmap)
            return;

        this.bitmap = bitmap;
        // For a recycled bitmap the old shader stays on the paint, but `drawCover` then draws only
        // the background.
        if (!ImageUtil.isRecycle(bitmap))
            updateShader();
        refreshView();
    }

    private void updateShader() {
        // Needs a positive size and a usable bitmap. Otherwise the previous shader is kept.
        if (width <= 0 || height <= 0 || ImageUtil.isRecycle(bitmap)) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales each axis on its own to fill `imageRect`, so a cover that isn't 3:4 is stretched,
        // not cropped. A 300x400 bitmap drawn into 150x200 scales by 0.5 on both axes.
        float scaleY = (float) height / bitmap.getHeight();
        float scaleX = (float) width / bitmap.getWidth();
        shaderMatrix.setScale(scaleX, scaleY);
        // `setCoverSize` always puts `imageRect` at 0,0, so this translation is zero as the code
        // stands.
        shaderMatrix.preTranslate(imageRect.left, imageRect.top);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
    }

    public void setCover(String coverUrl) {
        setCover(coverUrl, false);
    }

    /** A book's cover with its corner mark: the VIP badge shows when the book has one. */
    public void setCover(String coverUrl, String cornerTag, int cornerTagStyle, String badge) {
        setCover(coverUrl, badge != null);
    }

    public void setCover(String coverUrl, boolean vip) {
        setCoverUrlVipLinear(coverUrl, vip, null);
    }

    public void setCoverUrlVipLinear(String coverUrl, boolean vip, ColorCallback callback) {
        bindCoverUrlVip(coverUrl, vip, false, callback);
    }

    public void setCoverWithAudioBackground(String coverUrl, boolean vip, String backgroundUrl, boolean audio) {
        setCoverWithBackgroundCallback(coverUrl, vip, backgroundUrl, audio, null);
    }

    public void setCoverWithBackgroundCallback(String coverUrl, boolean vip, String backgroundUrl, boolean audio, ColorCallback callback) {
        // Starts from the default badge and size, so a background from an earlier bind does not
        // carry over when this one has none or fails.
        placeholder = DrawableUtil.getDrawable(R.drawable.ic_angle_vip);
        vipIconWidth = Dimens.coverWidth;
        vipIconHeight = Dimens.coverHeight;
        // Captured so this load's callbacks can tell whether another bind has happened.
        // `bindCoverUrlVip` also increments the counter.
        final int generation = ++bindGeneration;
        if (vip && !TextUtils.isEmpty(backgroundUrl)) {
            int size = Dimens.coverHeight;
            ImageLoader.loadBitmap(backgroundUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, @NonNull Bitmap img) {
                    // A later bind has replaced this one, so its background is dropped.
                    if (generation != bindGeneration) return;
                    placeholder = new BitmapDrawable(getResources(), img);
                    vipIconWidth = Dimens.coverHeight;
                    vipIconHeight = Dimens.coverHeight;
                    // 调整vip标的大小
                    if (!TextUtils.isEmpty(backgroundUrl)) {
                        // Widens the badge by the background's w/h query parameters. With height
                        // 40 and w=90&h=30 the width becomes 40*90/30 = 120, capped at
                        // `maxCoverWidth`. A missing or zero value keeps it square.
                        Uri uri = Uri.parse(backgroundUrl);
                        String backgroundSizeW = uri.getQueryParameter("w");
                        String backgroundSizeH = uri.getQueryParameter("h");
                        if (backgroundSizeW != null & backgroundSizeH != null) {
                            int w = AmountParser.parseInt(backgroundSizeW, 0);
                            int h = AmountParser.parseInt(backgroundSizeH, 0);
                            if (w != 0 && h != 0) {
                                vipIconWidth = vipIconHeight * w / h;
                                vipIconWidth = Math.min(vipIconWidth, Dimens.maxCoverWidth);
                            }
                        }
                    }
                    // The badge shows only once its background has loaded. A failed load binds the
                    // cover with no badge.
                    bindCoverUrlVip(coverUrl, true, audio, callback);
                }

                @Override
                public void onFailure(String url, @Nullable Drawable drawable) {
                    if (generation != bindGeneration) return;
                    bindCoverUrlVip(coverUrl, false, audio, callback);
                }
            }, size, size, Bitmap.Config.ARGB_8888);
        } else {
            bindCoverUrlVip(coverUrl, false, audio, callback);
        }
    }

    public void setCoverWithFlags(String coverUrl, boolean vip, boolean audio) {
        bindCoverUrlVip(coverUrl, vip, audio, null);
    }

    public void bindCoverUrlVip(String coverUrl, boolean vip, boolean audio, ColorCallback callback) {
        // Makes any pending background callback from an earlier bind return early.
        bindGeneration++;
        // The formatted URL keys the cache and the staleness check. The raw URL is what
        // `loadCover` fetches and what the palette colors are stored under.
        String formattedUrl = AudioHelper.formatUrl(coverUrl);
        if (TextUtils.equals(this.coverUrl, formattedUrl)) {
            boolean previousVip = this.showVip;
        }

        showVip = vip;
        if (vip) {
            // `setupVipIcon` reads `imageRect` and the current `placeholder`, so size and
            // background must be set before this point.
            setupVipIcon();
        }

        showAudio = audio;
        if(audio){
            // `setupAudioIcon` returns early once `audioIcon` exists, so the bounds from its first
            // call are kept.
            setupAudioIcon();
        }
        this.coverUrl = formattedUrl;
        // Stops any fade from an earlier load, so a cached bitmap is never drawn partly
        // transparent.
        fadeAnimator.cancel();
        bitmapPaint.setAlpha(255);

        int w = (int) imageRect.width();
        int h = (int) imageRect.height();
        // Tries the memory cache first, keyed by URL and rect size, then a direct lookup. The
        // async load starts only if neither yields a usable bitmap.
        bitmap = ImageLoader.getCachedBitmap(this.coverUrl, w, h);
        if (ImageUtil.isRecycle(bitmap)) {
            bitmap = ImageLoader.getBitmap(this.coverUrl, w, h);
        }

        // An empty URL with no bitmap takes the else branch: `updateShader` returns early, only
        // the background is drawn, and the callback still gets whatever `loadColor` returns.
        if (ImageUtil.isRecycle(bitmap) && !TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl, callback);
        } else {
            updateShader();
            refreshView();
            if (callback != null) {
                // Slots 1 and 3 are the keys `loadCover` saves extracted colors under, so a cached
                // cover reuses the colors computed on its first load.
                callback.onSecondaryColor(PaletteColorPicker.loadColor(coverUrl, 1));
                callback.onPrimaryColor(PaletteColorPicker.loadColor(coverUrl, 3));
            }
        }
    }

    private void loadCover(String coverUrl, ColorCallback callback) {
        // Captures the formatted URL bound at request time, for use as the cache key and the
        // staleness check.
        final String currentUrl = this.coverUrl;
        ImageLoader.loadWithCallback(coverUrl, currentUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap img) {
                // 回调返回前, coverUrl 可能已发生变化, 需要利用当前加载的 coverUrl 缓存图片
                ImageLoader.cacheBitmap(currentUrl, (int) imageRect.width(), (int) imageRect.height(), img);
                // 若当前返回的图片仍是需要展示的
                if (TextUtils.equals(currentUrl, BookCoverView.this.coverUrl) && !ImageUtil.isRecycle(img) && ImageUtil.isRecycle(bitmap)) {
                    // The condition also requires that no usable bitmap is shown yet, so a late
                    // result never replaces a cover already drawn.
                    bitmap = img;
                    if (animateOnLoad) {
                        // The fade starts from alpha 0, since its first update sets alpha from the
                        // fraction.
                        fadeAnimator.start();
                    }
                    updateShader();
                    refreshView();
                }

                // Color extraction runs on every successful load, whatever the check above
                // decided. Each result is saved under the raw URL and then handed to the callback.
                if (callback != null) {
                    PaletteColorPicker.extractColor(coverUrl, img, 1, new PaletteColorPicker.ColorResultCallback() {
                        @Override
                        public void onColorResult(int color) {
                            PaletteColorPicker.saveColor(coverUrl, 1, color);
                            callback.onSecondaryColor(color);
                        }
                    });

                    PaletteColorPicker.extractColor(coverUrl, img, 3, new PaletteColorPicker.ColorResultCallback() {
                        @Override
                        public void onColorResult(int color) {
                            PaletteColorPicker.saveColor(coverUrl, 3, color);
                            callback.onPrimaryColor(color);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String url, @Nullable Drawable drawable) {

            }
        }, (int) imageRect.width(), (int) imageRect.height(), Bitmap.Config.RGB_565);
    }

    public void setCornerRadius(int cornerRadius) {
        // Takes effect on the next draw, since no redraw is requested here.
        this.cornerRadius = cornerRadius;
    }


    @Override
    public boolean setNightMode(boolean night) {
        // Returns false when the mode is unchanged. The mask paint is created once and kept after
        // leaving night mode.
        if (nightMode == night) {
            return false;
        }
        nightMode = night;
        if (nightMode) {
            if (nightMaskPaint == null) {
                nightMaskPaint = new Paint();
                nightMaskPaint.setAntiAlias(true);
                nightMaskPaint.setColor(ResourceUtil.getColor(R.color.Reading_NightImgMas));
            }
        }
        invalidate();
        return true;
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void drawCover(Canvas canvas) {
        if (ImageUtil.isRecycle(bitmap)) {
            drawBackground(canvas);
        } else {
            // Alpha is 0 only at the start of a fade, and then the background shows under the
            // bitmap.
            if (bitmapPaint.getAlpha() < 1) {
                drawBackground(canvas);
            }
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, bitmapPaint);
        }
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, backgroundPaint);
    }

    private void drawVipIcons(Canvas canvas) {
        if (showVip) {
            // Draws a shadowed rounded plate behind each badge. The shadow layer on a shape is why
            // the setup methods switch the view to a software layer.
            canvas.drawRoundRect(vipIcon.getBounds().left, vipIcon.getBounds().top, vipIcon.getBounds().right, vipIcon.getBounds().bottom, Dimens.iconCornerRadius, Dimens.iconCornerRadius, vipPaint);
            vipIcon.draw(canvas);
        }

        if (showAudio) {
            canvas.drawRoundRect(audioIcon.getBounds().left, audioIcon.getBounds().top, audioIcon.getBounds().right, audioIcon.getBounds().bottom, Dimens.iconCornerRadius, Dimens.iconCornerRadius, audioPaint);
            audioIcon.draw(canvas);
        }
    }

    private void setupVipIcon() {
        // Uses the background loaded by `setCoverWithBackgroundCallback` if one was set, and the
        // default badge otherwise.
        vipIcon = placeholder == null ? DrawableUtil.getDrawable(R.drawable.ic_angle_vip) : placeholder;
        int shadowNormalRadius = Dimens.shadowRadius;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (vipPaint == null) {
            vipPaint = new Paint();
            vipPaint.setAntiAlias(true);
            vipPaint.setColor(ResourceUtil.getColor(R.color.VIPBorder));
            vipPaint.setShadowLayer(shadowNormalRadius, 0, 0, ResourceUtil.getColor(R.color.color_0A000000));
        }

        int margin = Dimens.iconMargin;
        // 将图标与 imageRect 右对齐
        int left = (int) imageRect.right - vipIconWidth - margin;
        // For a 150x200 cover, a 40x20 badge and a margin of 4, the bounds are
        // (106,176)-(146,196).
        int top = (int) imageRect.bottom - vipIconHeight - margin;
        int right = (int) imageRect.right - margin;
        int bottom = (int) imageRect.bottom - margin;

        vipIcon.setBounds(left, top, right, bottom);
    }

    private void setupAudioIcon() {
        if(audioIcon != null) return;

        audioIcon = DrawableUtil.getDrawable(R.drawable.ic_cover_audio);
        int shadowNormalRadius = Dimens.shadowRadius;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (audioPaint == null) {
            audioPaint = new Paint();
            audioPaint.setAntiAlias(true);
            audioPaint.setShadowLayer(shadowNormalRadius, 0, 0, ResourceUtil.getColor(R.color.color_0A000000));
        }

        // `right` and `bottom` start as a width and a height, and become edges below. Covers
        // narrower than `smallCoverWidth` use the small inset and size.
        int left = Dimens.iconMargin;
        int top = Dimens.iconMargin;
        int right = Dimens.coverWidth;
        int bottom = ResourceUtil.getDimen(R.dimen.dp_15);
        // 缩略模式
        if(width < Dimens.smallCoverWidth){
            left = Dimens.iconCornerRadius;
            top = Dimens.iconCornerRadius;
            right = Dimens.smallAudioWidth;
            bottom = Dimens.smallAudioHeight;
        }
        // With an inset of 4 and a size of 30x15, the bounds are (4,4)-(34,19).
        right =  left + right;
        bottom = top + bottom;

        audioIcon.setBounds(left, top, right, bottom);
    }

    /**
     * The primary color comes from palette slot 3 and the secondary from slot 1. On the cached
     * path both are called at once, secondary first. After an async load, each is called when its
     * extraction finishes.
     */
    public interface ColorCallback {
        void onPrimaryColor(int color);

        void onSecondaryColor(int color);
    }
}
