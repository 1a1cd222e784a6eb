/*
 * Builds a fixed-height header row from child views: a comment icon and a bold title on the left,
 * and a comment count beside a right arrow on the right. setData keeps the last count; a positive
 * count shows the count and arrow, while zero or less hides them. handleClick then sends taps to
 * onUgcClick when there are comments and to onChapterEndShow otherwise. Theme colours are
 * prebuilt, and applyTheme swaps text colours and the icon colour filters.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import reader.overlay.ChapterEndController;

import app.chapter.ChapterTailInfo;

import res.Dimens;

import widget.TextViewFactory;

public class ChapterUgcHeaderLayout extends FrameLayout {
    public final int height;
    public final int textColor;
    public final int textColorNight;
    public final ColorFilter textFilter;
    public final ColorFilter textFilterNight;
    public final ColorFilter arrowFilter;
    public final ColorFilter arrowFilterNight;

    public ImageView arrowIcon;
    public TextView countText;
    public TextView titleText;
    public ImageView commentIcon;

    public int count;

    public ChapterUgcHeaderLayout(@NonNull Context context) {
        super(context);
        height = ResourceUtil.getDimen(R.dimen.dp_38);
        textColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        textColorNight = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        // SRC_IN filters replace the icon's own colour with the given colour while keeping its
        // shape.
        textFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        textFilterNight = new PorterDuffColorFilter(textColorNight, PorterDuff.Mode.SRC_IN);
        arrowFilter = new PorterDuffColorFilter(ResourceUtil.getColor(R.color.Reading_Text_60), PorterDuff.Mode.SRC_IN);
        arrowFilterNight = new PorterDuffColorFilter(ResourceUtil.getColor(R.color.Reading_Text_60_night), PorterDuff.Mode.SRC_IN);
        // -1 marks that no data has been set yet, so the first setData applies unless its count is
        // also -1.
        count = -1;

        initViews(context);
    }

    private void initViews(Context context) {
        int titleSize = Dimens.TEXT_SIZE_LARGE;
        // This local holds a text size and hides the count field inside initViews.
        int count = Dimens.TEXT_SIZE_SMALL;
        int spaceMedium = Dimens.SPACE_MEDIUM;
        // The padding moves the whole row in from the sides and down by SPACE_SMALL, which also
        // offsets every child's gravity.
        setPadding(spaceMedium, Dimens.SPACE_SMALL, spaceMedium, 0);

        // 评论 icon
        final int iconSize = ResourceUtil.getDimen(R.dimen.dp_14);
        commentIcon = TextViewFactory.createImageView(context);
        commentIcon.setImageResource(R.drawable.ic_pinglun);
        FrameLayout.LayoutParams paramsIcon = new LayoutParams(iconSize, iconSize);
        paramsIcon.gravity = Gravity.CENTER_VERTICAL;
        addView(commentIcon, paramsIcon);

        // Title
        titleText = TextViewFactory.createTextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(R.string.read_chapter_tail_title);
        FrameLayout.LayoutParams paramsTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTitle.gravity = Gravity.CENTER_VERTICAL;
        // The title starts after the icon plus MARGIN_MEDIUM.
        paramsTitle.leftMargin = iconSize + Dimens.MARGIN_MEDIUM;
        addView(titleText, paramsTitle);

        // Arrow icon
        final int arrowSize = Dimens.SIZE_MEDIUM;
        arrowIcon = TextViewFactory.createImageView(context);
        arrowIcon.setImageResource(R.drawable.ic_arrow_right);
        FrameLayout.LayoutParams paramsArrow = new LayoutParams(arrowSize, arrowSize);
        paramsArrow.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(arrowIcon, paramsArrow);

        // 评论数量
        countText = TextViewFactory.createTextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, count);
        countText.setGravity(Gravity.RIGHT);
        // The count spans the full width with right-aligned text, and its right margin keeps it
        // clear of the arrow.
        FrameLayout.LayoutParams paramsCount = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsCount.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        paramsCount.rightMargin = arrowSize + Dimens.MARGIN_SMALL;
        addView(countText, paramsCount);
    }

    public int getContentHeight() {
        return height;
    }

    public void applyTheme(boolean isNightMode) {
        // The comment icon shares the text colour, while the arrow uses its own pair of filters.
        commentIcon.setColorFilter(isNightMode ? textFilterNight : textFilter);
        titleText.setTextColor(isNightMode ? textColorNight : textColor);
        countText.setTextColor(isNightMode ? textColorNight : textColor);
        arrowIcon.setColorFilter(isNightMode ? arrowFilterNight : arrowFilter);
    }

    public boolean handleClick(ChapterEndController.ChapterEndListener listener, int chapterId, int x, int y) {
        // The accepted area is x in (0, width] and y in (0, contentHeight] in this view's
        // coordinates; the tap counts as handled even with a null listener.
        if (x > 0 && x <= getWidth() && y > 0 && y <= getContentHeight()) {
            if (listener != null) {
                // A count of zero or less, including the initial -1, opens the chapter-end view
                // instead of the comment list.
                if (count <= 0) {
                    listener.onChapterEndShow(chapterId);
                } else {
                    listener.onUgcClick(chapterId);
                }
            }
            return true;
        }

        return false;
    }

    public void setData(@NonNull ChapterTailInfo data) {
        // Skips redundant updates when the count has not changed.
        if (count == data.count) {
            return;
        }
        count = data.count;

        if (count <= 0) {
            // INVISIBLE rather than GONE, so the hidden views keep their place in the layout.
            countText.setVisibility(INVISIBLE);
            arrowIcon.setVisibility(INVISIBLE);
        } else {
            countText.setVisibility(VISIBLE);
            arrowIcon.setVisibility(VISIBLE);
            // The count is inserted into the formatted count string resource.
            countText.setText(ResourceUtil.getString(R.string.read_chapter_tail_count, count));
        }
    }
}
