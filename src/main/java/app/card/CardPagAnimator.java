/*
 * Plays a Pag animation on a card through a view created lazily and added to the card. The file is
 * read from a local cache path built from the URL's hash, or downloaded to that path when it is
 * missing or unreadable. When the card has a shadow, an image layer named "shadow_shape" is
 * decoded into a bitmap that draw() paints behind the card. start() resets the flags and runs
 * loadFile then renderFile. visible turns true on the first flush with progress above zero and
 * false when the surface is destroyed. cancel() stops a pending download and blocks later
 * rendering, and release() frees the bitmap and composition.
 */
package app.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.card.ui.view.CardView;
import com.dralaro.reader.sdk.pag.BKNPAGView;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ImageUtil;

import animation.SurfaceTextureListenerAdapter;

import app.drawable.FileOps;
import app.pag.PagCacheManager;
import app.router.ToastUtil;

import java.nio.ByteBuffer;

import org.libpag.PAGFile;
import org.libpag.PAGFont;
import org.libpag.PAGImageLayer;
import org.libpag.PAGLayer;
import org.libpag.PAGTextLayer;
import org.libpag.PAGView;

import loader.PagLoader;
import task.DownloadListener;

/**
 * Card上的Pag动画渲染执行器
 */
public class CardPagAnimator {

    public final CardView card;

    public Bitmap shadowBitmap;
    public BKNPAGView pagView;

    /**
     * Source and destination rectangles for the shadow bitmap, allocated only when the card has a
     * shadow.
     */
    public Rect srcRect;
    public Rect dstRect;
    public PagLoader loader;
    // Pag已渲染出内容，draw中据此绘制阴影
    public boolean visible;
    /**
     * Set by start() and cleared by release(); CardExpander reads it to choose how to move Pag
     * progress between cards.
     */
    public boolean active;
    /**
     * Set by cancel() and reset by start(); renderFile returns early while it is true.
     */
    public boolean cancelled;

    public CardPagAnimator(@NonNull CardView card) {
        this.card = card;
    }

    public boolean isHidden() {
        return !visible;
    }

    public void cancel() {
        cancelled = true;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    public void draw(Canvas canvas) {
        // Draws the shadow only after the Pag has rendered content, while its view is visible and
        // the bitmap is still usable.
        if (card.hasShadow()
                && visible
                && card.shadowPaint != null
                && pagView != null
                && pagView.getVisibility() == View.VISIBLE
                && !ImageUtil.isRecycle(shadowBitmap)) {
            canvas.drawBitmap(shadowBitmap, srcRect, dstRect, card.shadowPaint);
        }
    }

    /**
     * 释放资源时调用
     */
    public void release() {
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        if (pagView != null) {
            // Clearing the composition drops the loaded file; the view is kept and reused by the
            // next start().
            pagView.setComposition(null);
            pagView.setVisibility(View.GONE);
        }
        active = false;
    }

    /**
     * 加载并播放Pag动画
     *
     * @param pagUrl Pag文件地址
     * @param extMsg 写入数字图层的文本
     */
    public void start(@NonNull String pagUrl, String extMsg) {
        // Any bitmap from the previous file is recycled before a new load.
        active = true;
        cancelled = false;
        if (shadowBitmap != null) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        // The rectangles are created once and reused across starts.
        if (card.hasShadow() && srcRect == null) {
            srcRect = new Rect();
            dstRect = new Rect();
        }
        if (pagView == null) {
            pagView = new BKNPAGView(card.getContext());
            pagView.setSurfaceTextureListener(new SurfaceTextureListenerAdapter() {
                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    visible = false;
                    return super.onSurfaceTextureDestroyed(surface);
                }
            });
            // The view fills the card (-1 is MATCH_PARENT), minus the shadow offsets on the right
            // and bottom so the shadow stays uncovered.
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(-1, -1);
            if (card.hasShadow()) {
                frame.rightMargin = card.shadowOffsetX;
                frame.bottomMargin = card.shadowOffsetY;
            }
            card.addView(pagView, frame);
            // In libpag a repeat count of 0 plays the animation endlessly.
            pagView.setRepeatCount(0);
            pagView.addPAGFlushListener(new PAGView.PAGFlushListener() {
                @Override
                public void onFlush() {
                    // Flips visible only once per start, on the first frame with real progress,
                    // then redraws the card so draw() adds the shadow.
                    if (!visible && pagView.isAvailable() && pagView.getProgress() > 0) {
                        visible = true;
                        card.invalidate();
                    }
                }
            });
        }
        // Hidden until the new file produces a frame.
        visible = false;
        pagView.show();
        loadFile(pagUrl, extMsg);
    }

