/*
 * Builds and fills one card for an exact book-search result: a header row with cover, title,
 * author and info lines, and a bottom row with a shelf button and a read-now button. initView must
 * run before bindData, because it creates the child views and sizes that bindData reads. bindData
 * fills the text, sets the shelf button state from ShelfManager, and attaches three click
 * handlers, each logging a tracking event before it acts. A click on the card opens the book
 * detail page, the shelf button adds the book to the shelf, and the read button opens the reader
 * unless the book has no chapters.
 */
package com.dralaro.reader.world.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.skin.weiget.SkinLinearLayout;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.ExactSearchBean;

import book.BookInfoHelper;

import nav.AppHelper;
import nav.BookNavigator;

import shelf.ShelfManager;

import style.CardStyle;


import ui.UiConstants;
import stat.StatUtil;

/**
 * 书籍精确搜索结果的搜索条目
 */
public class ExactSearchItemView extends SkinLinearLayout<ExactSearchBean> {
    public BookCoverView cover;
    public BKNTextView title;
    public BKNTextView author;
    public BKNTextView info;
    public BKNTextView shelfButton;
    public BKNTextView readNowButton;

    /**
     * Set in initView and kept so bindData can subtract the cover width when it sizes the info
     * line.
     */
    public int coverWidth;
    /**
     * strokeWidth and radius are set in initView but only used in bindData, where they build the
     * read button's rounded background.
     */
    public int strokeWidth;
    public int radius;

    public ExactSearchItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Static accessor that the anonymous shelf listener uses to reach this view's button.
     */
    public static BKNTextView getShelfButton(ExactSearchItemView view) {
        return view.shelfButton;
    }

