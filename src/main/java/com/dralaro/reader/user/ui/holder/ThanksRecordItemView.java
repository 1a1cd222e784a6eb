/*
 * Shows one thanks-letter record as a card drawn over a stretched background image, with a caption
 * row beneath it. buildLayout runs once from the constructor and creates every child; the card
 * height and most text offsets are fractions of the card width, so the text keeps its place on the
 * image on any screen. bindRecord writes truncated book and author names, the read state and a
 * click route to the record's topic. updateReadState can also be called alone to flip the read
 * look.
 */
package com.dralaro.reader.user.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bean.BookInfoBean;
import app.drawable.DrawableUtil;
import app.router.RouteLauncher;
import app.user.UserHelper;

import com.dralaro.reader.R;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

/**
 * 致谢记录item
 */
public class ThanksRecordItemView extends LinearLayout {

    /**
     * Kept from the constructor and used to create every child view.
     */
    public Context context;
    public TextView bookNameView;           // 书名
    /**
     * Sits in the caption row before the summary; visible only while the record is unread.
     */
    public TextView unreadBadge;            // 未读标志
    public TextView authorView;             // 作者
    /**
     * Bottom-centered on the card; its text comes only from updateReadState.
     */
    public TextView statusView;             // 状态
    public TextView summaryView;            // 总结

    public ThanksRecordItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    @SuppressLint("SetTextI18n")
    private void buildLayout() {
        //  region 资源
        final int commonPageMargin = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);  // 页面水平边距
        final int dimen1 = ResourceUtil.getDimen(R.dimen.dp_1);   // 公共1dp
        final int dimen2 = ResourceUtil.getDimen(R.dimen.dp_2);   // 公共2dp
        final int dimen4 = ResourceUtil.getDimen(R.dimen.dp_4);   // 公共4dp
        final int dimen8 = ResourceUtil.getDimen(R.dimen.dp_8);   // 公共8dp
        final int dimen12 = ResourceUtil.getDimen(R.dimen.dp_12);  // 公共12dp
        final int dimen18 = ResourceUtil.getDimen(R.dimen.dp_18);  // 公共18dp
        final int dimen20 = ResourceUtil.getDimen(R.dimen.dp_20);  // 公共20dp
        final int screenWidth = ScreenUtil.getScreenWidth();
        // Card width is the screen width minus the left and right padding set below, so the card
        // exactly fills the row; a 1080 px screen with a 48 px margin gives 984 px.
        final int displayWidth = screenWidth - commonPageMargin * 2;
        //  endregion
        setOrientation(VERTICAL);
        // Page margin on both sides, 8dp above the card and 20dp below the caption row.
        setPadding(commonPageMargin, dimen8, commonPageMargin, dimen20);

        // 卡片容器
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(displayWidth, displayWidth * 221 / 328);
        // The card keeps a 328:221 width-to-height ratio with integer division, so 984 px wide
        // gives 984*221/328 = 663 px high.
        FrameLayout contentLayout = new FrameLayout(context);
        addView(contentLayout, baseParams);

