/*
 * Shows a horizontally scrolling row of up to five rounded banner images. The views are built once
 * in the constructor and refilled by bindData on each bind. bindData sizes every banner from the
 * screen width and reuses child views by index, so the child at index i always belongs to pair i.
 * Each pair's key is loaded as the image and its value is the link opened on click. A failed load
 * hides the whole row until the next bind makes it visible again.
 */
package com.dralaro.reader.user.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.item.KeyValueListItem;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.channel.loader.StatisticsUtil;

import java.util.ArrayList;

import res.Dimens;

import app.router.RouteLauncher;
import image.ImageLoadCallback;
import image.ImageLoader;

public class BannerPicItemView extends LinearLayout {

    public Context context;
    public HorizontalScrollView scrollView;
    public LinearLayout imageContainer;
    /**
     * Scratch params shared by initView and bindData: after initView it holds the image
     * container's params, and bindData overwrites it for each banner, so only the last value
     * written is left.
     */
    public LayoutParams layoutParams;
    public int spacing;

    public BannerPicItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        spacing = ResourceUtil.getDimen(R.dimen.dp_8);
        // The same params object goes to this view and to the scroll view, so both fill the
        // parent's width.
        this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);

        scrollView = new HorizontalScrollView(context);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setHorizontalScrollBarEnabled(false);

        imageContainer = new LinearLayout(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageContainer.setOrientation(HORIZONTAL);
        imageContainer.setLayoutParams(layoutParams);
        scrollView.addView(imageContainer);
        addView(scrollView);
    }

    public void bindData(KeyValueListItem data) {
        ArrayList<KeyValueListItem.KeyValue> storeBooks = data.pairs;
        // With no pairs the method returns before touching visibility or children, so the row
        // keeps whatever it showed before.
        if (storeBooks == null || storeBooks.size() == 0) {
            return;
        }
        StatisticsUtil.pageShow(data);
        // Undoes a GONE set by an earlier failed image load.
        setVisibility(VISIBLE);
        int imageWidth;
        int imageHeight;
        // A single banner fills the row; several banners are narrower and scroll horizontally
        if (data.pairs.size() == 1) {
            imageWidth = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_16);
            // Height keeps a 148:344 ratio; a 1032 px width gives 1032*148/344 = 444 px.
            imageHeight = imageWidth * 148 / 344;

        } else {
            imageWidth = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_48);
            // Integer division truncates: a 936 px width gives 936*138/320 = 403 px, not 403.65.
            imageHeight = imageWidth * 138 / 320;
        }

        final int total = storeBooks.size();
        // Reuse existing children, showing at most five banners
        int showCount = Math.min(Math.max(total, imageContainer.getChildCount()), 5);
        // With 2 pairs and 4 children left from an earlier bind, showCount is 4 and children 2 and
        // 3 are hidden. With 7 pairs and no children it is 5, so pairs past the fifth are never
        // shown.
        for (int i = 0; i < showCount; i++) {
            // Surplus children from a longer earlier bind are hidden, not removed, so later binds
            // can reuse them.
            if (i >= total) {
                if (imageContainer.getChildAt(i) != null) {
                    imageContainer.getChildAt(i).setVisibility(GONE);
                } else {
                    break;
                }

            } else {
                final KeyValueListItem.KeyValue store = storeBooks.get(i);
                // Items without an image URL keep their slot with a hidden view in this bind.
                if (!TextUtils.isEmpty(store.key)) {
                    RoundImageView imageView;
                    if (imageContainer.getChildAt(i) != null) {
                        // The cast needs every child to be a RoundImageView, which holds because
                        // banners and placeholders are both created as one.
                        imageView = (RoundImageView) imageContainer.getChildAt(i);
                        imageView.setVisibility(VISIBLE);
                        layoutParams = (LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        if (total == 1) {
                            layoutParams.rightMargin = 0;
                        } else {
                            // The last banner shown gets no right margin, so the row ends without
                            // a trailing gap.
                            layoutParams.rightMargin = i == Math.min(total, 5) - 1 ? 0 : spacing;
                        }
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        imageView = new RoundImageView(context);
                        imageView.setCornerRadius(Dimens.CORNER_RADIUS);
                        layoutParams = new LayoutParams(imageWidth, imageHeight);
                        if (total == 1) {
                            layoutParams.rightMargin = 0;
                        } else {
                            layoutParams.rightMargin = i == showCount -1 ? 0 : spacing;
                        }
                        imageContainer.addView(imageView, layoutParams);
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final RoundImageView finalImageView = imageView;
                    // The tag records which URL this view now expects, so callbacks from a load
                    // started by an earlier bind of the same view are ignored.
                    finalImageView.setTag(store.key);
                    ImageLoader.loadBitmap(store.key, new ImageLoadCallback() {
                        @Override
                        public void onLoadSuccess(String uri, @NonNull Bitmap bitmap) {
                            if (store.key.equals(finalImageView.getTag())) {
                                finalImageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onLoadFail(String uri, @Nullable Drawable errorDrawable) {
                            if (store.key.equals(finalImageView.getTag())) {
                                // A failed load hides the entire row, not just this banner.
                                BannerPicItemView.this.setVisibility(GONE);
                            }
                        }
                    }, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    // Set on every bind, replacing the earlier listener, so a click always uses
                    // the pair bound last.
                    imageView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                        @Override
                        public void onAvoidQuickClick(View v) {
                            StatisticsUtil.recordClick(data, store.value);
                            StatisticsUtil.trackClick(data.frequencyId, data.frequencyName, data.boardId, data.title, "", data.boardType, "", "",
                                    "", store.value);
                            RouteLauncher.openUrl(store.value);
                        }
                    });
                } else {
                    // A hidden placeholder is added when this index has no child, so the child at
                    // index i keeps lining up with pair i.
                    if (imageContainer.getChildAt(i) == null) {
                        RoundImageView placeholder = new RoundImageView(context);
                        placeholder.setCornerRadius(Dimens.CORNER_RADIUS);
                        imageContainer.addView(placeholder);
                    }
                    imageContainer.getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }
}
