/*
 * Shows a horizontally scrolling strip of tappable rounded images, one per tag entry of a
 * TagListItem. initViews builds a fixed-height HorizontalScrollView holding a horizontal
 * contentLayout. bindData hides the whole view when there are no tags. Otherwise it clears
 * contentLayout and creates an image for each entry, sized by calcItemWidth so that up to five fit
 * across the screen. Each image loads its picture asynchronously and, when tapped, reports the
 * click and opens the entry's link. The itemParams field is reused as scratch storage for
 * whichever layout params are being built.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.channel.loader.StatisticsUtil;

import app.channel.item.TagListItem;

import app.drawable.CardBackgroundHelper;

import app.router.RouteLauncher;

import image.ImageLoader;
import image.ImageLoadCallback;

import res.Dimens;

public class TransAreaItemView extends LinearLayout {

    public Context context;
    public HorizontalScrollView scrollView;
    public LinearLayout contentLayout;
    public LinearLayout.LayoutParams itemParams;
    public int itemSpacing; // 图片间距，同时用作圆角
    public int itemHeight;

    public TransAreaItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Splits the screen width minus PAGE_PADDING into num equal widths with num - 1 SPACING gaps
     * between them. The split is capped at five, so with five or more items each one gets a fifth
     * and the rest are reached by scrolling; num of 0 or less also takes the five-way split.
     * Example: a 1080 px screen, 64 px PAGE_PADDING and 24 px SPACING give (1080 - 64 - 48) / 3 =
     * 322 px for three items, because integer division drops the fraction.
     */
    private int calcItemWidth(int num) {
        int itemWidth;
        if (num == 1) {
            itemWidth = ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING;
        } else if (num == 2) {
            itemWidth = (ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING - Dimens.SPACING) / 2;
        } else if (num == 3) {
            itemWidth = (ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING - Dimens.SPACING * 2) / 3;
        } else if (num == 4) {
            itemWidth = (ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING - Dimens.SPACING * 3) / 4;
        } else {
            itemWidth = (ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING - Dimens.SPACING * 4) / 5;
        }
        return itemWidth;
    }

    private void initViews() {
        itemSpacing = ResourceUtil.getDimen(R.dimen.dp_8);
        itemHeight = ResourceUtil.getDimen(R.dimen.dp_38);

        setOrientation(HORIZONTAL);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        setPadding(Dimens.SPACING, 0, Dimens.SPACING, 0);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(itemParams);

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The scroll view is fixed at itemHeight (38dp), the same height that every image is
        // given.
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        addView(scrollView, itemParams);

        contentLayout = new LinearLayout(context);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setLayoutParams(itemParams);
        scrollView.addView(contentLayout);
    }

    /**
     * Expects a non-null item, since item.tags is read before anything else; only the tags list
     * may be null or empty.
     */
    public void bindData(TagListItem item) {
        // Null or empty tags hide this view, so the earlier images and card style are not
        // shown.
        if (item.tags == null || item.tags.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        CardBackgroundHelper.applyCardStyle(item, TransAreaItemView.this);
        // Every bind starts from an empty strip, so images and listeners from an earlier item are
        // dropped before the new ones are added.
        contentLayout.removeAllViews();
        int count = item.tags.size();
        int itemWidth = calcItemWidth(count);

        int childNum = Math.max(count, contentLayout.getChildCount());
        // 最多渲染10个，避免数量过多导致循环过大
        childNum = Math.min(childNum, 10);
        // With more than 10 tags only the first 10 are visited, e.g. 12 tags render indices 0 to
        // 9.
        for (int i = 0; i < childNum; i++) {
            if (i >= count) {
                if (contentLayout.getChildAt(i) == null) {
                    break;
                }
                contentLayout.getChildAt(i).setVisibility(GONE);
                continue;
            }
            TagListItem.TagEntry tag = item.tags.get(i);
            // An entry with an empty color gets no image. Later entries then shift left, because
            // addView appends at the end of contentLayout.
            if (TextUtils.isEmpty(tag.color)) {
                continue;
            }
            RoundImageView image = null;
            if (contentLayout.getChildAt(i) != null) {
                image = (RoundImageView) contentLayout.getChildAt(i);
                image.setVisibility(VISIBLE);
                itemParams = (LayoutParams) image.getLayoutParams();
                itemParams.rightMargin = (i == childNum - 1) ? 0 : itemSpacing;
                image.setLayoutParams(itemParams);
            } else {
                image = new RoundImageView(context);
                image.setRadius(itemSpacing, false);
                itemParams = new LayoutParams(itemWidth, itemHeight);
                // The last visited index gets no right margin so the strip ends flush; with 12
                // tags, index 9 is the last.
                itemParams.rightMargin = (i == childNum - 1) ? 0 : itemSpacing;
                contentLayout.addView(image, itemParams);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The anonymous callback below can only capture an effectively final local, so the
            // image is copied into one.
            RoundImageView finalImage = image;
            // tag.color is passed to ImageLoader as the image source, and the picture is requested
            // at itemWidth by itemHeight in ARGB_8888.
            ImageLoader.load(tag.color, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(String url, @NonNull Bitmap resource) {
                    finalImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(String url, @Nullable Drawable drawable) {
                    // One failed load hides the whole strip, not just that image; the next
                    // bindData with tags shows it again through setVisibility(VISIBLE).
                    TransAreaItemView.this.setVisibility(GONE);
                }
            }, itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
            image.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    // tag.icon is both sent with the click statistics and opened as the link.
                    StatisticsUtil.reportClick(item, "", "", "", "", tag.icon);
                    RouteLauncher.openUrl(tag.icon);
                }
            });
        }
    }


}
