/*
 * Builds the large-image header of a book detail page: a full-width cover or album banner behind a
 * block with title, author, rank, brief, catalogue and labels, under gradient masks tinted from
 * image colors. initView inflates the layout, caches the children and, through a posted task,
 * measures the content block after its first layout. setPresenter applies horizontal insets, and
 * bindBook fills every part from an AlbumInsertItem and wires its clicks. applyScrollProgress
 * stretches the background toward screen height while fading the content. updateColors is fed by
 * palette callbacks for the cover or by the banner listener, and cross-fades two mask layers when
 * the colors differ. contentHeight and contentWidth stay zero until the posted measurement runs,
 * so any call before it sees zero sizes.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.flowlayout.BKNLabelLayout;
import com.dralaro.reader.widget.view.CommonRadiusMaskView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.view.BookAlbumBannerView;
import com.dralaro.reader.world.ui.view.BookDetailHeadRankView;
import com.dralaro.reader.world.ui.view.FoldTextView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.AlbumInsertItem;
import app.channel.item.LinkItem;
import app.drawable.DrawableUtil;
import app.drawable.PaletteColorPicker;
import app.drawable.ViewAnimations;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.text.BookInfoFormatter;

import span.CenteredImageSpan;

import base.BasePresenter;

import listener.LabelClickListener;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

/**
 * 书籍详情样式head部分大图类型
 */
public class BookDetailHeadLargeView extends FrameLayout {

    public BookAlbumBannerView albumBannerView;
    public BKNImageView bigImageView;
    public BKNTextView authorNameText;
    public BKNTextView bookNameText;
    public BKNTextView catalogueInfoText;
    public TextView lookPicsButton;
    public BKNTextView bookInfoText;
    public FoldTextView briefText;
    public BookDetailHeadRankView rankView;
    public ViewGroup bookInfoLayout;
    public BKNLabelLayout labelLayout;
    public FrameLayout catalogueLayout;
    public ViewGroup bgPicLayout;
    public ViewGroup contentLayout;
    public CommonRadiusMaskView radiusMaskView;
    public CommonRadiusMaskView radiusMaskView2;
    public View gradualMaskView;
    public View pureBottomView;
    public ViewGroup maskLayout;
    public View gradualMaskView2;
    public View pureBottomView2;
    public ViewGroup maskLayout2;

    /**
     * Reused on every updateColors call; the first drawable tints the layer for the current image
     * and the second the layer for the next banner image.
     */
    public GradientDrawable gradualMaskDrawable;
    public GradientDrawable gradualMaskDrawable2;

    /**
     * Taken from Dimens in initView; used as the bounds of every arrow icon and added to the
     * status bar height for the look-pics button's top margin.
     */
    public int arrowSize;

    /**
     * Null until setPresenter runs; reportEvent and the look-pics click check its type, so with no
     * presenter or another type they do nothing.
     */
    public FragmentPresenter<?> presenter;
    /**
     * Zero until the task posted in initView reads the content block's laid-out size; bindBook
     * passes both values to the cover load.
     */
    public int contentHeight;
    public int contentWidth;

    /**
     * Height of the solid color strip at the bottom of each mask; the gradient above it gets the
     * rest of contentHeight.
     */
    public int pureBottomHeight;
    /**
     * Upper bound for the background height in applyScrollProgress; also passed to the album
     * banner.
     */
    public int screenHeight;

    /**
     * Stays 0 until setPresenter receives a BasePresenter, in which case bindBook measures the
     * book info line against the full screen width.
     */
    public int horizontalMargin;

    /**
     * Every constructor calls initView, so all child references exist before any other method
     * runs.
     */
    public BookDetailHeadLargeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BookDetailHeadLargeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailHeadLargeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Progress 0 keeps the background at contentHeight; 1 grows it to screenHeight and pushes the
     * content down by the difference. Example: screenHeight 2000, contentHeight 800 and progress
     * 0.5 give distance 600, background height 1400, content top margin 600 and alpha 0.5 for the
     * content and both masks. The layout params are changed in place, so requestLayout is what
     * applies them.
     */
    public void applyScrollProgress(float progress) {
        int distance = (int) (progress * (screenHeight - contentHeight));
        bgPicLayout.getLayoutParams().height = distance + contentHeight;
        MarginLayoutParams params = (MarginLayoutParams) contentLayout.getLayoutParams();
        params.topMargin = distance;
        maskLayout.setAlpha(1f - progress);
        maskLayout2.setAlpha(1f - progress);
        contentLayout.setAlpha(1f - progress);
        requestLayout();
    }

