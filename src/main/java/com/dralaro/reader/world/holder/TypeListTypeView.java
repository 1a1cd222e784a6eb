/*
 * Lays out a row of two equal-width rounded items, each with a title on the left and an image on
 * the right, and opens the item's link when tapped. bindData always fills the left item and fills
 * the right one only when its title is present. The inner ItemLayout reads the outer cornerRadius,
 * imageWidth and itemHeight in its constructor, so these fields must be set before the items are
 * created. setHighlighted switches between a flat background and a rounded one with extra bottom
 * padding.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.drawable.DrawableUtil;
import image.ImageLoadCallback;
import image.ImageLoader;
import app.channel.item.CategoryItem;
import app.router.RouteLauncher;
import widget.TextViewFactory;

public class TypeListTypeView extends LinearLayout {
    public ItemLayout leftItem;
    public ItemLayout rightItem;

    /**
     * Width of each item's image area, one and a half times the item height.
     */
    public int imageWidth;
    public int itemHeight;
    /**
     * Radius shared by each item's background, its image corners and its outline stroke.
     */
    public int cornerRadius;

    public TypeListTypeView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This local shadows the field of the same name; the field is only assigned further down.
        int itemHeight = ResourceUtil.getDimen(R.dimen.dp_40);
        int strokeWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        int strokeColor = ResourceUtil.getColor(R.color.DividedLine);
        int backgroundColor = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight);

        // half the item height gives fully rounded ends
        this.cornerRadius = itemHeight / 2;
        int titleColor = Dimens.TEXT_COLOR;
        int titleSize = Dimens.TEXT_SIZE;
        int padding = Dimens.TEXT_MARGIN_LEFT;
        // These fields must hold their values before the ItemLayout constructors below run,
        // because those constructors read them to size the image and round the corners.
        this.itemHeight = itemHeight;
        // With an item height of 120 px, the radius is 60 and the image area is 180 wide. Integer
        // division truncates, so 121 px gives 181.
        this.imageWidth = itemHeight * 3 / 2;

        // 构造左边Item
        leftItem = new ItemLayout(context, titleColor, titleSize, padding, strokeWidth, strokeColor, backgroundColor);
        // Zero width with weight 1 gives each item half of the space left after the left item's
        // right margin.
        LayoutParams leftLp = new LayoutParams(0, itemHeight, 1);
        leftLp.rightMargin = Dimens.ITEM_SPACING;
        addView(leftItem, leftLp);

        // 构造右边Item
        rightItem = new ItemLayout(context, titleColor, titleSize, padding, strokeWidth, strokeColor, backgroundColor);
        LayoutParams rightLp = new LayoutParams(0, itemHeight, 1);
        addView(rightItem, rightLp);
    }

    public void bindData(CategoryItem data) {
        leftItem.bindItem(data.leftTitle, data.leftImage, data.leftUrl);
        if (TextUtils.isEmpty(data.rightTitle)) {
            // INVISIBLE rather than GONE keeps the right slot's space, so a lone left item stays
            // at half width.
            rightItem.setVisibility(INVISIBLE);
        } else {
            rightItem.setVisibility(VISIBLE);
            rightItem.bindItem(data.rightTitle, data.rightImage, data.rightUrl);
        }
    }

    public void setHighlighted(boolean highlighted) {
        int bgColor = ResourceUtil.getColor(R.color.Bg_ContentCard);
        int padding = Dimens.PADDING_HORIZONTAL;
        int top = Dimens.PADDING;
        int bottom = top;
        // When highlighted, the small padding is added at the bottom and a rounded drawable is
        // used. Otherwise top and bottom padding are equal and the colour fills the view flat.
        if (highlighted) {
            bottom += Dimens.PADDING_SMALL;
            setBackground(DrawableUtil.getRoundDrawable(bgColor, ResourceUtil.getDimen(R.dimen.common_content_radius), false, true));
        } else {
            setBackgroundColor(bgColor);
        }
        setPadding(padding, top, padding, bottom);
    }

    /**
     * One pill-shaped cell with a rounded background, an ellipsized title, a right-aligned image
     * and an outline stroke drawn above all of its children.
     */
    public class ItemLayout extends FrameLayout {
        public final GradientDrawable background;
        public final TextView         titleView;
        public final RoundImageView   imageView;
        public final View             maskView;

        /**
         * Outline bounds, recomputed in onLayout and stroked in dispatchDraw.
         */
        public RectF rect;
        public Paint paint;
        public int   strokeWidth;
        public final int backgroundColor;
        /**
         * Image URL of the latest bind, checked by the load callback to drop results that belong
         * to an earlier bind.
         */
        private String boundImageUrl;

        public ItemLayout(@NonNull Context context, int titleColor, int titleSize, int titleLeft,
                          int strokeWidth, int strokeColor, int backgroundColor) {
            super(context);
            this.strokeWidth = strokeWidth;
            this.rect = new RectF();
            paint = new Paint();
            paint.setStrokeWidth(this.strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(strokeColor);
            this.backgroundColor = backgroundColor;

            // Relies on the outer cornerRadius, which initViews sets before it constructs the
            // items.
            background = DrawableUtil.getRoundDrawable(backgroundColor, cornerRadius, true, true);
            setBackground(background);

            titleView = TextViewFactory.create(context);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLp.gravity = Gravity.CENTER_VERTICAL;
            titleLp.leftMargin = titleLeft;
            // The right margin equals the image width, so a long title is ellipsized before it
            // reaches the image.
            titleLp.rightMargin = imageWidth;
            addView(titleView, titleLp);

            imageView = new RoundImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(cornerRadius, 4, false);
            LayoutParams imageViewLp = new LayoutParams(imageWidth, itemHeight);
            imageViewLp.gravity = Gravity.RIGHT;
            addView(imageView, imageViewLp);

            maskView = new View(context);
            LayoutParams maskViewLp = new LayoutParams(imageWidth, itemHeight);
            maskViewLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(maskView, maskViewLp);
        }

        public void bindItem(String title, String imageUrl, String targetUrl) {
            titleView.setText(title);
            // Each bind starts with the image hidden and the base fill, so a recycled item shows
            // no image from its previous data until the new one loads.
            maskView.setVisibility(INVISIBLE);
            background.setColor(backgroundColor);
            imageView.setVisibility(INVISIBLE);
            boundImageUrl = imageUrl;
            if(!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(String url, @NonNull Bitmap bitmap) {
                        // A load that finishes after the item was rebound to another URL is
                        // ignored, so a late bitmap cannot replace the current one.
                        if (!TextUtils.equals(imageUrl, boundImageUrl)) {
                            return;
                        }
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }

                    // Nothing changes on failure, so the image area stays hidden.
                    @Override
                    public void onLoadFailed(String url, @Nullable Drawable drawable) {

                    }
                }, imageWidth, itemHeight, ImageLoader.getDefaultOptions());
            }
            // Clearing the listener on an empty target stops a recycled item from opening the
            // previous item's link.
            if(TextUtils.isEmpty(targetUrl)) {
                setOnClickListener(null);
            } else {
                setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        RouteLauncher.openUrl(targetUrl);
                    }
                });
            }
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // Drawing after super puts the outline on top of the title and the image.
            super.dispatchDraw(canvas);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Insetting by the stroke width on every side keeps the stroke, which is centred on
            // the path, inside the view. For example, a 300 by 120 view with a 2 px stroke gets a
            // rect from 2,2 to 298,118.
            rect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        }
    }
}