        // 卡片背景
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView backgroundImg = new ImageView(context);
        // FIT_XY stretches the image to the card's exact size, which keeps it aligned with the
        // width-based offsets below.
        backgroundImg.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImg.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_thanks_item_bg));
        contentLayout.addView(backgroundImg, backParams);

        // toXXXX
        FrameLayout.LayoutParams toParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        toParams.gravity = Gravity.CENTER_HORIZONTAL;
        toParams.topMargin = dimen12;

        TextView toContent = new TextView(context);
        toContent.setSingleLine();
        toContent.setEllipsize(TextUtils.TruncateAt.END);
        toContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal2));
        toContent.setTextColor(ResourceUtil.getColor(R.color.Thanks_Record_UserName));
        String userName = UserHelper.getDisplayName();
        // Names longer than 12 characters keep their first 12 plus "...", so 15 characters become
        // 12 and the ellipsis; exactly 12 stays whole.
        if (userName.length() > 12) {
            userName = userName.substring(0, 12);
            userName += "...";
        }
        toContent.setText("To：" + userName);
        toContent.setIncludeFontPadding(false);
        contentLayout.addView(toContent, toParams);

        // 来自作者的致谢信
        FrameLayout.LayoutParams fromLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fromLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        fromLayoutParams.topMargin = displayWidth * 210 / 752;

        TextView fromContent = new TextView(context);
        fromContent.setSingleLine();
        fromContent.setEllipsize(TextUtils.TruncateAt.END);
        fromContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal2));
        fromContent.setTextColor(ResourceUtil.getColor(R.color.Thanks_Record_UserName));
        fromContent.setText(ResourceUtil.getString(R.string.one_thanks_letter_from_author));
        fromContent.setIncludeFontPadding(false);
        contentLayout.addView(fromContent, fromLayoutParams);

        // 书名
        FrameLayout.LayoutParams bookNameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bookNameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        bookNameLayoutParams.topMargin = displayWidth * 105 / 752;

        bookNameView = new TextView(context);
        bookNameView.setSingleLine();
        bookNameView.setEllipsize(TextUtils.TruncateAt.END);
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header4));
        // Fake bold thickens the text through the paint, without a bold typeface.
        bookNameView.getPaint().setFakeBoldText(true);
        bookNameView.setTextColor(ResourceUtil.getColor(R.color.Thanks_Record_BookName));
        bookNameView.setIncludeFontPadding(false);
        contentLayout.addView(bookNameView, bookNameLayoutParams);

        // 作者
        FrameLayout.LayoutParams authorLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        authorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        authorLayoutParams.topMargin = displayWidth * 156 / 752;

        authorView = new TextView(context);
        authorView.setSingleLine();
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header4));
        authorView.getPaint().setFakeBoldText(true);
        authorView.setTextColor(ResourceUtil.getColor(R.color.Thanks_Record_BookName));
        authorView.setIncludeFontPadding(false);
        contentLayout.addView(authorView, authorLayoutParams);

        // 状态
        FrameLayout.LayoutParams statusLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the card bottom, 18dp above the edge, rather than measured from the top.
        statusLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        statusLayoutParams.bottomMargin = dimen18;

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        statusView.setTextColor(ResourceUtil.getColor(R.color.Thanks_Record_UserName));
        statusView.setIncludeFontPadding(false);
        contentLayout.addView(statusView, statusLayoutParams);

        //摘要
        LinearLayout.LayoutParams summaryLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The caption row sits outside the card, 12dp below it and centered, with the unread badge
        // and the summary side by side.
        summaryLayoutParams.topMargin = dimen12;
        summaryLayoutParams.gravity = Gravity.CENTER;
        LinearLayout summaryLayout = new LinearLayout(context);
        summaryLayout.setOrientation(HORIZONTAL);
        addView(summaryLayout, summaryLayoutParams);

        LinearLayout.LayoutParams unreadLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        unreadBadge = new TextView(context);
        unreadBadge.setText(ResourceUtil.getString(R.string.un_read));
        unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        unreadBadge.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        unreadBadge.setPadding(dimen4, dimen2, dimen4, dimen1);
        unreadBadge.setIncludeFontPadding(false);
        unreadBadge.setBackground(ResourceUtil.getDrawable(R.drawable.shape_functioncolor_botificationred_radius_3));
        summaryLayout.addView(unreadBadge, unreadLayoutParams);

        LinearLayout.LayoutParams summaryViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        summaryView = new TextView(context);
        summaryView.setSingleLine();
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
        summaryView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        summaryView.setIncludeFontPadding(false);
        summaryLayout.addView(summaryView, summaryViewLayoutParams);
    }

    /**
     * Read state is applied first. The book name is cut to 10 characters plus "..." and wrapped in
     * 《》, so an 11-character title becomes its first 10, the ellipsis and the brackets; the author
     * is cut to 7 plus "..." behind the localized author label. The summary reuses both formatted
     * strings back to back, then the thanks suffix. The click listener is replaced on each bind so
     * a recycled view opens the current record's topicId.
     */
    @SuppressLint("SetTextI18n")
    public void bindRecord(BookInfoBean record) {
        updateReadState(record.isRead);

        String bookName = record.bookName;
        if (bookName.length() > 10) {
            bookName = bookName.substring(0, 10);
            bookName += "...";
        }
        bookName = "《" + bookName + "》";

        String authorName = record.author;
        if (authorName.length() > 7) {
            authorName = authorName.substring(0, 7);
            authorName += "...";
        }
        authorName = ResourceUtil.getString(R.string.author) + "：" + authorName;

        bookNameView.setText(bookName);
        authorView.setText(authorName);
        summaryView.setText(bookName + authorName + ResourceUtil.getString(R.string.thanks_letter_from_author));
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openTopicDetailResult(record.topicId);
            }
        });
    }

    /**
     * 更新阅读状态
     *
     * @param isRead 是否已读
     */
    public void updateReadState(boolean isRead) {
        // A read record hides the badge, dims the whole item including the caption row to 30%
        // opacity and shows the has-read text; unread restores full opacity, the badge and the
        // read-now text. Both branches set all three, so a recycled view is fully overwritten.
        if (isRead) {
            unreadBadge.setVisibility(GONE);
            setAlpha(0.3f);
            statusView.setText(ResourceUtil.getString(R.string.thanks_has_read));
        } else {
            unreadBadge.setVisibility(VISIBLE);
            setAlpha(1f);
            statusView.setText(ResourceUtil.getString(R.string.thanks_read_now));
        }
    }
}
