/*
 * Builds, entirely in code, the header block of a book detail list: a rolling message strip, a
 * cover with title, author, info line and rank button stacked beside it, a foldable intro, a tag
 * row and a catalogue row showing the chapter count. The constructor creates and nests every child
 * view once through initViews, and bindData later fills them from a BookDetailHeadData and a
 * PageHost. bindData stores bookId, chapterTotal, bookTitle and isVip in fields, which click
 * listeners and updateTitle read at click or call time, so they always reflect the most recent
 * bind. The message roll is started when the view attaches to a window and stopped when it
 * detaches.
 */
package com.dralaro.reader.world.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import model.BookDetailHeadData;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.flowlayout.BKNLabelLayout;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.view.CommonRankButton;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.view.FoldTextView;
import com.dralaro.reader.world.ui.widget.MessageAutoRollView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import presenter.PageHost;


import app.router.ToastUtil;
import app.router.RouteLauncher;

import textstyle.TextStyler;

import span.VipImageSpan;
import app.channel.loader.StatisticsUtil;
import app.drawable.DrawableUtil;

/**
 * Vertical LinearLayout whose children, top to bottom, are messageRoll, coverContainerRl, desTv,
 * bknLabelLayout and chapterListLl; the title, author, info and rank views live inside
 * textCenterLayout within coverContainerRl.
 */
public class BookDetailHeadItemView extends LinearLayout {

    public Context context;
    public LinearLayout textCenterLayout;
    public TextView authorTv;
    public TextView titleTv;
    public TextView infoTv;
    public RelativeLayout coverContainerRl;
    public BookCoverView bookCoverView;
    public LinearLayout authorArea;
    public ImageView arrowRightIv;
    public LinearLayout.LayoutParams layoutParams;
    public BKNLabelLayout bknLabelLayout;
    public LinearLayout chapterListLl;
    public TextView chapterCountTv;
    public FoldTextView desTv;
    public CommonRankButton rankBtn;
    public MessageAutoRollView messageRoll;
    /**
     * Stays 0 until bindData runs, so a message click before any bind takes the no-chapter toast
     * branch.
     */
    public int chapterTotal = 0;
    /**
     * Read once in initViews; every width computed in bindData is derived from it.
     */
    public int screenWidth = 0;
    /**
     * Set from data.bookInfo.hasCover in bindData; true selects the narrower title width, and only
     * false lets updateTitle add the VIP icon.
     */
    public boolean isVip;
    /**
     * Used both as the cover size and as part of the horizontal offset of the text column.
     */
    public int coverWidth;
    public String bookTitle = "";
    /**
     * -1 until bindData supplies the real id.
     */
    public int bookId = -1;

