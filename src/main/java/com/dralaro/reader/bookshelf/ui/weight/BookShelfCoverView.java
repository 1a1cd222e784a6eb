/*
 * Extends the book cover view to draw edit-mode overlays: a checked or unchecked icon in the
 * cover's bottom-right corner and an optional centered "add" icon. initView builds the paints,
 * rectangles and bitmaps, updateCoverSize places the overlays from the parent's coverRect, and
 * onDraw draws them over the parent's content. setChecked redraws through refresh(), but
 * setSelectMode and setShowAddIcon only store their flags, so the caller must trigger a redraw
 * after changing them.
 */
package com.dralaro.reader.bookshelf.ui.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

public class BookShelfCoverView extends BookCoverView {
    public Paint bitmapPaint;
    public int selectIconSize;
    public Bitmap selectedBitmap;
    public Bitmap unselectedBitmap;
    /**
     * 选中区域位置
     */
    public Rect selectIconRect;

    /**
     * 边框画笔
     */
    public Paint borderPaint;
    // 绘制边框的圆角矩形
    public RectF roundRect;

    public int addIconSize;
    /**
     * 添加图标位置
     */
    public Rect addIconRect;
    public Bitmap addIconBitmap;

    public boolean selected;
    public boolean selectMode;
    public boolean showAddIcon;


    public BookShelfCoverView(Context context) {
        super(context);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the parent's setup first, then creates the overlay objects. updateCoverSize
     * dereferences the three rectangles, so this must run before any cover size update.
     */
    @Override
    public void initView() {
        super.initView();
        initBorder();
        initSelectIcon();
        initAddIcon();
    }

    /**
     * The drawable is tinted and rendered at dp_28 but drawn into a dp_30 square, so the bitmap is
     * scaled up slightly when painted.
     */
    private void initAddIcon() {
        addIconRect = new Rect();
        Drawable d = ImageUtil.getVectorDrawable(R.drawable.ic_img_add, ResourceUtil.getColor(R.color.Text_40),
                ResourceUtil.getDimen(R.dimen.dp_28));
        addIconBitmap = ImageUtil.drawableToBitmap(d);
        addIconSize = ResourceUtil.getDimen(R.dimen.dp_30);
    }

    /**
     * Both state bitmaps share one paint and are stretched into the same selectIconSize square, so
     * switching state swaps only the image.
     */
    private void initSelectIcon() {
        selectIconRect = new Rect();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        selectedBitmap = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select));
        unselectedBitmap = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select_nor));
        selectIconSize = ResourceUtil.getDimen(R.dimen.dp_30);
    }

    private void initBorder() {
        roundRect = new RectF();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    public void setShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
    }

    /**
     * Unlike the other setters, this one calls refresh so the checkmark changes at once.
     */
    public void setChecked(boolean selected) {
        this.selected = selected;
        refresh();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    /**
     * The select icon appears only in select mode, while the add icon depends only on showAddIcon;
     * it is drawn last, so it sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectMode) {
            drawSelectIcon(canvas);
        }
        drawAddIcon(canvas);
    }

    private void drawAddIcon(Canvas canvas) {
        if (showAddIcon) {
            canvas.drawBitmap(addIconBitmap, null, addIconRect, bitmapPaint);
        }
    }

    private void drawBorder(Canvas canvas) {
        if (!selected) {
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    /**
     * One of the two bitmaps is drawn whenever select mode is on, so an unselected cover still
     * shows an empty marker.
     */
    private void drawSelectIcon(Canvas canvas) {
        if (selected) {
            canvas.drawBitmap(selectedBitmap, null, selectIconRect, bitmapPaint);
        } else {
            canvas.drawBitmap(unselectedBitmap, null, selectIconRect, bitmapPaint);
        }
    }

    @Override
    public void updateCoverSize(int coverHeight) {
        super.updateCoverSize(coverHeight);
        // The border rectangle copies coverRect, with each edge truncated to whole pixels.
        roundRect.set((int) coverRect.left, (int) coverRect.top, (int) coverRect.right, (int) coverRect.bottom);
        // Left and top come from the cover's width and height, while right and bottom come from
        // its absolute edges, so the square lands in the corner when coverRect starts at the
        // origin. For example, a 300x400 cover with a 90 px icon gives (210, 310, 300, 400).
        selectIconRect.set((int) coverRect.width() - selectIconSize, (int) coverRect.height() - selectIconSize, (int) coverRect.right, (int) coverRect.bottom);
        // Centers a square of addIconSize. A 300x400 cover with a 90 px icon gives (105, 155, 195,
        // 245); with an odd size such as 91, 91 / 2 = 45, so the square shrinks to 90.
        addIconRect.set((int) coverRect.width() / 2 - addIconSize / 2, (int) coverRect.height() / 2 - addIconSize / 2,
                (int) coverRect.width() / 2 + addIconSize / 2, (int) coverRect.height() / 2 + addIconSize / 2);
    }
}
