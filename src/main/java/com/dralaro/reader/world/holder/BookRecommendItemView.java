/*
 * Builds, in code, a recommendation card for one book: an optional editorial note strip above a
 * row holding the cover and a column of title, description and info lines. initView creates the
 * whole view tree and the click listener once. bind must then be called with a non-null item whose
 * chapter is non-null; it fills the views, shows or hides the note, and stores the item so the
 * click handler can log statistics and open the book's detail page. After the cover loads, its
 * colour callbacks restyle the note strip through one gradient drawable that is reused across
 * binds.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.channel.item.ChapterItem;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import widget.TextViewFactory;

import app.text.BookInfoFormatter;

import app.drawable.BookClassification;
import app.drawable.CardBackgroundHelper;
import util.ReadState;

import app.category.presenter.ChannelPresenter;

import app.router.RouteLauncher;

import app.channel.loader.StatisticsUtil;

import res.Dimens;

public class BookRecommendItemView extends LinearLayout {

    /**
     * Corner radius in px for the note strip's gradient, copied from Dimens.itemSpacing in
     * initView and applied to all four corners in onPrimaryColor.
     */
    public int cornerRadius;
    public BookCoverView coverView;
    public TextView titleView;
    public TextView descView;
    public TextView infoView;
    public TextView noteView;
    /**
     * Item from the latest bind call; it stays null until the first bind, and the click handler
     * checks for that before doing anything.
     */
    public ChapterItem book;
    /**
     * One drawable serves every bind: onPrimaryColor mutates it and installs it as the note
     * background.
     */
    public GradientDrawable cornerBackground;
    /**
     * Returned by TextViewFactory.addHeader and passed back to TextViewFactory.bindHeader on each
     * bind.
     */
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> exposureHelper;

    public BookRecommendItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        cornerBackground = new GradientDrawable();
        final int imageCorner = Dimens.itemSpacing;
        cornerRadius = imageCorner;
        final int margin = Dimens.textSpacing;
        final int hPadding = Dimens.cardInnerPadding;
        final int topPadding = Dimens.overlapOffset;
        final int bottomPadding = Dimens.noteBottomPadding;
        final int color = Dimens.secondaryTextColor;
        final int color2 = Dimens.tertiaryTextColor;
        final int descFont = Dimens.descTextSize;
        final int infoFont = Dimens.infoTextSize;
        final int textFont = Dimens.titleTextSize;
        final int vPadding = Dimens.cardHorizontalPadding;
        // The card's vertical padding comes from this resource, while its horizontal padding uses
        // vPadding despite that name.
        final int padding = ResourceUtil.getDimen(R.dimen.channel_list_padding_ver);
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(parentParams);
        parent.setPadding(vPadding, padding, vPadding, padding);
        parent.setOrientation(VERTICAL);
        parent.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));
        // The header is added first, so it sits above the note strip and the content row in the
        // vertical card.
        exposureHelper = TextViewFactory.addHeader(parent);


        LayoutParams noteParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The negative bottom margin pulls the content row up by topPadding so it overlaps the
        // note's bottom edge. The text column's topMargin of topPadding pushes the text back down,
        // so only the cover, with its small top margin, rises into the note's lower padding.
        noteParams.bottomMargin = -topPadding;
        noteView = TextViewFactory.createTextView(context);
        noteView.setPadding(hPadding, hPadding, hPadding, bottomPadding);
        noteView.setLayoutParams(noteParams);
        noteView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardwithbrandgreen_start_end_angle_45_radius_6));
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFont);
        noteView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Header5), 1.0f);
        noteView.setTextColor(ResourceUtil.getColor(R.color.BookRecommend_Text_Color));
        noteView.setTypeface(Typeface.SERIF);
        // Starts empty; bind either sets the real text or hides the strip.
        noteView.setText("");
        parent.addView(noteView);

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(contentParams);
        content.setPadding(imageCorner, 0, imageCorner, imageCorner);
        content.setOrientation(LinearLayout.HORIZONTAL);

        //书籍封面
        coverView = new BookCoverView(context);
        LayoutParams coverParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coverParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_2);
        coverView.setLayoutParams(coverParams);
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_84));
        content.addView(coverView);

        // The text column has a fixed dp_104 height; CENTER_VERTICAL gravity centres the title,
        // description and info lines inside it instead of letting them set its height.
        LayoutParams otherParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_104));
        otherParams.topMargin = topPadding;
        otherParams.leftMargin = hPadding;

        LinearLayout other = new LinearLayout(context);
        other.setLayoutParams(otherParams);
        other.setOrientation(LinearLayout.VERTICAL);
        other.setGravity(Gravity.CENTER_VERTICAL);

        //书籍名称
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = imageCorner;
        titleView = TextViewFactory.createTextView(context);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFont);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        other.addView(titleView);

        //书籍描述
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.bottomMargin = margin;
        descView = TextViewFactory.createTextView(context);
        descView.setLayoutParams(descParams);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descFont);
        descView.setTextColor(color);
        descView.setMaxLines(2);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        descView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal3), 1f);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        other.addView(descView);

        //书籍信息
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoView = TextViewFactory.createTextView(context);
        infoView.setLayoutParams(infoParams);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoFont);
        infoView.setTextColor(color2);
        infoView.setMaxLines(1);
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        other.addView(infoView);

        content.addView(other);
        parent.addView(content);

        // The outer view only wraps the card; parent carries all of the padding and the
        // background.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(parent);

        // 设置点击事件
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (book != null) {
                    StatisticsUtil.onBookClick(book, book.statId, "", book.chapter.bookId + "", "", "");
                    RouteLauncher.openBookDetail(book.chapter.bookId, book.chapter.coverUrl);
                }
            }
        });

    }

    /**
     * 数据绑定
     */
    public void bind(ChapterItem book, ChannelPresenter presenter) {
        // Stored first so that the click handler, created once in initView, acts on the most
        // recently bound item.
        this.book = book;
        TextViewFactory.bindHeader(book, exposureHelper, presenter);
        CardBackgroundHelper.applyCardStyle(book, this);
        // The note strip appears only for a non-empty chapterTitle, rendered as HTML with a fixed
        // suffix appended in smaller text and a fixed colour; otherwise GONE removes it from
        // layout.
        if (!TextUtils.isEmpty(book.chapterTitle)) {
            String htmlText = book.chapterTitle + "<font color = \"#a8ada8\"><small>——主编寄语</small></font>";
            noteView.setText(Html.fromHtml(htmlText));
            noteView.setVisibility(VISIBLE);
        } else {
            noteView.setVisibility(GONE);
        }
        // A colour of 0 from either callback changes nothing, so the note keeps whatever
        // background and text colour it already had.
        coverView.setCoverWithBackgroundCallback(book.chapter.coverUrl, book.chapter.vip, book.chapter.getBadge(), book.chapter.isAudio(), new BookCoverView.ColorCallback() {
            @Override
            public void onPrimaryColor(int color) {
                if (color != 0) {
                    cornerBackground.setOrientation(GradientDrawable.Orientation.TR_BL);
                    // Eight values, because GradientDrawable takes an x and a y radius for each of
                    // the four corners.
                    cornerBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                    // The gradient runs from top-right to bottom-left, from a colour string
                    // derived by ReadState.getColorString to the reported colour itself;
                    // Color.parseColor throws IllegalArgumentException if that string is not a
                    // valid colour.
                    cornerBackground.setColors(new int[]{Color.parseColor(ReadState.getColorString(color, "")), color});
                    noteView.setBackground(cornerBackground);
                }
            }

            @Override
            public void onSecondaryColor(int color) {
                if (color != 0) {
                    // The secondary colour reaches the note text only through the same string
                    // conversion and parse.
                    noteView.setTextColor(Color.parseColor(ReadState.getColorString(color, "")));
                }
            }
        });
        titleView.setText(book.chapter.name);
        descView.setText(book.chapter.desc);
        // The width given to the info line is the screen width less dp_160; for example, a 1080 px
        // screen with dp_160 resolving to 480 px leaves 600 px.
        BookInfoFormatter.setBookInfoText(infoView, book.chapter, ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_160), true);
    }
}
