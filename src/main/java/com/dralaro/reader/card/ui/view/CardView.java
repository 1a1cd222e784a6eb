/*
 * Draws a card as a frame holding a cover image, a top-start badge and a Pag layer driven by
 * CardPagAnimator. init builds the children and then calls prepare, which needs the animator
 * already made. bindData stores the card and its Pag inputs, loads the cover, and starts or stops
 * the animation. setCover ignores bitmaps for urls that are no longer current. Size changes,
 * drawing and detaching all reach the animator, and locking tints the cover through a color
 * filter.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.card.CardPagAnimator;
import app.find.model.CardItem;
import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * 卡牌：封面图（可带Pag动画与阴影），角标与锁定状态
 */
public class CardView extends FrameLayout {
    /**
     * The two card states; setCardState tints the cover only for STATE_LOCKED.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOCKED = 1;

    public CardItem cardData;
    /** Pag animation url and the text written into its number layers. */
    public String cardParams;
    /**
     * The extMsg from the last bindData, passed to the animator with the Pag url.
     */
    public String cardExtra;
    /**
     * The last bitmap loaded for the url that was current when it arrived.
     */
    public Bitmap contentBitmap;
    public CardPagAnimator pagAnimator;
    public Paint shadowPaint;
    public Paint layerPaint;
    public int shadowOffsetX;
    public int shadowOffsetY;
    public ImageView coverView;
    public TextView badgeView;
    public int cardState = STATE_NORMAL;
    public String coverUrl;

    public CardView(Context context) {
        super(context);
        init();
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Created first, since prepare calls updateLayerPaint on it.
        pagAnimator = new CardPagAnimator(this);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams coverLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margins equal the shadow extents, leaving room right and below for a shadow; here
        // both are 0.
        coverLp.rightMargin = getShadowWidth();
        coverLp.bottomMargin = getShadowHeight();
        addView(coverView, coverLp);
        badgeView = new TextView(getContext());
        badgeView.setTextColor(Color.WHITE);
        badgeView.setVisibility(GONE);
        // Hidden until setCover gets a non-empty badge.
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        prepare();
    }

    /** Paints for the shadow and the Pag layer; the shadow is offset by the shadow extents. */
    public void prepare() {
        // Clears the will-not-draw flag so the view draws itself.
        setWillNotDraw(false);
        shadowOffsetX = getShadowWidth();
        shadowOffsetY = getShadowHeight();
        // Made once, and only when a shadow extent is positive; with both at 0, as here, none is
        // made.
        if (hasShadow() && shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        // Made once; the animator updates its layer paint only at that moment.
        if (layerPaint == null) {
            layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pagAnimator.updateLayerPaint();
        }
    }

    public boolean isBigCard() {
        // The base card always uses the thumbnail in bindData.
        return false;
    }

    public int getShadowWidth() {
        return 0;
    }

    public int getShadowHeight() {
        return 0;
    }

    public boolean hasShadow() {
        // True when either extent is positive, so width 0 with height 4 counts.
        return getShadowWidth() > 0 || getShadowHeight() > 0;
    }

    public int getExtraWidth() {
        // The extra size equals the shadow size.
        return getShadowWidth();
    }

    public int getExtraHeight() {
        return getShadowHeight();
    }

    /** Shows the card's picture (the big card its full picture), and plays its Pag when there is one. */
    public void bindData(CardItem data, String pagUrl, String extMsg) {
        cardData = data;
        cardParams = pagUrl;
        cardExtra = extMsg;
        // A null card is still stored, but the cover and animation are left as they were.
        if (data == null) {
            return;
        }
        // The card's code is the badge, so an empty code hides it.
        setCover(isBigCard() ? data.picUrl : data.thumb, data.code);
        // A Pag url starts the animation with the extra text; without one the animator is
        // cancelled and then released.
        if (!TextUtils.isEmpty(pagUrl)) {
            pagAnimator.start(pagUrl, extMsg);
        } else {
            pagAnimator.cancel();
            pagAnimator.release();
        }
    }

    public void setCover(String url, String badge) {
        // Recorded before loading so the callback can tell whether its url is still current.
        coverUrl = url;
        badgeView.setText(badge);
        badgeView.setVisibility(TextUtils.isEmpty(badge) ? GONE : VISIBLE);
        ImageLoader.load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, Bitmap bitmap) {
                // A bitmap for an older url, such as after the view is rebound to another card, is
                // dropped.
                if (TextUtils.equals(loadedUrl, coverUrl)) {
                    contentBitmap = bitmap;
                    coverView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void setLocked(boolean locked) {
        setCardState(locked ? STATE_LOCKED : STATE_NORMAL);
    }

    public void setCardState(int state) {
        cardState = state;
        // Locked applies the Text_40 color as a filter; normal applies a transparent one.
        coverView.setColorFilter(state == STATE_LOCKED ? ResourceUtil.getColor(R.color.Text_40) : Color.TRANSPARENT);
    }

    public int getCardState() {
        return cardState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the animator adjust to the new size.
        pagAnimator.refresh();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The animator draws first, so the cover and badge are drawn over it.
        pagAnimator.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window; it is not released here.
        pagAnimator.cancel();
    }
}
