/*
 * A grid of square images in a fixed number of columns with fixed gaps. setImages rebuilds one
 * ImageView per URL, each of which opens a preview at its index when tapped. onMeasure and
 * onLayout both size cells with cellSize, so the measured height and the child positions always
 * agree. An empty or null list hides the view and gives it zero height.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * 帖子/回复里的图片宫格（默认 3 列，方图），点图打开大图预览
 */
public class ScaleUpImageLayout extends ViewGroup {
    /**
     * Must stay above 0: cellSize and the row and column maths divide by it.
     */
    public int columnCount = 3;
    public int spacing = ResourceUtil.getDimen(R.dimen.dp_4);
    public ArrayList<String> images = new ArrayList<>();

    public ScaleUpImageLayout(Context context) {
        this(context, null);
    }

    public ScaleUpImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    /**
     * 空列表时隐藏
     */
    public void setImages(List<String> urls) {
        removeAllViews();
        // Null becomes an empty list. The new ArrayList is what the preview clicks receive.
        images = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; i < images.size(); i++) {
            // The loop index is copied into a final local so each click lambda keeps its own
            // position.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> RouteLauncher.previewImages(index, images, v));
            ImageLoader.load(images.get(i)).into(imageView);
            addView(imageView);
        }
    }

    private int cellSize(int width) {
        // Spacing sits only between columns. Example: width 300, spacing 4, 3 columns gives (300 -
        // 8) / 3 = 97, and integer division drops any remainder.
        return (width - spacing * (columnCount - 1)) / columnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode, so an unspecified spec of size
        // 0 gives zero-width cells.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // This is ceiling division. For example, 4 children in 3 columns give (4 + 2) / 3 = 2
        // rows.
        int rows = (getChildCount() + columnCount - 1) / columnCount;
        int exact = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exact, exact);
        }
        // With 2 rows of 97 and spacing 4, the height is 2 * 97 + 4 = 198. With no children the
        // height is 0, which avoids a negative gap term.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each step is one cell plus one gap. Example: with cell 97 and spacing 4, child 4 in
            // 3 columns is at column 1, row 1, so left and top are both 101.
            int left = (i % columnCount) * (cell + spacing);
            int top = (i / columnCount) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
