/*
 * Builds the header card of a book detail list: a picture area (an auto-playing album banner or a
 * single top image) above a content block with the cover, title, author, info line, rank, brief,
 * labels and catalogue entry. onConfigure has to run first. It inflates the layout, finds the
 * child views, and computes the 16:9 picture size and the activity height that applyScrollProgress
 * and onUnbind use later. onUnbind fills the views from an AlbumInsertItem, picks one of three
 * layouts (album, top picture or no picture) and sets click handlers that open reading, author,
 * tag or catalogue pages. pauseBanner and resumeBanner stop and restart the banner only when it
 * holds items.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.skin.weiget.SkinFrameLayout;
import com.dralaro.reader.widget.flowlayout.BKNLabelLayout;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.view.BookAlbumBannerView;
import com.dralaro.reader.world.ui.view.BookDetailHeadRankView;
import com.dralaro.reader.world.ui.view.FoldTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.theme.ThemeParams;

import app.drawable.StatusBarHelper;
import app.category.presenter.BookDetailPresenter;
import app.channel.item.AlbumInsertItem;
import app.channel.item.LinkItem;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.text.BookInfoFormatter;

import bean.BookBean;

import listener.LabelClickListener;

import image.ImageLoader;
import image.ImageLoadCallback;

import res.Dimens;

import java.util.List;

/**
 * DESC：大头图布局
 */
public class BookDetailHeadSmallView extends SkinFrameLayout<AlbumInsertItem> {
    /**
     * Width of the picture area in pixels: the screen width minus the theme's horizontal inset and
     * padding on each side. It is also the target width when the single top picture is loaded.
     */
    public int bannerWidth;
    /**
     * Collapsed height of the picture area, bannerWidth * 0.5625 for a 16:9 ratio; for example,
     * 1000 px wide gives 562 px.
     */
    public int picHeight;
    public BookAlbumBannerView bannerView;
    public BKNTextView lookPicsView;
    public ViewGroup topPicLayout;
    public ViewGroup contentLayout;

    public RoundImageView topImageView;
    public ViewGroup bookNameLayout;
    public BookCoverView bookCoverView;
    public BKNTextView bookNameView;
    public FoldTextView briefView;
    public BKNLabelLayout labelLayout;
    public FrameLayout catalogueLayout;
    public BKNTextView catalogueInfoView;
    public BKNTextView authorNameView;
    public BKNTextView bookInfoView;
    public BookDetailHeadRankView rankView;
    public int smallMargin;
    /**
     * Height the picture area grows to at scroll progress 1. It comes from the current activity's
     * decor view, or from the screen height when there is no current activity.
     */
    public int activityHeight;
    public int titlePadding;
    /**
     * Theme paddingHorizontal, stored in onUnbind so that resumeBanner can apply it again after
     * the look-pics click has cleared it.
     */
    public int horizontalPadding;
    public ThemeParams style;
    /**
     * Total title bar height. It is the base of this view's top margin and part of the gap that
     * applyScrollProgress animates.
     */
    public int topInset;

    public BookDetailHeadSmallView(@NonNull Context context) {
        super(context);
    }