    /**
     * Caps the title at two lines of maxWidth. breakText counts the characters of the first line;
     * if the remainder does not fit on a second line, the cut keeps count+endCount-3 characters
     * plus "...". Example: 10 characters per line and a 25-character title give count 10, a
     * remainder of 15 and endCount 10, so the first 17 characters plus "..." remain. The shortened
     * title is written back into item.book.
     */
    public void bindBook(AlbumInsertItem item) {
        TextPaint textPaint = bookNameText.getPaint();
        int maxWidth = ScreenUtil.getScreenWidth() - Dimens.pageHorizontalMargin * 2;
        int count = textPaint.breakText(item.book.title, true, maxWidth, null);
        if (count < item.book.title.length()) {
            String end = item.book.title.substring(count);
            int endCount = textPaint.breakText(end, true, maxWidth, null);
            if (endCount < end.length()) {
                item.book.title = item.book.title.substring(0, count + endCount - 3) + "...";
            }
        }

        // With a badge, the title gets a trailing space that the centered image span covers. The
        // text view is only set when the badge loads or fails, so until then it keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(item.book.getBadge())) {
            SpannableString spannableString = new SpannableString(item.book.title + " ");
            ImageLoader.load(item.book.getBadge(), new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, @NonNull Bitmap bitmap) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // The badge is drawn square at iconSize, the same size the loader is asked
                    // for.
                    drawable.setBounds(0, 0, Dimens.iconSize, Dimens.iconSize);
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                    spannableString.setSpan(centeredImageSpan, spannableString.length() - 1, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bookNameText.setText(spannableString);
                }

                @Override
                public void onFailed(String url, @Nullable Drawable errorDrawable) {
                    bookNameText.setText(item.book.title);
                }
            }, Dimens.iconSize, Dimens.iconSize, Bitmap.Config.ARGB_8888);
        } else {
            bookNameText.setText(item.book.title);
        }

        //作者
        authorNameText.setText(item.book.author);
        // The flag passed here is fixed to true for this header style.
        rankView.bind(item, true);
        //简介
        briefText.setFoldText(item.book.brief);
        //目录
        catalogueInfoText.setText(item.summaryText);
        //书籍信息
        BookInfoFormatter.setBookInfoText(bookInfoText, item.book, ScreenUtil.getScreenWidth() - horizontalMargin * 2, false);
        //图鉴或封面
        if (item.albums != null && item.albums.size() > 0) {
            // With albums, the banner replaces the cover, starts playing and shows the look-pics
            // button; mask colors then come from bannerListener.
            albumBannerView.setVisibility(VISIBLE);
            bigImageView.setVisibility(GONE);
            albumBannerView.setData(item.albums, screenHeight);
            albumBannerView.startAutoPlay();
            lookPicsButton.setVisibility(VISIBLE);
        } else {
            lookPicsButton.setVisibility(GONE);
            albumBannerView.setVisibility(GONE);
            bigImageView.setVisibility(VISIBLE);
            // Without albums, the cover is loaded at the measured content size. Its palette color
            // goes to updateColors as both colors, so only the first mask layer is tinted and no
            // cross-fade runs. A failed load leaves the image and masks as they were.
            ImageLoader.load(item.book.coverUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, @NonNull Bitmap bitmap) {
                    bigImageView.setImageBitmap(bitmap);
                    PaletteColorPicker.pickColor(item.book.coverUrl, bitmap, 3, new PaletteColorPicker.ColorCallback() {
                        @Override
                        public void onColorPicked(int color) {
                            updateColors(color, color);
                        }
                    });
                }

                @Override
                public void onFailed(String url, @Nullable Drawable errorDrawable) {

                }
            }, contentWidth, contentHeight, ImageLoader.getDefaultConfig());
        }
        //作者右侧箭头
        if (!TextUtils.isEmpty(item.book.authorId)) {
            // The arrow and main color mark the author as clickable only when authorId is set,
            // matching the click handler, which does nothing otherwise.
            Drawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right,
                    ResourceUtil.getColor(R.color.BranColor_Main_L1));
            drawable.setBounds(0, 0, arrowSize, arrowSize);
            authorNameText.setCompoundDrawables(null, null, drawable, null);
            authorNameText.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_L1));
        } else {
            authorNameText.setCompoundDrawables(null, null, null, null);
            authorNameText.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        }
        //标签
        if (item.links != null && item.links.size() > 0) {
            // The labels are passed with a fixed argument of 2.
            labelLayout.setLabels(item.links, 2);
            labelLayout.setVisibility(VISIBLE);
        } else {
            labelLayout.setVisibility(GONE);
        }
        authorNameText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (!TextUtils.isEmpty(item.book.authorId)) {
                    RouteLauncher.openUserHome(item.book.authorId);
                    reportEvent("作者");
                }
            }
        });
        labelLayout.setClickListener(new LabelClickListener() {
            @Override
            public void onLabelClick(View labelView, int index) {
                // The index refers to item.links as bound. A link with a nonzero number and a
                // non-empty desc is treated as a rank entry and desc is opened as a URL. Any other
                // link opens tag detail by name and value.
                LinkItem linkItem = item.links.get(index);
                if (linkItem.number != 0 && !TextUtils.isEmpty(linkItem.desc)) {
                    RouteLauncher.openUrl(linkItem.desc);
                    reportEvent("排行榜");
                } else {
                    RouteLauncher.openTagDetail(linkItem.name, linkItem.value, true);
                    reportEvent("书籍标签");
                }
            }
        });
        catalogueLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // A book with zero chapters only shows a toast; no catalogue page opens and no
                // event is reported.
                if (item.book.chapterCount == 0) {
                    ToastUtil.show(ResourceUtil.getString(R.string.no_chapter));
                } else {
                    RouteLauncher.openReadCatalogue(item.book.bookId);
                    reportEvent("目录");
                }
            }
        });
    }

    /**
     * Only a BasePresenter supplies the skin inset, which sets the left and right margins of five
     * children and the width used by bindBook. With any other presenter, the margins and
     * horizontalMargin keep their earlier values.
     */
    public void setPresenter(FragmentPresenter<?> presenter) {
        this.presenter = presenter;
        if(this.presenter instanceof BasePresenter) {
            horizontalMargin = ((BasePresenter) presenter).getDefaultSkinStyle().insetHorizontal;
            MarginLayoutParams params1 = (MarginLayoutParams) catalogueLayout.getLayoutParams();
            params1.leftMargin = params1.rightMargin = horizontalMargin;
            MarginLayoutParams params2 = (MarginLayoutParams) labelLayout.getLayoutParams();
            params2.leftMargin = params2.rightMargin = horizontalMargin;
            MarginLayoutParams params3 = (MarginLayoutParams) rankView.getLayoutParams();
            params3.leftMargin = params3.rightMargin = horizontalMargin;
            MarginLayoutParams params4 = (MarginLayoutParams) briefText.getLayoutParams();
            params4.leftMargin = params4.rightMargin = horizontalMargin;
            MarginLayoutParams params5 = (MarginLayoutParams) bookInfoLayout.getLayoutParams();
            params5.leftMargin = params5.rightMargin = horizontalMargin;
        }
    }

    public InsertAlbumBean.AlbumItem getCurrentAlbumItem() {
        // Gives the banner's current item; it is only meaningful after bindBook has set album
        // data.
        return albumBannerView.getCurrentItem();
    }

    public void initView() {
        arrowSize = Dimens.arrowIconSize;
        pureBottomHeight = ResourceUtil.getDimen(R.dimen.dp_126);
        // Width matches the parent and height wraps the inflated content.
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflation must come before the findViewById calls below, which would return null
        // otherwise.
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_detail_head_large, this);
        bookInfoLayout = findViewById(R.id.ll_book_info);
        bgPicLayout = findViewById(R.id.layout_bg_pic);
        albumBannerView = findViewById(R.id.banner_view);
        bigImageView = findViewById(R.id.iv_big_img);
        contentLayout = findViewById(R.id.layout_content);
        // The top padding clears the title bar and status bar inset so the content starts below
        // them.
        contentLayout.setPadding(0, Dimens.titleBarHeight + Dimens.statusBarInset, 0, Dimens.buttonRadius);
        bookNameText = findViewById(R.id.tv_book_name);
        authorNameText = findViewById(R.id.tv_author_name);
        bookInfoText = findViewById(R.id.tv_book_info);
        rankView = findViewById(R.id.rankView);
        briefText = findViewById(R.id.tv_book_brief);
        labelLayout = findViewById(R.id.layout_labels);
        catalogueLayout = findViewById(R.id.layout_catalogue);
        catalogueInfoText = findViewById(R.id.tv_catalogue_info);
        radiusMaskView = findViewById(R.id.radius_mask_view);
        // Both radius masks start transparent and only take a color when updateColors runs.
        radiusMaskView.init();
        radiusMaskView.setRadius(Dimens.maskRadius);
        radiusMaskView.setMaskColor(ResourceUtil.getColor(R.color.transparent));
        radiusMaskView2 = findViewById(R.id.radius_mask_view2);
        radiusMaskView2.init();
        radiusMaskView2.setRadius(Dimens.maskRadius);
        radiusMaskView2.setMaskColor(ResourceUtil.getColor(R.color.transparent));
        gradualMaskView = findViewById(R.id.view_gradual_mask);
        pureBottomView = findViewById(R.id.view_pure_bottom);
        maskLayout = findViewById(R.id.ll_mask);
        gradualMaskView2 = findViewById(R.id.view_gradual_mask_2);
        pureBottomView2 = findViewById(R.id.view_pure_bottom_2);
        maskLayout2 = findViewById(R.id.ll_mask_2);

        //渐变遮罩
        gradualMaskDrawable = new GradientDrawable();
        // BOTTOM_TOP puts the first color at the bottom, fading to the transparent second color at
        // the top.
        gradualMaskDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradualMaskDrawable2 = new GradientDrawable();
        gradualMaskDrawable2.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);

        //目录右侧箭头
        Drawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right,
                ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        drawable.setBounds(0, 0, arrowSize, arrowSize);
        catalogueInfoText.setCompoundDrawables(null, null, drawable, null);
        //目录背景
        catalogueLayout.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.catalogueRadius,
                ResourceUtil.getColor(R.color.Bg_FloatImgContentS)));
        //排行榜
        rankView.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.rankRadius, ResourceUtil.getColor(R.color.Bg_FloatImgContentS)));
        //摘要
        briefText.setFoldTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        briefText.setFoldListener(briefFoldListener);

        //全屏幕高度
        if (AbsAppHelper.getCurActivity() != null) {
            screenHeight = AbsAppHelper.getCurActivity().getWindow().getDecorView().getHeight();
        } else {
            screenHeight = ScreenUtil.getScreenHeight();
        }
        if (screenHeight == 0) {
            screenHeight = ScreenUtil.getScreenHeight();
        }

        // Auto-play is enabled with a 5000 ms interval, but it only starts once bindBook has album
        // data.
        albumBannerView.setAutoPlay(true, 5000);
        albumBannerView.setBannerListener(bannerListener);
        lookPicsButton = findViewById(R.id.tv_look_book_pics);
        lookPicsButton.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.buttonRadius,
                ResourceUtil.getColor(R.color.Reading_Text_40)));
        // mutate gives this tinted arrow its own state, so other users of the same vector resource
        // are not recolored.
        Drawable arrowDown = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_down,
                ResourceUtil.getColor(R.color.Text_FloatWhite2nd)).mutate();
        arrowDown.setBounds(0, 0, arrowSize, arrowSize);
        lookPicsButton.setCompoundDrawables(null, null, arrowDown, null);
        LayoutParams params = (LayoutParams) lookPicsButton.getLayoutParams();
        params.topMargin = BarUtil.getStatusBarHeight() + arrowSize;
        lookPicsButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The header toggles only when the presenter is a BookDetailPresenter and its view
                // is a BookDetailFragment; otherwise the click is ignored.
                if(presenter instanceof BookDetailPresenter) {
                    if(presenter.getView() instanceof BookDetailFragment) {
                        ((BookDetailFragment) presenter.getView()).toggleHeadExpansion();
                    }
                }
            }
        });
        // Runs after the first layout so the measured sizes are real. The background takes the
        // content height, and each gradient takes what is left above the pure bottom strip.
        // Example: contentHeight 900 px and pureBottomHeight 378 px give gradients of 522 px.
        contentLayout.post(() -> {
            contentHeight = contentLayout.getHeight();
            contentWidth = contentLayout.getWidth();
            bgPicLayout.getLayoutParams().height = contentHeight;
            pureBottomView.getLayoutParams().height = pureBottomHeight;
            pureBottomView2.getLayoutParams().height = pureBottomHeight;
            gradualMaskView.getLayoutParams().height = contentHeight - pureBottomHeight;
            gradualMaskView2.getLayoutParams().height = contentHeight - pureBottomHeight;
            bgPicLayout.requestLayout();
            pureBottomView.requestLayout();
            pureBottomView2.requestLayout();
        });
    }

    public void pauseAlbumBanner() {
        // The empty check keeps books without albums from starting or stopping a banner that has
        // no items.
        if (albumBannerView.items != null && albumBannerView.items.size() > 0) {
            albumBannerView.stopAutoPlay();
        }
    }

    public void resumeAlbumBanner() {
        if (albumBannerView.items != null && albumBannerView.items.size() > 0) {
            albumBannerView.startAutoPlay();
        }
    }

    /**
     * Events are recorded only through a BookDetailPresenter; with any other presenter the action
     * is dropped.
     */
    public void reportEvent(String action) {
        if (presenter instanceof BookDetailPresenter) {
            ((BookDetailPresenter) presenter).recordBookClick(action, null, null);
        }
    }

    /**
     * The first layer tints its gradient, radius mask and bottom strip with startColor, fading to
     * transparent white, and becomes visible. When endColor differs, the second layer takes
     * endColor and the two cross-fade over 1800 ms: layer one goes from 1 to 0, layer two from 0
     * to 1. Equal colors update only layer one.
     */
    private void updateColors(int startColor, int endColor) {
        gradualMaskDrawable.setColors(new int[]{startColor, 0x00FFFFFF});
        gradualMaskView.setBackground(gradualMaskDrawable);
        radiusMaskView.setMaskColor(startColor);
        pureBottomView.setBackgroundColor(startColor);
        radiusMaskView.setVisibility(VISIBLE);

        //渐变图片背景
        if (startColor != endColor) {
            gradualMaskDrawable2.setColors(new int[]{endColor, 0x00FFFFFF});
            gradualMaskView2.setBackground(gradualMaskDrawable2);
            pureBottomView2.setBackgroundColor(endColor);
            radiusMaskView2.setMaskColor(endColor);
            radiusMaskView2.setVisibility(VISIBLE);

            //背景渐变
            ViewAnimations.animateAlpha(maskLayout, 1800L, 1.0f, 0.0f);
            ViewAnimations.animateAlpha(maskLayout2, 1800L, 0.0f, 1.0f);
            ViewAnimations.animateAlpha(radiusMaskView, 1800L, 1.0f, 0.0f);
            ViewAnimations.animateAlpha(radiusMaskView2, 1800L, 0.0f, 1.0f);
        }
    }

    public FoldTextView.OnFoldListener briefFoldListener = new FoldTextView.OnFoldListener() {
        @Override
        public void onFoldChanged(int foldDistance) {
            // A negative fold distance shrinks both bottom strips by that amount, e.g. 378 px and
            // -100 give 278 px. Zero or positive distances restore the full height.
            if(foldDistance < 0) {
                pureBottomView.getLayoutParams().height = pureBottomHeight + foldDistance;
                pureBottomView2.getLayoutParams().height = pureBottomHeight + foldDistance;
            } else {
                pureBottomView.getLayoutParams().height = pureBottomHeight;
                pureBottomView2.getLayoutParams().height = pureBottomHeight;
            }
        }
    };

    public BookAlbumBannerView.BannerListener bannerListener = new BookAlbumBannerView.BannerListener() {
        @Override
        public void onBannerLoaded(String currentUrl, View currentView, String nextUrl, View nextView) {
            // The current color is used as cached. A cached value of 0 for the next image counts
            // as missing, so its color is then picked from the next view's bitmap. A recycled
            // bitmap makes both layers fall back to the same grey.
            int color = PaletteColorPicker.getCachedColor(currentUrl, 3);
            int color2 = PaletteColorPicker.getCachedColor(nextUrl, 3);
            if(color2 != 0) {
                updateColors(color, color2);
            } else {
                Bitmap bitmap = DrawableUtil.getBitmap(nextView);
                if(!ImageUtil.isRecycle(bitmap)) {
                    PaletteColorPicker.pickColor(nextUrl, bitmap, 3, new PaletteColorPicker.ColorCallback() {
                        @Override
                        public void onColorPicked(int color2) {
                            updateColors(color, color2);
                        }
                    });
                } else {
                    updateColors(ResourceUtil.getColor(R.color.color_666666), ResourceUtil.getColor(R.color.color_666666));
                }
            }
        }
    };
}
