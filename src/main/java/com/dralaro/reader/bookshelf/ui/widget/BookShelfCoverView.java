/*
 * Extends the book cover view to draw edit-mode overlays on top of the cover: a selected or
 * unselected check icon near the bottom-right corner and an optional add icon in the middle.
 * initPaints builds the paints, rects and icon bitmaps after the superclass's own setup.
 * setCoverSize later fills the rects from the superclass's imageRect. onDraw first draws the base
 * cover and then the overlays. setBookSelected redraws at once through refreshView, while
 * setShowSelectState and setShowAddIcon only store their flag until the next redraw.
 */
package com.dralaro.reader.bookshelf.ui.widget;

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

    /**
     * Border rect and paint that mirror imageRect; drawBorder2 strokes them only while the book is
     * not selected.
     */
    public Paint borderPaint2;
    public RectF borderRect2;

    public Bitmap selectedBitmap;
    public Bitmap unselectedBitmap;
    public int selectSize;
    public Rect selectRect;
    public boolean selected;
    public boolean showSelectState;
    public Paint bitmapPaint2;

    public Bitmap addIconBitmap;
    public boolean showAddIcon;
    public int addIconSize;
    public Rect addIconRect;

    public BookShelfCoverView(Context context) {
        super(context);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initBorder() {
        borderRect2 = new RectF();
        borderPaint2 = new Paint();
        borderPaint2.setAntiAlias(true);
    }

    /**
     * The two vector icons are turned into bitmaps once here, so onDraw only scales the bitmaps
     * into selectRect; selectSize is the edge of that square.
     */
    private void initSelectIcons() {

        selectRect = new Rect();

        bitmapPaint2 = new Paint();
        bitmapPaint2.setAntiAlias(true);
        // 初始化选中图标
        Drawable selectedDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select);
        selectedBitmap =  ImageUtil.drawableToBitmap(selectedDrawable);
        // 初始化未选中图标
        Drawable unselectedDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select_nor);
        unselectedBitmap = ImageUtil.drawableToBitmap(unselectedDrawable);

        selectSize = ResourceUtil.getDimen(R.dimen.dp_30);
    }


    private void initAddIcon() {
        addIconRect = new Rect();
        // The add icon is tinted with Text_40 and rendered at 28dp, then drawn scaled into a 30dp
        // square.
        Drawable addDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_img_add, ResourceUtil.getColor(R.color.Text_40), ResourceUtil.getDimen(R.dimen.dp_28));
        addIconBitmap = ImageUtil.drawableToBitmap(addDrawable);
        addIconSize = ResourceUtil.getDimen(R.dimen.dp_30);
    }

    @Override
    public void setCoverSize(int width) {
        super.setCoverSize(width);
        // Casting to int truncates the fractional edges. The select rect below uses width minus
        // selectSize as its left edge, so it lines up with imageRect's corner only when imageRect
        // starts at 0,0; for example, a 200x280 cover with a 30px icon gives (170, 250, 200, 280).
        borderRect2.set((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom);
        // 计算选择图标的位置（右下角）
        selectRect.set(
                (int) imageRect.width() - selectSize,
                (int) imageRect.height() - selectSize,
                (int) imageRect.right,
                (int) imageRect.bottom
        );
        // Centers a square of addIconSize within imageRect's width and height; for example,
        // 200x280 with 30 gives (85, 125, 115, 155), and odd sizes lose a pixel to integer
        // division.
        addIconRect.set((int) imageRect.width() /2 - addIconSize / 2, (int) imageRect.height()/2 - addIconSize/2, (int) imageRect.width()/2 + addIconSize/2, (int) imageRect.height()/2 + addIconSize/2);
    }

    public void setShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
    }

    /**
     * Unlike the other flag setters, this one calls refreshView so the check icon switches at
     * once.
     */
    public void setBookSelected(boolean selected) {
        this.selected = selected;
        refreshView();
    }

    /**
     * Only stores the flag; the overlay appears or disappears on the next draw.
     */
    public void setShowSelectState(boolean showSelectState) {
        this.showSelectState = showSelectState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The check overlay is drawn only in select mode, while the add icon checks its own flag
        // inside drawAddIcon.
        if (showSelectState) {
            drawSelectState(canvas);
        }

        drawAddIcon(canvas);
    }

    private void drawAddIcon(Canvas canvas) {
        if (showAddIcon) {
            // A null source rect draws the whole bitmap, scaled into addIconRect.
            canvas.drawBitmap(addIconBitmap, null, addIconRect, bitmapPaint2);
        }
    }

    private void drawBorder2(Canvas canvas) {
        if (!selected) {
            canvas.drawRoundRect(borderRect2, cornerRadius, cornerRadius, borderPaint2);
        }
    }

    private void drawSelectState(Canvas canvas) {
        // Both states draw into the same rect, so toggling swaps the image in place.
        if (selected) {
            canvas.drawBitmap(selectedBitmap, null, selectRect, bitmapPaint2);
        } else {
            canvas.drawBitmap(unselectedBitmap, null, selectRect, bitmapPaint2);
        }
    }

    @Override
    public void initPaints() {
        // Super runs first so the base paints exist. The helpers then allocate the rects that
        // setCoverSize writes into, so calling setCoverSize before this method would throw a
        // NullPointerException.
        super.initPaints();
        initBorder();
        initSelectIcons();
        initAddIcon();
    }
}
