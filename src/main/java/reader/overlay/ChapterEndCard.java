package reader.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.dralaro.reader.R;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.chapter.BookInfo;
import res.Dimens;

/**
 * 书籍信息页的绘制：封面、书名、说明文字与版权声明
 */
public class ChapterEndCard {

    public final Paint maskPaint;
    public final Paint imagePaint;

    public Drawable background;
    public int width;
    public int height;

    public int maskColor;
    public Paint bgPaint;
    public Paint borderPaint;

    public Paint titlePaint;
    public List<Pair<String, Float>> lines;
    public float footerY;
    public float copyrightY;

    public Paint textPaint;
    public float authorY;
    public float noteY;

    public BookInfo info;

    public RectF bounds;
    public Rect srcRect;
    public float centerX;

    public int colorPrimary;
    public int colorSecondary;
    public int colorTertiary;

    public float cornerRadius;
    public boolean nightMode;

    /**
     * The two final paints must exist before initPaints configures them. The theme is applied with
     * force so that colors are set even when the current mode equals the field's default of false.
     */
    public ChapterEndCard() {
        imagePaint = new Paint();
        maskPaint = new Paint();

        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        imagePaint.setAntiAlias(true);

        srcRect = new Rect();
        bounds = new RectF();
        cornerRadius = Dimens.CORNER_RADIUS;

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        // This color is painted over the cover only in night mode.
        maskColor = ResourceUtil.getColor(R.color.Reading_NightImgMas);

        int borderWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextSize(Dimens.TITLE_TEXT_SIZE);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        lines = new ArrayList<>();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Dimens.TEXT_SIZE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        applyTheme(ReadSettings.isNightMode(), true);
    }

    /**
     * Without force, a call with the current mode returns at once. The background drawable is
     * loaded only once and is then just recolored: the SRC_IN filter replaces its colors with
     * backgroundColor and keeps its alpha shape.
     */
    private void applyTheme(boolean nightMode, boolean force) {
        if (!force && this.nightMode == nightMode) {
            return;
        }

        this.nightMode = nightMode;
        int primaryColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        bgPaint.setColor(ResourceUtil.getColor(nightMode ? R.color.Reading_Bg_FloatContentCard_Light_night : R.color.Reading_Bg_FloatContentCard_Light));
        borderPaint.setColor(ResourceUtil.getColor(nightMode ? R.color.DividedLine_night : R.color.DividedLine));
        titlePaint.setColor(primaryColor);
        colorSecondary = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_60_night : R.color.Reading_Text_60);
        colorTertiary = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
        colorPrimary = primaryColor;

