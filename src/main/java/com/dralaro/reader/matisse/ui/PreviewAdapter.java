/*
 * Pages a list of images through a ViewPager, where each item is a Uri or a String, and builds one
 * scaling page per item up front. The constructor gives each page a start rectangle. The opening
 * page uses the caller's location, and every other page uses a small square at the centre of the
 * screen. Each page's scale listener fades the background mask and bottom bar as it scales, and it
 * asks the fragment to finish once a closing scale ends. instantiateItem reloads the image into
 * the stored page and attaches it, while destroyItem only detaches the page. The list of pages
 * lives as long as the adapter.
 */
package com.dralaro.reader.matisse.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralaro.reader.common.ui.view.ScaleFrameLayout;
import com.dralaro.reader.common.ui.view.ScaleFullImageView;
import com.dralaro.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import res.Dimens;

/**
 * 预览图片 adapter
 */
public class PreviewAdapter extends PagerAdapter {
    /**
     * Each entry is a Uri or a String. An entry of any other type is counted as a page, but no
     * image is loaded into it.
     */
    public List<Object> items;
    /**
     * Holds one page per item at the same index, all built in the constructor.
     */
    public List<ItemLayout> layouts;


    /**
     * location must hold four ints in the order left, top, right, bottom. A null array or one of
     * any other length falls back to the centred default. If currentIndex is outside items, no
     * page gets the caller's rectangle.
     */
    public PreviewAdapter(final Context context, List<Object> items, boolean alwaysShowBar, @NonNull final View barMask, @NonNull final View bottomBar, @NonNull final PreviewFragment fragment, int[] location, int currentIndex) {
        this.items = items;
        layouts = new ArrayList<>();

        // 默认位置：屏幕中心的小方块
        int[] defaultLocation = new int[4];
        // Builds a square 2*size wide around the screen centre. For example, on a 1080x1920 screen
        // with size 16 it gives (524, 944, 556, 976).
        int size = Dimens.padding;
        defaultLocation[0] = ScreenUtil.getScreenWidth() / 2 - size;
        defaultLocation[1] = ScreenUtil.getScreenHeight() / 2 - size;
        defaultLocation[2] = defaultLocation[0] + (2 * size);
        defaultLocation[3] = defaultLocation[1] + (2 * size);
        int[] sourceLocation = defaultLocation;
        if (location != null && location.length == 4) {
            sourceLocation = location;
        }

        Rect sRect = new Rect();
        // Both views start invisible so that the opening page's scale progress can fade them in.
        barMask.setAlpha(0);
        bottomBar.setAlpha(0);
        for (int i = 0; i < items.size(); i++) {
            // Only the page the preview opens on starts from the caller's rectangle.
            if (i == currentIndex) {
                sRect.set(sourceLocation[0], sourceLocation[1], sourceLocation[2], sourceLocation[3]);
            } else {
                sRect.set(defaultLocation[0], defaultLocation[1], defaultLocation[2], defaultLocation[3]);
            }
            ItemLayout fl = new ItemLayout(context);
            // The fragment passes hasShare here, so long-press sharing exists only for lists of
            // URLs.
            if (alwaysShowBar) {
                fl.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        fragment.shareCurrentImage();
                        return true;
                    }
                });
            }
            fl.setupScale(i != currentIndex, sRect, new ScaleFrameLayout.OnScaleListener() {

                @Override
                public void onScaleProgress(boolean isOpen, float progress) {
                    // While closing, the alpha runs inverted. For example, progress 0.25 gives
                    // alpha 0.75.
                    if (!isOpen) {
                        progress = 1 - progress;
                    }
                    barMask.setAlpha(progress);
                    bottomBar.setAlpha(progress);
                }

                @Override
                public void onScaleEnd(boolean isOpen) {
                    // Only the end of a closing scale finishes the fragment. It skips the exit
                    // animation because the page has already played its close.
                    if (!isOpen) {
                        fragment.finishWithoutAnimation();
                    }
                }
            });
            layouts.add(fl);
        }
    }

    /**
     * Returns null for an index out of range, a null list, or a Uri item.
     */
    public String getUrlAt(int index) {
        Object item = null;
        if (items != null && index >= 0 && index < items.size()) {
            item = items.get(index);
        }
        return (item instanceof String) ? (String) item : null;
    }

    /**
     * Called from onBackPress to play the current page's close. An index out of range is ignored.
     */
    public void activatePage(int index) {
        if (layouts != null && index >= 0 && index < layouts.size()) {
            layouts.get(index).startExitAnim();
        }
    }

    /**
     * Called on every page selection. Every page except the selected one is reset, and the
     * selected page keeps its state.
     */
    public void resetOtherPages(int currentIndex) {
        for (int i = 0; i < layouts.size(); i++) {
            if (i != currentIndex) {
                layouts.get(i).resetScale();
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page but keeps it in layouts for a later instantiateItem.
        container.removeView(layouts.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The image is loaded again each time the page is attached.
        ItemLayout layout = layouts.get(position);
        layout.loadImage(items.get(position));
        container.addView(layout);
        return layout;
    }

    /**
     * A scaling frame that holds a single ScaleFullImageView child.
     */
    public static class ItemLayout extends ScaleFrameLayout {
        public final ImageView iv;

        public ItemLayout(@NonNull Context context) {
            super(context);
            iv = new ScaleFullImageView(context);
            addView(iv);
        }

        /**
         * A Uri goes through loadUri and a String through loadUrl. Any other value, null included,
         * leaves the view unchanged.
         */
        public void loadImage(Object object) {
            if (object instanceof Uri) {
                ImageLoader.loadUri((Uri) object).into(iv);
            } else if (object instanceof String) {
                ImageLoader.loadUrl((String) object).into(iv);
            }
        }
    }
}
