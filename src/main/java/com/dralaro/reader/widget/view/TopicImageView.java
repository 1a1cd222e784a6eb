/*
 * Shows up to MAX_COUNT images as square cells in one row. setImages replaces the children with
 * new ImageViews and starts a load for each. Each finished load sets its bitmap and tells
 * changeListener. cellSize gives two thirds of the inner width for a single image and a third of
 * the width less the gaps otherwise. The view is one cell plus vertical padding tall.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import image.ImageLoadCallback;
import image.ImageLoader;
import res.Dimens;

/**
 * A topic's images: one wide image, or up to three square cells in a row.
 */
public class TopicImageView extends ViewGroup {
    public static final int MAX_COUNT = 3;

    public interface ChangeListener {
        void onChanged();
    }

    public ChangeListener changeListener;

    public TopicImageView(Context context) {
        this(context, null);
    }

    public TopicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void setImages(List<String> urls) {
        // Old cells are dropped first, so a null or shorter list also clears the previous images.
        removeAllViews();
        if (urls == null) {
            return;
        }
        // URLs past MAX_COUNT are ignored.
        for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            ImageLoader.load(urls.get(i), new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                    invalidate();
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                }
            });
        }
        requestLayout();
    }

    public void setNightMode(boolean night) {
        updateNightMode(night);
    }

    public void updateNightMode(boolean night) {
        setAlpha(night ? 0.6f : 1f);
    }

    private int cellSize(int width) {
        int count = getChildCount();
        int inner = width - getPaddingLeft() - getPaddingRight();
        if (count <= 1) {
            return inner * 2 / 3;
        }
        // Cells are always sized for three, so two images fill two thirds of the row. With an
        // inner width of 300 and a gap of 6, each cell is (300 - 12) / 3 = 96, against 300 * 2 / 3
        // = 200 for one image.
        return (inner - Dimens.ITEM_GAP * (MAX_COUNT - 1)) / MAX_COUNT;
    }

    /** Height this view takes at the given width. */
    public int measureHeight(int width) {
        // An empty view takes no height, even with padding.
        if (getChildCount() == 0) {
            return 0;
        }
        return cellSize(width) + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured as an exact square, whatever the height spec says.
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, measureHeight(width));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView child = (ImageView) getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Cells are placed left to right, one gap apart, starting from the left padding.
            x += child.getMeasuredWidth() + Dimens.ITEM_GAP;
        }
    }

    /**
     * Hit-tests a tap at (x, y) in this view's coordinates; a hit image is clicked.
     */
    public boolean handleClick(int x, int y, int rawX, int rawY, boolean performClick) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView child = (ImageView) getChildAt(i);
            // Left and top edges count as inside; right and bottom edges do not.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (performClick) {
                    child.performClick();
                }
                // A hit returns true even when performClick is false, so callers can test a tap
                // without clicking.
                return true;
            }
        }
        return false;
    }
}
