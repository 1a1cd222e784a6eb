/*
 * Draws a fixed-height section header: a tinted quote glyph in the top-left corner, clipped at the
 * view's top edge, and a one-line title. All sizes and positions are fixed in the constructor from
 * resource dimensions and the title font's metrics, so the view has no layout pass of its own.
 * setNightMode re-tints the glyph and the title and redraws.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ColorUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import reader.overlay.ReadSettings;

import res.Dimens;

public class ChapterAuthorHeaderLayout extends View {
    public final Paint paint;
    public final String title;
    public final int height;
    public final float titleX;
    public final float titleY;
    public final Drawable quoteIcon;

    public boolean nightMode;

    public ChapterAuthorHeaderLayout(@NonNull Context context) {
        super(context);

        // The mode is read once here; later changes arrive through setNightMode.
        nightMode = ReadSettings.isNightMode();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(Dimens.TEXT_SIZE_TITLE);
        paint.setColor(getTitleColor());

        title = ResourceUtil.getString(R.string.read_chapter_author_title);

        final int top = Dimens.SIZE_MEDIUM;
        final int bottom = Dimens.SPACE_SMALL;
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Full text height from ascent to descent; ascent is negative, so titleY = top - ascent
        // puts the top of the text exactly at top. Example: top 20, ascent -30, descent 8 gives
        // titleY 50 and height 20 + 38 + bottom.
        final int offset = metrics.descent - metrics.ascent;
        titleX = Dimens.SPACE_MEDIUM;
        titleY = top - metrics.ascent;
        height = top + offset + bottom;

        quoteIcon = ImageUtil.getVectorDrawable(R.drawable.ic_yinhao).mutate();
        quoteIcon.setTint(getQuoteColor());
        final int left = Dimens.TITLE_LEFT;
        // The quote glyph starts slightly above the view's top; the clip in onDraw trims that
        // part.
        final int quoteTop = ResourceUtil.getDimen(R.dimen.dp_negative_2_5);
        quoteIcon.setBounds(left, quoteTop, left + ResourceUtil.getDimen(R.dimen.dp_31), quoteTop + ResourceUtil.getDimen(R.dimen.dp_23));
    }

    private int getQuoteColor() {
        // The quote uses the highlight colour for the current mode, passed through
        // ColorUtil.getAlphaColor with 0.4.
        return ColorUtil.getAlphaColor(
                0.4f,
                ResourceUtil.getColor(nightMode ? R.color.Reading_Bg_TTSHighLight_night : R.color.Reading_Bg_TTSHighLight));
    }

    private int getTitleColor() {
        return ResourceUtil.getColor(nightMode ? R.color.UserName_night : R.color.UserName);
    }

    public int getContentHeight() {
        return height;
    }

    public void setNightMode(boolean nightMode) {
        if (this.nightMode == nightMode) {
            return;
        }
        this.nightMode = nightMode;
        quoteIcon.setTint(getQuoteColor());
        paint.setColor(getTitleColor());
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size whatever its mode; height is always the precomputed
        // value.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The clip starts at (0, 0), so any part of the glyph above or left of the view's origin
        // is cut; save and restore keep the clip off the title.
        canvas.clipRect(0, 0, quoteIcon.getBounds().right, quoteIcon.getBounds().bottom);
        quoteIcon.draw(canvas);
        canvas.restore();

        canvas.drawText(title, titleX, titleY, paint);
    }
}