    @Override
    public void initView(CardStyle uiDepend) {
        // Both bottom buttons share this fixed height.
        int readNowButtonHeight = ResourceUtil.getDimen(R.dimen.dp_28);
        coverWidth = ResourceUtil.getDimen(R.dimen.dp_72);
        strokeWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        radius = ResourceUtil.getDimen(R.dimen.dp_400);
        setOrientation(LinearLayout.VERTICAL);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cover = new BookCoverView(getContext());
        cover.setCoverWidth(coverWidth);
        LayoutParams coverLp = new LayoutParams(coverWidth, LayoutParams.WRAP_CONTENT);
        coverLp.rightMargin = UiConstants.paddingMedium;
        header.addView(cover, coverLp);

        LinearLayout description = new LinearLayout(getContext());
        description.setOrientation(LinearLayout.VERTICAL);
        description.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the text column all header width left after the cover and
        // its right margin.
        header.addView(description, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        title = new BKNTextView(getContext());
        title.setTextColor(UiConstants.colorTextPrimary);
        title.getPaint().setFakeBoldText(true);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.textSizeTitle);
        LayoutParams titleLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        description.addView(title, titleLp);

        author = new BKNTextView(getContext());
        author.setTextColor(UiConstants.colorTextSecondary);
        author.setEllipsize(TextUtils.TruncateAt.END);
        author.setMaxLines(2);
        author.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.textSizeBody);
        author.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal2), 1);
        LayoutParams authorLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        authorLp.topMargin = UiConstants.paddingSmall;
        description.addView(author, authorLp);

        info = new BKNTextView(getContext());
        info.setTextColor(UiConstants.colorTextTertiary);
        info.setSingleLine();
        info.setEllipsize(TextUtils.TruncateAt.END);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.textSizeCaption);
        LayoutParams infoLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLp.topMargin = UiConstants.paddingSmall;
        description.addView(info, infoLp);

        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams bottomLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLp.topMargin = UiConstants.paddingMedium;
        addView(bottom, bottomLp);

        shelfButton = new BKNTextView(getContext());
        shelfButton.setGravity(Gravity.CENTER);
        shelfButton.setTextColor(UiConstants.colorTextPrimary);
        shelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.textSizeBody);
        shelfButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontentcardlight_dividedline_radius));
        // Width 0 and weight 1 on both buttons split the bottom row evenly, less this button's
        // right margin.
        LayoutParams shelfButtonLp = new LayoutParams(0, readNowButtonHeight, 1);
        shelfButtonLp.rightMargin = UiConstants.paddingMedium;
        bottom.addView(shelfButton, shelfButtonLp);

        readNowButton = new BKNTextView(getContext());
        readNowButton.setGravity(Gravity.CENTER);
        readNowButton.setTextColor(UiConstants.colorTextOnBrand);
        readNowButton.setText(ResourceUtil.getString(R.string.read_now));
        // This drawable only shows until bindData, which always replaces it with a style-based
        // shape.
        readNowButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_brancolor_main_radius));
        readNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.textSizeBody);
        LayoutParams readNowButtonLp = new LayoutParams(0, readNowButtonHeight, 1);
        bottom.addView(readNowButton, readNowButtonLp);
    }

    @Override
    public int getLayoutId() {
        return UiConstants.searchItemLayoutId;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindData(CardStyle uiDepend, ExactSearchBean item) {
        // A null item returns before any view is touched, so the card keeps its earlier text and
        // listeners.
        if (item == null) {
            return;
        }

        cover.loadCover(item.coverUrl);
        title.setText(item.bookName);
        author.setText(item.author);
        // Width left for the info line after the cover, its margin, and the page and card padding
        // on both sides. For example, with screen 1080, paddingMedium 24, cover 216, pagePadding
        // 48 and cardPadding 32: 1080 - 24 - 216 - 96 - 64 = 680.
        int maxWidth = ScreenUtil.getScreenWidth() - UiConstants.paddingMedium - coverWidth - uiDepend.pagePadding * 2 - uiDepend.cardPadding * 2;
        BookInfoHelper.bindBookInfo(info, item, maxWidth, true);

        // The label and colour show shelf state at bind time only; later they change only through
        // this button's own click.
        if (ShelfManager.isInShelf(item.bookId)) {
            shelfButton.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            shelfButton.setTextColor(UiConstants.colorTextDisabled);
        } else {
            shelfButton.setText(ResourceUtil.getString(R.string.add_to_shelf));
            shelfButton.setTextColor(UiConstants.colorTextPrimary);
        }
        shelfButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The three handlers log the same event with positionNumber fixed at 1 and differ
                // only in the cardPosition label.
                StatUtil.track("search_resultClick", "keyword", item.keyword, "keywordType", item.keywordType, "positionNumber", 1, "bookId", String.valueOf(item.bookId), "cardPosition", "加入书架", "cardType", "书籍精确搜索");

                // Membership is checked again at click time, so a click on a book already in the
                // shelf only logs the event.
                if (!ShelfManager.isInShelf(item.bookId)) {
                    // Only a return value of 1 counts as success. The finished flag is true only
                    // when completeState equals the fixed literal exactly.
                    if (ShelfManager.addBook(item.bookId, item.bookName, item.coverUrl, 0, TextUtils.equals(item.completeState, "完结"), true) == 1) {
                        // On success the button switches to the added label and disabled colour
                        // without a rebind.
                        ExactSearchItemView.getShelfButton(ExactSearchItemView.this).setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                        ExactSearchItemView.getShelfButton(ExactSearchItemView.this).setTextColor(UiConstants.colorTextDisabled);
                    } else {
                        AppHelper.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                    }
                }
            }
        });

        // The background is rebuilt on each bind from the style's stroke and fill colours.
        readNowButton.setBackground(ImageUtil.getShapeRoundBg(strokeWidth, uiDepend.strokeColor, radius, uiDepend.fillColor));
        readNowButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatUtil.track("search_resultClick", "keyword", item.keyword, "keywordType", item.keywordType, "positionNumber", 1, "bookId", String.valueOf(item.bookId), "cardPosition", "立即阅读", "cardType", "书籍精确搜索");
                if (item.chapterCount == 0) {
                    // 如果没有章节，提示用户该书无章节
                    AppHelper.showToast(ResourceUtil.getString(R.string.no_chapter));
                } else {
                    // Any count other than zero opens the reader, including a negative one.
                    BookNavigator.openReader(item.bookId);
                }
            }
        });

        // Covers taps outside the two buttons; each button has its own listener, so a tap on a
        // button is not passed to the card.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatUtil.track("search_resultClick", "keyword", item.keyword, "keywordType", item.keywordType, "positionNumber", 1, "bookId", String.valueOf(item.bookId), "cardPosition", "书籍卡片", "cardType", "书籍精确搜索");
                BookNavigator.openBookDetail(item.bookId, item.coverUrl);
            }
        });
    }

}
