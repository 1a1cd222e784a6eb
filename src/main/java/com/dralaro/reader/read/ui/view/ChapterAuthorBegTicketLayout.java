/*
 * Draws one fixed-height row straight onto its canvas: optional ticket text at the left and a
 * pill-shaped button at the right, colored for day or night mode. onLayout places the button
 * rectangle from the measured label width, onDraw paints from that rectangle, and handleClick
 * hit-tests against the same rectangle, so clicks are recognized only after layout. The text comes
 * from setData or refresh and is left out when no user is logged in.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.account.UserInfo;
import app.drawable.SystemUtil;
import app.router.ToastUtil;
import reader.overlay.ChapterEndController;
import res.Dimens;

/**
 * Month-ticket row under the author's note, drawn on a canvas like ChapterAuthorBottomLayout: the
 * user's month tickets on the left, the vote button on the right. A tap on the button asks the
 * listener to open the month-ticket vote.
 */
public class ChapterAuthorBegTicketLayout extends View {
    /**
     * Row height without padding; getContentHeight adds the vertical padding.
     */
    public final int height;
    public final Paint textPaint;
    public final Paint buttonPaint;
    public final Paint buttonTextPaint;
    public final RectF buttonRect = new RectF();
    public final String buttonText;
    public String ticketText;
    public boolean nightMode;

    public ChapterAuthorBegTicketLayout(@NonNull Context context) {
        super(context);
        height = ResourceUtil.getDimen(R.dimen.dp_36);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Dimens.TEXT_SIZE_SMALL);
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setTextSize(Dimens.TEXT_SIZE_SMALL);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonText = ResourceUtil.getString(R.string.read_author_ticket_beg);
        // The field is seeded with the opposite of the wanted mode, so the equality check in
        // setNightMode passes and the paints get their first colors.
        nightMode = !ToastUtil.isNightMode();
        setNightMode(!nightMode);
    }

    public int getContentHeight() {
        return getPaddingTop() + height + getPaddingBottom();
    }

    public void setNightMode(boolean nightMode) {
        // Skips recoloring and redrawing when the mode is unchanged.
        if (this.nightMode == nightMode) {
            return;
        }
        this.nightMode = nightMode;
        textPaint.setColor(ResourceUtil.getColor(nightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40));
        buttonPaint.setColor(ResourceUtil.getColor(nightMode ? R.color.BranColor_Other_OrangeD_night : R.color.BranColor_Other_OrangeD));
        buttonTextPaint.setColor(ResourceUtil.getColor(nightMode ? R.color.Reading_Text_FloatWhite_night : R.color.Reading_Text_FloatWhite));
        invalidate();
    }

    public void setData(UserInfo userInfo, ChapterEndController.ChapterEndListener listener) {
        refresh(userInfo);
    }

    /** The ticket count is read from the user's info again, as it changes after a vote. */
    public void refresh(UserInfo userInfo) {
        // Null when there is no user info or the user is logged out, in which case onDraw skips
        // the text.
        ticketText = userInfo == null || !userInfo.isLoggedIn() ? null
                : ResourceUtil.getString(R.string.read_author_ticket_mine, userInfo.registerDays);
    }

    /**
     * Coordinates are in this view's space. A hit inside the button is consumed and reported to
     * the listener; otherwise false lets the caller try other targets.
     */
    public boolean handleClick(ChapterEndController.ChapterEndListener listener, int chapterId, int x, int y) {
        if (!buttonRect.contains(x, y)) {
            return false;
        }
        if (listener != null) {
            listener.onCommentCountChanged(chapterId, true);
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height is always the padded row height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getContentHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Label width plus 2 × MARGIN_SMALL × 2 of horizontal space; a 60 px label with a 10 px
        // margin gives 100 px.
        float buttonWidth = buttonTextPaint.measureText(buttonText) + 2 * Dimens.MARGIN_SMALL * 2;
        float right2 = getWidth() - getPaddingRight();
        // The button is right-aligned inside the padding and spans the full row height.
        buttonRect.set(right2 - buttonWidth, getPaddingTop(), right2, getPaddingTop() + height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // One baseline centers both texts vertically within the row.
        float baseline = getPaddingTop() + SystemUtil.getTextBaselineOffset(textPaint, height);
        if (ticketText != null) {
            canvas.drawText(ticketText, getPaddingLeft(), baseline, textPaint);
        }
        // A corner radius of half the height rounds the ends fully.
        canvas.drawRoundRect(buttonRect, height / 2f, height / 2f, buttonPaint);
        canvas.drawText(buttonText, buttonRect.centerX(), baseline, buttonTextPaint);
    }
}