    /**
     * 按Card尺寸更新阴影绘制区域
     */
    public void refresh() {
        updateRect();
    }

    /**
     * 同步Card的图层画笔
     */
    public void updateLayerPaint() {
        if (pagView != null) {
            pagView.setLayerPaint(card.layerPaint);
        }
    }

    private void loadFile(@NonNull String pagUrl, String extMsg) {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        // The cache file name is the URL's hashCode appended to the Pag directory.
        String path = PagCacheManager.getPagDir() + pagUrl.hashCode();
        PAGFile pagFile = null;
        if (FileUtil.isExists(path)) {
            pagFile = PAGFile.Load(path); // 文件有缓存，先读取本地文件
            // A cached file that fails to load is deleted, so it is downloaded again below.
            if (pagFile == null) {
                FileOps.delete(path);
            }
        }

        if (pagFile == null) { // 本地缓存不存在，网络获取
            // The loader is captured so that a callback from a replaced or cancelled loader is
            // ignored.
            final PagLoader current = new PagLoader(pagUrl, path);
            loader = current;
            loader.addListener(new DownloadListener() {
                @Override
                public void onComplete(Object task, boolean completed, Object tag) {
                    if (loader != current) {
                        return;
                    }
                    // A failed download renders a null composition.
                    PAGFile pagFile = completed ? PAGFile.Load(path) : null;
                    renderFile(pagFile, extMsg);
                    loader = null;
                }
            });
            loader.start();
        } else { // 本地缓存存在，直接渲染
            renderFile(pagFile, extMsg);
        }
    }

    private void renderFile(PAGFile pagFile, String extMsg) {
        if (cancelled) {
            return;
        }
        if (card.hasShadow()) {
            // The shadow layer is looked up only when the card has a shadow; a null file leaves
            // the bitmap unset.
            PAGLayer[] shadowLayer = pagFile == null ? null : pagFile.getLayersByName("shadow_shape");
            if (shadowLayer != null
                    && shadowLayer.length > 0
                    && shadowLayer[0] instanceof PAGImageLayer) {
                ByteBuffer buffer = ((PAGImageLayer) shadowLayer[0]).imageBytes();
                if (buffer != null) {
                    // Rewinds the buffer and copies its full capacity before decoding.
                    buffer.position(0);
                    byte[] temp = new byte[buffer.capacity()];
                    buffer.get(temp);
                    shadowBitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
                    if (shadowBitmap != null) {
                        srcRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                        updateRect();
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(extMsg) && pagFile != null) {
            // The font asset is registered before the text is replaced in the "Number" and
            // "Number_stoke" layers.
            PAGFont.RegisterFont(ToastUtil.getContext().getAssets(), "font/BKNType-Regular.ttf");
            PAGLayer[] number1 = pagFile.getLayersByName("Number");
            if (number1 != null && number1.length > 0 && number1[0] instanceof PAGTextLayer) {
                PAGTextLayer pagTextLayer1 = (PAGTextLayer) number1[0];
                pagTextLayer1.setText(extMsg);
            }
            PAGLayer[] number2 = pagFile.getLayersByName("Number_stoke");
            if (number2 != null && number2.length > 0 && number2[0] instanceof PAGTextLayer) {
                PAGTextLayer pagTextLayer2 = (PAGTextLayer) number2[0];
                pagTextLayer2.setText(extMsg);
            }
        }
        pagView.setComposition(pagFile);
        pagView.play();
    }

    private void updateRect() {
        // Skipped before layout; refresh() after layout fills the rectangle.
        if (card.getWidth() == 0) {
            return;
        }
        if (!ImageUtil.isRecycle(shadowBitmap) && dstRect != null) {
            // The shadow spans from its offset to the card's bottom-right corner.
            dstRect.set(card.shadowOffsetX, card.shadowOffsetY, card.getWidth(), card.getHeight());
        }
    }

}