    public BookDetailHeadSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailHeadSmallView(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBottomPadding() {
        return Dimens.bottomPadding;
    }

    @Override
    public void onConfigure(ThemeParams style) {
        this.style = style;
        smallMargin = Dimens.smallMargin;
        titlePadding = Dimens.titlePadding;
        int drawablePadding = Dimens.itemSpacing;
        topInset = StatusBarHelper.getTitleBarTotalHeight();
        // Full width and wrap-content height, so the header is as tall as whichever layout
        // onUnbind picks.
        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below resolve against this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_head_small, this);
        topPicLayout = findViewById(R.id.layout_top_pic);
        bannerView = topPicLayout.findViewById(R.id.banner_view_small);
        topImageView = topPicLayout.findViewById(R.id.iv_top_img);
        lookPicsView = topPicLayout.findViewById(R.id.tv_look_book_pics);

        contentLayout = findViewById(R.id.layout_content);
        bookNameLayout = findViewById(R.id.ll_book_name);
        bookCoverView = findViewById(R.id.book_cover);
        bookNameView = findViewById(R.id.tv_book_name);
        authorNameView = findViewById(R.id.tv_author_name);
        bookInfoView = findViewById(R.id.tv_book_info);
        rankView = findViewById(R.id.rankView);
        briefView = findViewById(R.id.tv_book_brief);
        labelLayout = findViewById(R.id.layout_labels);
        catalogueLayout = findViewById(R.id.layout_catalogue);
        catalogueInfoView = findViewById(R.id.tv_catalogue_info);

        Drawable dr = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right,
                ResourceUtil.getColor(R.color.Reading_Text_40));
        // setCompoundDrawables uses the drawable's own bounds, so the arrow is given an explicit
        // itemSpacing-sized square here; without bounds it would not show at a usable size.
        dr.setBounds(0, 0, drawablePadding, drawablePadding);
        catalogueInfoView.setCompoundDrawables(null, null, dr, null);
        briefView.setBriefColor(ResourceUtil.getColor(R.color.Reading_Text_60));

        int radiusX = style.topLeftRadius;
        int radiusY = style.topRightRadius;
        // Falls back to the shared corner radius only when both theme radii are zero or negative;
        // if either one is positive, both theme values are used as they are.
        if (style.topLeftRadius <= 0 && style.topRightRadius <= 0) {
            radiusX = Dimens.cornerRadius;
            radiusY = Dimens.cornerRadius;
        }
        bannerView.setAutoPlay(true, 5000);
        bannerView.setCornerRadii(radiusX, radiusY);
        topImageView.setRadii(radiusX, radiusY);
        // 封面图按16:9大小显示
        bannerWidth = ScreenUtil.getScreenWidth() - (style.insetHorizontal + style.paddingHorizontal) * 2;
        picHeight = (int) (bannerWidth * 0.5625);

        MarginLayoutParams topPicLayoutParams =
                (MarginLayoutParams) topPicLayout.getLayoutParams();
        // Fixes the picture area to the 16:9 height and offsets it by the theme's top and
        // horizontal insets; applyScrollProgress changes this height later.
        topPicLayoutParams.height = picHeight;
        topPicLayoutParams.topMargin = style.insetTop;
        topPicLayoutParams.leftMargin = topPicLayoutParams.rightMargin =
                style.insetHorizontal;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
        // GradientDrawable takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two top corners are rounded, with radiusX and radiusY, and the bottom
        // corners stay square.
        gd.setCornerRadii(new float[]{radiusX, radiusX, radiusY, radiusY, 0, 0, 0, 0});
        topPicLayout.setBackground(gd);


        if (AbsAppHelper.getCurActivity() != null) {
            activityHeight =
                    AbsAppHelper.getCurActivity().getWindow().getDecorView().getHeight();
        } else {
            activityHeight = ScreenUtil.getScreenHeight();
        }

        // 图书图集查看按钮
        lookPicsView = findViewById(R.id.tv_look_book_pics);
        lookPicsView.setBackground(ImageUtil.getShapeRoundBg(0, 0,
                Dimens.cornerRadius, ResourceUtil.getColor(R.color.Reading_Text_40)));
        dr = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_down,
                ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        dr.setBounds(0, 0, smallMargin, smallMargin);
        lookPicsView.setCompoundDrawables(null, null, dr, null);
        // The cast assumes the look-pics button sits directly inside a FrameLayout in the inflated
        // layout.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) lookPicsView.getLayoutParams();
        layoutParams.topMargin = smallMargin;

        lookPicsView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 不是详情页,直接返回
                if (!(presenter instanceof BookDetailPresenter) || !(presenter.getView() instanceof BookDetailFragment)) {
                    return;
                }

