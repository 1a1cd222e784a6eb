package com.dralaro.read.readengine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import engine.ChapterLoader;
import engine.ReadContext;
import reader.overlay.LineSpaceSettings;
import reader.overlay.ReadSettings;

/**
 * The full-screen reading view: draws the engine's page, passes touches to it, and gives it the
 * settings and the chapter loader.
 */
public class ReadContentLayout extends View implements ReadContext.Host {
    private final ReadContext readContext;
    private final ChapterLoader loader;

    public ReadContentLayout(Context context) {
        super(context);
        readContext = new ReadContext(this);
        loader = new ChapterLoader(readContext);
        readContext.setPageMargins(ReadSettings.TITLEBAR_HEIGHT, ReadSettings.DP_40);
        readContext.onTextStyleChanged(LineSpaceSettings.getFontSizePx(), LineSpaceSettings.getPaddingHorizontal(),
                LineSpaceSettings.getScaledRowSpacing(), LineSpaceSettings.getLineHeight());
        readContext.updateParagraphIndent(ReadSettings.getParagraphIndentWordCount());
        readContext.updateLeftNextPage(ReadSettings.isGotoNextPageByClickLeft());
        readContext.onPageTurnModeChanged(ReadSettings.getPageTurnModeOrDefault());
        readContext.setParagraphCommentEnabled(ReadSettings.isParagraphUgcSwitch());
    }

    public ReadContext getReadContext() {
        return readContext;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        readContext.onSizeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        readContext.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return readContext.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public int getBgColor(boolean nightMode) {
        return nightMode ? ReadSettings.getNightBgColor() : ReadSettings.getBgColor();
    }

    @Override
    public int getTextColor(boolean nightMode) {
        return nightMode ? ReadSettings.TEXT_COLOR_80_NIGHT : ReadSettings.TEXT_COLOR_80;
    }

    @Override
    public Typeface getTypeface() {
        return LineSpaceSettings.getTypeface();
    }

    @Override
    public void loadChapter(int bookId, int chapterId, boolean current) {
        loader.load(bookId, chapterId, current);
    }
}