    public BookDetailHeadItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        screenWidth = ScreenUtil.getScreenWidth();
        int space6 = ResourceUtil.getDimen(R.dimen.dp_6);
        int space8 = ResourceUtil.getDimen(R.dimen.dp_8);
        int space9 = ResourceUtil.getDimen(R.dimen.dp_9);
        int space10 = ResourceUtil.getDimen(R.dimen.dp_10);
        int space12 = ResourceUtil.getDimen(R.dimen.dp_12);
        int space14 = ResourceUtil.getDimen(R.dimen.dp_14);
        int space16 = ResourceUtil.getDimen(R.dimen.dp_16);
        int space18 = ResourceUtil.getDimen(R.dimen.dp_18);
        // layoutParams is a scratch field reused for each child; a new instance is created before
        // every assignment so earlier views keep their own params. Here -1 is MATCH_PARENT and -2
        // is WRAP_CONTENT.
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        setLayoutParams(layoutParams);
        setPadding(space16, 0, space16, space18);
        setOrientation(LinearLayout.VERTICAL);

        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        messageRoll = new MessageAutoRollView(context);
        messageRoll.setLayoutParams(layoutParams);
        messageRoll.setShowCount(2);
        // Returns true when this listener handled the click itself: with no chapters every message
        // only shows a toast, a "reward" message opens the reward page, and any type other than
        // "talkTopic" opens the reader. Only "talkTopic" returns false.
        messageRoll.setOnMessageClickListener((data) -> {
            if (chapterTotal == 0) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                return true;
            }

            if (data.type.equals("reward")) {
                RouteLauncher.openRewardDefault(bookId);
                return true;
            } else if (!data.type.equals("talkTopic")) {
                RouteLauncher.openReadingBook(bookId);
                return true;
            }
            return false;
        });
        addView(messageRoll);

        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = space8;
        layoutParams.bottomMargin = space6;
        coverContainerRl = new RelativeLayout(context);
        coverContainerRl.setLayoutParams(layoutParams);


        coverWidth = ResourceUtil.getDimen(R.dimen.dp_108);
        bookCoverView = new BookCoverView(context);
        bookCoverView.setCoverWidth(coverWidth);
        // Hidden until bindData, which makes it VISIBLE when the book has a cover and INVISIBLE
        // otherwise.
        bookCoverView.setVisibility(View.GONE);
        coverContainerRl.addView(bookCoverView);

        //创建text的container，通过set translationX移到bookCoverView右侧
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(-1, -2);
        textCenterLayout = new LinearLayout(context);
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        textCenterLayout.setLayoutParams(textLp);
        // The offset is the cover width plus dp_18. When there is no cover, bindData resets it to
        // 0 so the text starts at the left padding.
        textCenterLayout.setTranslationX(coverWidth + ResourceUtil.getDimen(R.dimen.dp_18));
        textCenterLayout.setOrientation(VERTICAL);
        textCenterLayout.setGravity(Gravity.CENTER_VERTICAL);

        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        titleTv = new TextView(context);
        titleTv.setLayoutParams(layoutParams);
        titleTv.setTextAppearance(context, R.style.Text_Header3);
        titleTv.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Header3), 1);
        titleTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        // Long titles wrap to at most two lines, and the rest is ellipsized at the end.
        titleTv.setMaxLines(2);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        textCenterLayout.addView(titleTv);

        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        authorArea = new LinearLayout(context);
        authorArea.setLayoutParams(layoutParams);
        authorArea.setGravity(Gravity.CENTER_VERTICAL);
        authorArea.setOrientation(HORIZONTAL);
        // The vertical padding enlarges the tappable author row without changing the text size.
        authorArea.setPadding(0, space9, 0, space9);

        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        authorTv = new TextView(context);
        authorTv.setLayoutParams(layoutParams);
        authorTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        authorTv.setMaxLines(1);
        // Caps the author name at 8 ems beside the cover; bindData raises this to 100 and sets a
        // pixel max width instead when there is no cover.
        authorTv.setMaxEms(8);
        authorTv.setEllipsize(TextUtils.TruncateAt.END);
        authorTv.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dp_4), 0);
        authorArea.addView(authorTv);

        layoutParams = new LinearLayout.LayoutParams(space10, space10);
        arrowRightIv = new BKNImageView(context);
        arrowRightIv.setLayoutParams(layoutParams);
        arrowRightIv.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowRightIv.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.BranColor_Main_L1)));
        authorArea.addView(arrowRightIv);

        textCenterLayout.addView(authorArea);

        // Single line of fixed dp_17 height; bindData replaces these params with ones that use the
        // computed text width.
        layoutParams = new LinearLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dp_17));
        infoTv = new TextView(context);
        infoTv.setLayoutParams(layoutParams);
        infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        infoTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        infoTv.setMaxLines(1);
        infoTv.setGravity(Gravity.CENTER_VERTICAL);
        infoTv.setEllipsize(TextUtils.TruncateAt.END);
        textCenterLayout.addView(infoTv);

        // Hidden until bindData finds both a rank title and a rank position.
        rankBtn = new CommonRankButton(getContext());
        rankBtn.setVisibility(View.GONE);
        rankBtn.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(-2, ResourceUtil.getDimen(R.dimen.dp_26));
        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_10);
        textCenterLayout.addView(rankBtn, layoutParams);

        coverContainerRl.addView(textCenterLayout);
        addView(coverContainerRl);

        desTv = new FoldTextView(context);
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = space8;
        desTv.setLayoutParams(layoutParams);
        addView(desTv);

        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = space12;
        bknLabelLayout = new BKNLabelLayout(getContext());
        bknLabelLayout.setLayoutParams(layoutParams);
        addView(bknLabelLayout);

        // Fixed dp_40 row; its click listener is attached only in bindData, so it does nothing
        // before the first bind.
        layoutParams = new LinearLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dp_40));
        layoutParams.topMargin = space14;
        layoutParams.bottomMargin = space6;
        chapterListLl = new LinearLayout(context);
        chapterListLl.setLayoutParams(layoutParams);
        chapterListLl.setPadding(space8, 0, ResourceUtil.getDimen(R.dimen.dp_12), 0);
        chapterListLl.setOrientation(HORIZONTAL);
        chapterListLl.setGravity(Gravity.CENTER_VERTICAL);
        chapterListLl.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontents_radius_12));

        BKNImageView bookCataIconIv = new BKNImageView(context);
        layoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_20), ResourceUtil.getDimen(R.dimen.dp_20));
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        bookCataIconIv.setLayoutParams(layoutParams);
        bookCataIconIv.setScaleType(ImageView.ScaleType.FIT_XY);
        bookCataIconIv.setImageBitmap(ImageUtil.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.ic_cata)));
        chapterListLl.addView(bookCataIconIv);

        // A width of 0 with weight 1 makes the catalogue title take all leftover space, which
        // pushes the chapter count and arrow to the right edge.
        layoutParams = new LinearLayout.LayoutParams(0, -2);
        layoutParams.weight = 1;
        TextView catalogTitleTv = new TextView(context);
        catalogTitleTv.setLayoutParams(layoutParams);
        catalogTitleTv.setTextAppearance(context, R.style.Text_Header5);
        catalogTitleTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        catalogTitleTv.setText(ResourceUtil.getString(R.string.cata));
        chapterListLl.addView(catalogTitleTv);

        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        chapterCountTv = new TextView(context);
        chapterCountTv.setLayoutParams(layoutParams);
        chapterCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        chapterCountTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        chapterListLl.addView(chapterCountTv);

        BKNImageView arrowIconIv = new BKNImageView(context);
        layoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_12), ResourceUtil.getDimen(R.dimen.dp_12));
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        arrowIconIv.setLayoutParams(layoutParams);
        arrowIconIv.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowIconIv.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_FloatWhite3rd)));
        chapterListLl.addView(arrowIconIv);
        addView(chapterListLl);
    }

    /**
     * Starts rolling only while the view is attached; onDetachedFromWindow stops it, so a detached
     * and reattached header starts again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        messageRoll.startRoll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageRoll.stopRoll();
    }

    /**
     * Reports a click with the given label, passing null for both of the remaining arguments.
     */
    private void track(PageHost pageHost, String label) {
        StatisticsUtil.trackClick(pageHost, label, null, null);
    }

    /**
     * Acts only when hideVip is true, the stored title is non-empty and isVip is false. For title
     * "Abc" it builds "Abc  " (length 5) and covers index 4 to 5, the last space, with a
     * VipImageSpan made from the ic_angle_vip bitmap, so the icon appears after a one-space gap.
     * In every other case the title text is left as it is.
     */
    public void updateTitle(boolean hideVip) {
        if (hideVip && !TextUtils.isEmpty(bookTitle) && !isVip) {
            // Clearing first and then appending leaves the spannable as the whole title, replacing
            // the plain text set by bindData.
            titleTv.setText("");
            SpannableString spannableString = new SpannableString(bookTitle + "  ");
            Drawable vipIcon = DrawableUtil.loadDrawable(R.drawable.ic_angle_vip);
            vipIcon.setBounds(0, 0, ResourceUtil.getDimen(R.dimen.dp_24), ResourceUtil.getDimen(R.dimen.dp_14));
            spannableString.setSpan(new VipImageSpan(context, ImageUtil.drawableToBitmap(DrawableUtil.loadDrawable(R.drawable.ic_angle_vip)), 2),
                    spannableString.length() - 1,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipIcon.setBounds(0, 0, ResourceUtil.getDimen(R.dimen.dp_24), ResourceUtil.getDimen(R.dimen.dp_14));
            titleTv.append(spannableString);
        }
    }

    /**
     * Step order matters: the plain title is set before updateTitle may replace it with the
     * iconized version, and the layout overrides for the no-cover case run last so they win over
     * the earlier width settings.
     */
    @SuppressLint("SetTextI18n")
    public void bindData(BookDetailHeadData data, PageHost pageHost) {
        // These fields are read later by the message, catalogue and updateTitle paths instead of
        // the captured data object.
        bookId = data.bookInfo.bookId;
        chapterTotal = data.chapterCount;
        bookTitle = data.bookInfo.name;
        isVip = data.bookInfo.hasCover;
        // With a cover, the text width is the screen minus the cover minus dp_50; without one, it
        // is the screen minus dp_32. Example: screen 1080 px, cover 324 px and dp_50 at 150 px
        // give 606 px. If each dp_N dimen is N dp, dp_50 equals the two dp_16 side paddings plus
        // the dp_18 gap, and dp_32 equals the two paddings alone.
        int textWidth = isVip ?
                screenWidth - coverWidth - ResourceUtil.getDimen(R.dimen.dp_50) :
                screenWidth - ResourceUtil.getDimen(R.dimen.dp_32);
        // 消息滚动
        if (data.detailResult.messageList != null && data.detailResult.messageList.size() != 0) {
            // The roll is shown only for a non-null, non-empty list; otherwise it is GONE and
            // takes no space.
            messageRoll.setVisibility(VISIBLE);
            messageRoll.setMessages(data.detailResult.messageList);
        } else {
            messageRoll.setVisibility(GONE);
        }
        // 简介
        if (!TextUtils.isEmpty(data.bookInfo.intro)) {
            // Requires that pageHost.getView() is a BookDetailFragment; any other view makes this
            // cast throw ClassCastException.
            desTv.setFoldCallback(((BookDetailFragment) pageHost.getView()).foldCallback);
            desTv.setFoldText(data.bookInfo.intro);
        }
        if (data.bookInfo.hasCover) {
            bookCoverView.setVisibility(View.VISIBLE);
            // The cover receives both the URL and bookInfo.isVip, while visibility is keyed to
            // hasCover.
            bookCoverView.setCover(data.bookInfo.coverUrl, data.bookInfo.isVip);
            bookCoverView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View view) {
                    // Reads chapterCount from the data captured for this bind. With zero chapters,
                    // it shows a toast and neither opens the reader nor tracks the click.
                    if (data.chapterCount == 0) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                        return;
                    }
                    RouteLauncher.openReadingBook(data.bookInfo.bookId);
                    track(pageHost, "立即阅读");
                }
            });
        } else {
            // Without a cover, the title switches to the larger Header2 style. The color is
            // applied again afterward because the text appearance can set its own color.
            titleTv.setTextAppearance(context, R.style.Text_Header2);
            titleTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
            // INVISIBLE rather than GONE, so the cover still keeps its layout space in the
            // container.
            bookCoverView.setVisibility(INVISIBLE);
        }
        //书名
        layoutParams = new LinearLayout.LayoutParams(textWidth, -2);
        // The width is fixed to the computed text width so the two-line ellipsis is measured
        // against the space actually left beside the cover.
        titleTv.setLayoutParams(layoutParams);
        titleTv.setText(data.bookInfo.name);
        //vip标签
        updateTitle(!pageHost.isVip && data.bookInfo.isVip);
        //排行榜单
        if (TextUtils.isEmpty(data.rankPosition) || TextUtils.isEmpty(data.rankTitle)) {
            // The rank button appears only when both strings are non-empty; its label is the title
            // directly followed by the position.
            rankBtn.setVisibility(GONE);
        } else {
            rankBtn.setVisibility(VISIBLE);
            rankBtn.setRankInfo(data.rankTitle + data.rankPosition, data.rankIndex);
            rankBtn.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View view) {
                    track(pageHost, "书籍排行");
                    RouteLauncher.openRankList(data.rankKey, null);
                }
            });
        }
        //作者
        if (TextUtils.isEmpty(((BookDetailFragment) pageHost.getView()).authorId)) {
            // authorId is read from the fragment. When it is empty, the author is drawn in the
            // muted color and the arrow is INVISIBLE, keeping its space, so the row does not
            // shift.
            authorTv.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
            arrowRightIv.setVisibility(View.INVISIBLE);
        } else {
            authorTv.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_L1));
            arrowRightIv.setVisibility(View.VISIBLE);
        }
        // An empty author falls back to the localized unknown-author string.
        authorTv.setText(TextUtils.isEmpty(data.bookInfo.author) ? ResourceUtil.getString(R.string.unknown_author) : data.bookInfo.author);
        authorArea.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // authorId is checked again at click time, so a value the fragment sets after
                // binding is still honored.
                if (TextUtils.isEmpty(((BookDetailFragment) pageHost.getView()).authorId)) {
                    return;
                }
                RouteLauncher.openUserHome(((BookDetailFragment) pageHost.getView()).authorId);
                track(pageHost, "作者");
            }
        });

        // The same textWidth is given to both the layout and TextStyler, so the styler works to
        // the width the view will have.
        layoutParams = new LinearLayout.LayoutParams(textWidth, ResourceUtil.getDimen(R.dimen.dp_17));
        infoTv.setLayoutParams(layoutParams);
        TextStyler.applyBookInfo(infoTv, data.bookInfo, textWidth, false);

        //总章节数
        chapterCountTv.setText("共" + data.chapterCount + "章" + " \u2022 " + data.getSummaryText());
        // Uses the fields chapterTotal and bookId, so it follows the latest bind; with zero
        // chapters, it only shows a toast.
        chapterListLl.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                if (chapterTotal == 0) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                    return;
                }
                RouteLauncher.openReadCatalogue(bookId);
                track(pageHost, "目录");
            }
        });

        //标签
        bknLabelLayout.setLabels(data.tags, 2);
        // pos indexes into the tags list captured for this bind.
        bknLabelLayout.setOnLabelClickListener(((view, pos) -> {
            RouteLauncher.openTagDetail(data.tags.get(pos).name, data.tags.get(pos).id, true);
            track(pageHost, "书籍标签");
        }));
        // 无封面
        if (!data.bookInfo.hasCover) {
            // For books without a cover, the author row spans the screen minus dp_32, the 8-em cap
            // is effectively lifted and replaced by a pixel limit of the screen minus dp_42, and
            // the text column moves back to x = 0.
            layoutParams = new LinearLayout.LayoutParams(screenWidth - ResourceUtil.getDimen(R.dimen.dp_32), -2);
            authorArea.setLayoutParams(layoutParams);
            authorTv.setMaxEms(100);
            authorTv.setMaxWidth(screenWidth - ResourceUtil.getDimen(R.dimen.dp_42));
            textCenterLayout.setTranslationX(0);
        }
    }
}