                // Expands the header: hides the button, asks the fragment to toggle the expansion,
                // clears the top, left and right padding while keeping the bottom, and drops this
                // view's top margin; resumeBanner restores the padding and the button.
                lookPicsView.setVisibility(GONE);
                ((BookDetailFragment) presenter.getView()).toggleHeadExpansion();
                BookDetailHeadSmallView.this.setPadding(0, 0, 0,
                        BookDetailHeadSmallView.this.getPaddingBottom());
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                lp.topMargin = 0;
            }
        });
    }

    /**
     * Animates the header from collapsed (progress 0) to full activity height (progress 1). For
     * example, activityHeight 2000, picHeight 562 and progress 0.5 give deltaHeight 719, so the
     * picture becomes 1281 px tall. At progress 0 both margins equal the values onUnbind sets for
     * a picture header, so the animation starts from the bound layout. Needs onConfigure to have
     * set style and the sizes.
     */
    public void applyScrollProgress(float progress) {
        int deltaHeight =
                (int) ((activityHeight - picHeight) * progress);
        topPicLayout.getLayoutParams().height = picHeight + deltaHeight;
        topPicLayout.requestLayout();

        int gap = topInset + style.gap;
        // 处理两者间的margin
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        // The gap above this view shrinks linearly to 0 as progress reaches 1.
        lp.topMargin = (int) (gap * (1f - progress));

        ((MarginLayoutParams) contentLayout.getLayoutParams()).topMargin =
                picHeight + style.insetTop -
                        titlePadding + (int) (gap * progress) + deltaHeight;
        contentLayout.setAlpha(1f - progress);
    }

    /**
     * 绑定视图
     */
    @Override
    public void onUnbind(ThemeParams style, AlbumInsertItem item) {
        // Despite its name this is the bind step: it fills every view from item and sets the click
        // handlers, each capturing this item.
        this.style = style;
        this.horizontalPadding = style.paddingHorizontal;
        bookNameView.setText(item.book.title);
        authorNameView.setText(item.book.author);
        rankView.bind(item, false);
        briefView.setBrief(item.book.brief);
        catalogueInfoView.setText(item.summaryText);

        // Info text width is the screen width minus the theme's paddingHorizontal and
        // contentPadding on both sides.
        BookInfoFormatter.setBookInfoText(bookInfoView, item.book,
                (ScreenUtil.getScreenWidth() - (style.paddingHorizontal + style.contentPadding) * 2),
                false);

        // With an author URL the author name is shown as a link, in the theme color with an arrow;
        // the author click handler below checks the same condition before navigating.
        if (!TextUtils.isEmpty(item.book.authorUrl)) {
            Drawable dr = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, style.themeColor);
            dr.setBounds(0, 0, smallMargin, smallMargin);
            authorNameView.setCompoundDrawables(null, null, dr, null);
            authorNameView.setTextColor(style.themeColor);
        } else {
            authorNameView.setCompoundDrawables(null, null, null, null);
            authorNameView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_60));
        }

        List<LinkItem> links = item.links;
        // With no links, the label row is hidden rather than left showing earlier labels.
        if (links != null && links.size() > 0) {
            labelLayout.setLabelBgColor(style.labelBgColor);
            labelLayout.setLabels(item.links, 3);
            labelLayout.setVisibility(VISIBLE);
        } else {
            labelLayout.setVisibility(GONE);
        }

        // 上半部分是图集绑定
        LayoutParams topPicLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();

        // 封面图下面留出空间layout_book_name
        // 大头图
        boolean isAlbumShow = item.albums != null && item.albums.size() > 0;
        // 默认头图
        boolean isBookShow = !TextUtils.isEmpty(item.book.topPicUrl);
        // No picture at all: the picture area is hidden, the content starts at the top, this view
        // sits one title bar below the top, and the cover uses the smaller 81dp size.
        if (!isAlbumShow && !isBookShow) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            bookNameLayout.setPadding(0, 0, 0, 0);
            topPicLayout.setVisibility(GONE);
            lp.topMargin = topInset;
            topPicLayoutParams.topMargin = 0;
            bookCoverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_81));
        } else {
            topPicLayout.setVisibility(VISIBLE);
            bookCoverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_96));
            setPadding(horizontalPadding, 0, horizontalPadding, getPaddingBottom());
            contentLayout.setPadding(style.contentPadding, 0, style.contentPadding, 0);
            bookNameLayout.setPadding(0, titlePadding, 0, 0);
            topPicLayoutParams.topMargin = picHeight + style.insetTop -
                    titlePadding;
            lp.topMargin = topInset + style.gap;
            if (isAlbumShow) {
                bannerView.setVisibility(View.VISIBLE);
                lookPicsView.setVisibility(View.VISIBLE);
                topImageView.setVisibility(View.GONE);
                // Auto-play starts, then the album list goes to the banner together with
                // activityHeight.
                bannerView.startAutoPlay();
                bannerView.setData(item.albums, activityHeight);
            } else {
                lookPicsView.setVisibility(View.GONE);
                topImageView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                // Loads the single top picture at exactly the collapsed picture size; on failure
                // the rounded background set in onConfigure stays visible.
                ImageLoader.load(item.book.topPicUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String key, @NonNull Bitmap bitmap) {
                        topImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(String key, @Nullable Drawable errorDrawable) {
                        // 默认背景有设置,不需要处理
                    }
                }, bannerWidth, picHeight, ImageLoader.getLoadOptions());
            }
        }

        bookCoverView.setCoverWithAudioBackground(item.book.coverUrl, item.book.vip,
                item.book.audioUrl, false);
        bookCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBean book = item.book;
                // Books with zero chapters show a toast instead of opening the reader; the
                // catalogue entry applies the same check.
                if (book.chapterCount == 0) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.no_chapter));
                    return;
                }

                RouteLauncher.openReadingBook(book.bookId);
                if (presenter instanceof BookDetailPresenter) {
                    reportClick("");
                }
            }
        });

        authorNameView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (!TextUtils.isEmpty(item.book.authorUrl)) {
                    RouteLauncher.openUserHome(item.book.authorUrl);
                    reportClick("");
                }
            }
        });

        labelLayout.setClickListener(new LabelClickListener() {
            @Override
            public void onLabelClick(View v, int pos) {
                // pos indexes item.links. A link with a non-zero number and a non-empty desc opens
                // desc as a URL; any other link opens the tag detail page by its name and value.
                LinkItem linkItem = item.links.get(pos);
                if (linkItem.number != 0 && !TextUtils.isEmpty(linkItem.desc)) {
                    RouteLauncher.openUrl(linkItem.desc);
                    reportClick("");
                } else {
                    RouteLauncher.openTagDetail(linkItem.name, linkItem.value, true);
                    reportClick("");
                }
            }
        });

        catalogueLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                BookBean book = item.book;
                if (book.chapterCount == 0) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.no_chapter));
                    return;
                }
                RouteLauncher.openReadCatalogue(book.bookId);
                reportClick("");
            }
        });
    }

    /**
     * Returns whatever album the banner currently shows.
     */
    public InsertAlbumBean.AlbumItem getCurrentAlbumItem() {
        return bannerView.getCurrentItem();
    }

    /**
     * Only acts when the banner has items, so headers without albums are left alone.
     */
    public void pauseBanner() {
        if (bannerView.items != null && bannerView.items.size() > 0) {
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Besides restarting playback, this reapplies the horizontal padding and shows the look-pics
     * button again, undoing the look-pics click.
     */
    public void resumeBanner() {
        // 只有图集才有banner滚动,限定为处于显示状态
        if (bannerView.items != null && bannerView.items.size() > 0) {
            bannerView.startAutoPlay();
            setPadding(horizontalPadding, 0, horizontalPadding, getPaddingBottom());
            lookPicsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Click reports go out only when the presenter is a BookDetailPresenter, with the button name
     * and two null extra values; every caller in this view passes an empty name.
     */
    public void reportClick(String button) {
        if (presenter instanceof BookDetailPresenter) {
            ((BookDetailPresenter) presenter).recordBookClick(button, null, null);
        }
    }
}
