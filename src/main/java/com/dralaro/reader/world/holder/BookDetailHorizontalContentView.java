/*
 * A vertical cell with a book cover above a bold title that is cut to two lines with an ellipsis;
 * bindData sizes it to a quarter of the usable row width so that four cells and three gaps fill a
 * row.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.BookBean;

import app.theme.ThemeParams;

import res.Dimens;

/**
 * DESC：作品列表-单个封面视图
 */
public class BookDetailHorizontalContentView extends LinearLayout {
    public BookCoverView coverView;
    public TextView titleView;

    /**
     * Gap in pixels between neighbouring cells in a row.
     */
    public int spacing;

    public BookDetailHorizontalContentView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        spacing = Dimens.itemSpacing;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 添加封面
        coverView = new BookCoverView(context);
        LinearLayout.LayoutParams coverParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(coverView, coverParams);

        // 添加标题
        titleView = new TextView(context);
        // The title size is given in raw pixels because the shared dimension is already a pixel
        // value.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Header5), 1.0f);
        titleView.setTextColor(Dimens.titleTextColor);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Dimens.topMargin;
        addView(titleView, titleParams);
    }

    /**
     * Cell width is (screen width - 3 gaps - both content paddings - both horizontal paddings) /
     * 4. For example, 1080 px, spacing 24, contentPadding 30 and paddingHorizontal 24 give (1080 -
     * 72 - 108) / 4 = 225 px. The method needs the view to already be in a LinearLayout, because
     * it edits the existing layout params.
     */
    public void bindData(int position, ThemeParams style, BookBean bookBean) {
        int width = (ScreenUtil.getScreenWidth() - spacing * 3 - (
                style.contentPadding * 2 + style.paddingHorizontal * 2)) / 4;
        LinearLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        // The fourth cell of each group of four gets no right margin, so the row ends flush with
        // the padding.
        params.rightMargin = position % 4 == 3 ? 0 : spacing;
        params.width = width;
        coverView.setCoverSize(width);
        coverView.setCoverWithAudioBackground(bookBean.coverUrl, bookBean.vip, bookBean.audioUrl,
                bookBean.hasAudioBackground());
        titleView.setText(bookBean.title);
    }
}