        int backgroundColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_16_night : R.color.Reading_Text_16);
        if (background == null) {
            background = ResourceUtil.getDrawable(R.drawable.reading_header_frame);
        }
        background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 位置进行相关的计算
     */
    private void layoutText() {
        // setSize and setInfo both call this, so layout happens after whichever of them first
        // completes a positive size together with non-null info.
        if (width <= 0 || height <= 0 || info == null) {
            return;
        }
        int padding = Dimens.PADDING;

        int textMarginTMaxWidth = ResourceUtil.getDimen(R.dimen.dp_46);
        int textSpaceLine = ResourceUtil.getDimen(R.dimen.dp_26);

        int authorSpaceTitleMin = ResourceUtil.getDimen(R.dimen.dp_32);
        int noteSpaceAuthorMin = ResourceUtil.getDimen(R.dimen.dp_42);
        int footerSpaceNoteMin = ResourceUtil.getDimen(R.dimen.dp_39);
        int bottomSpaceFooterMin = ResourceUtil.getDimen(R.dimen.dp_48);

        int lineMargin = Dimens.LINE_SPACING;

        centerX = width / 2f;

        int topSpace = BarUtil.getStatusBarHeight();
        // The frame is inset horizontally by padding, starts below the status bar and reaches the
        // full height.
        background.setBounds(padding, topSpace, width - padding, height);

        // The cover top sits below the status bar by the sum of two spacing dimensions. The cover
        // keeps the width and height given in info, and is centered horizontally unless the card
        // is not wider than it, in which case it is pinned to the left edge.
        float coverTop = topSpace + authorSpaceTitleMin + bottomSpaceFooterMin;
        float coverLeft = width > info.width ? (width - info.width) / 2f : 0;
        bounds.set(coverLeft, coverTop, coverLeft + info.width, coverTop + info.height);

        // Each side margin for the title is dp_46 plus padding, dropped to zero when the card is
        // narrower than three margins. Example: with a 100 px margin and width 1080, the title may
        // span 880 px; at width 250 it spans all 250.
        int maxWidth = textMarginTMaxWidth + padding;
        if (width < maxWidth * 3) {
            maxWidth = 0;
        }
        int availableWidth = width - maxWidth * 2;

        Paint.FontMetrics fmTitle = titlePaint.getFontMetrics();
        float lineHeight = fmTitle.descent - fmTitle.ascent;

        // The first baseline sits textSpaceLine below the cover; the ascent is negative, so
        // subtracting it moves the baseline down by the glyph height above it.
        float top = bounds.bottom + textSpaceLine - fmTitle.ascent;
        String text = info.showName;

        lines.clear();
        // Breaks the title into pieces that fit availableWidth and stores each piece with its
        // baseline. Each further line moves down by one line height h plus lineMargin m, so a
        // three-line title gets baselines top, top + h + m and top + 2(h + m).
        for (; ; ) {
            int count = titlePaint.breakText(text, true, availableWidth, null);
            lines.add(Pair.create(text.substring(0, count), top));

            text = text.substring(count);
            if (text.length() == 0) {
                break;
            }

            top += lineMargin + lineHeight;
        }

        // top now holds the last title baseline; adding descent reaches the line's bottom, then
        // padding and the text ascent give the author baseline.
        top += fmTitle.descent;
        authorY = top + padding;

        Paint.FontMetrics fmText = textPaint.getFontMetrics();
        authorY -= fmText.ascent;
        // The note baseline lies one text line height plus noteSpaceAuthorMin below the author
        // baseline.
        noteY = authorY - fmText.ascent + fmText.descent + noteSpaceAuthorMin;

        copyrightY = height - authorSpaceTitleMin - footerSpaceNoteMin - fmText.descent;
        footerY = copyrightY + fmText.ascent - lineMargin - fmText.descent;
    }

    public void draw(Canvas canvas) {
        if (info == null) {
            return;
        }

        // The background is drawn first so the cover, text and border sit on top of it.
        background.draw(canvas);

        if (!ImageUtil.isRecycle(info.cover)) {
            // The outer layer draws the rounded rectangle, then the nested SRC_IN layer draws the
            // bitmap scaled from its full size into bounds, keeping only pixels inside the rounded
            // shape; the night mask fill is clipped the same way. Restoring the inner layer before
            // the outer one composites them in that order. Without a usable cover, a plain rounded
            // rectangle in the card color is drawn instead.
            int m = canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, imagePaint);

            int n = canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
            srcRect.set(0, 0, info.cover.getWidth(), info.cover.getHeight());
            canvas.drawBitmap(info.cover, srcRect, bounds, null);

            if (nightMode) {
                canvas.drawColor(maskColor);
            }
            canvas.restoreToCount(n);
            canvas.restoreToCount(m);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);
        }
        // The border is stroked whether or not a cover was drawn.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);

        for (Pair<String, Float> line : lines) {
            canvas.drawText(line.first, centerX, line.second, titlePaint);
        }
        // Empty author or time lines are skipped, but their space stays reserved because
        // layoutText fixed the positions. One paint serves all of these lines, so it is recolored
        // before each one.
        if (!TextUtils.isEmpty(info.authorName)) {
            textPaint.setColor(colorSecondary);
            canvas.drawText(info.authorName, centerX, authorY, textPaint);
        }
        if (!TextUtils.isEmpty(info.putTime)) {
            textPaint.setColor(colorTertiary);
            canvas.drawText(info.putTime, centerX, noteY, textPaint);
        }
        textPaint.setColor(colorPrimary);
        if (!TextUtils.isEmpty(info.copyRight)) {
            canvas.drawText(info.copyRight, centerX, footerY, textPaint);
        }
        // The rights notice is drawn whenever info is set, whatever info contains.
        canvas.drawText("版权所有 侵权必究", centerX, copyrightY, textPaint);
    }

    public int getWidth() {
        return width;
    }

    public void setNightMode(boolean value) {
        applyTheme(value, false);
    }

    public void setSize(int width, int height) {
        // An unchanged size skips layout, and a changed one is laid out only if info is already
        // set.
        if (width == this.width && height == this.height) {
            return;
        }

        this.width = width;
        this.height = height;
        layoutText();
    }

    /**
     * 设置书籍
     */
    public void setInfo(BookInfo info) {
        // Lays out again even when the same info is passed. A null info leaves the old lines in
        // place, and draw then returns without drawing.
        this.info = info;
        layoutText();
    }
}
