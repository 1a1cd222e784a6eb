/*
 * Builds and runs a book detail screen with two alternative layouts inside one frame. The first is
 * a recycler list with a collapsible header, a sticky title, a skinned background and a bottom bar
 * for adding to the shelf and reading. The second is a scrolling panel with head info, a catalogue
 * and two horizontal sections above add-to-shelf and play buttons. showLoadedContent and
 * showBookDetail each make one layout visible and hide the other, reading their data from
 * mPresenter. onCreateView builds every view, then wires listeners, then asks the presenter to
 * load, and skin styling comes later through refreshTheme and bindPageInfo. The code keeps shared
 * state for the scroll offset that moves the background, the expanded flag read by the header
 * animator, and shelf and VIP state that is rechecked on resume.
 */
package com.dralaro.reader.world.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.view.CatalogueView;
import com.dralaro.reader.audio.ui.view.HeadInfoView;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNScrollView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.reader.world.holder.BookCommentTopicViewHolder;
import com.dralaro.reader.world.holder.BookDetailActorViewHolder;
import com.dralaro.reader.world.holder.BookDetailAuthorWorkViewHolder;
import com.dralaro.reader.world.holder.TicketFansItemView;
import com.dralaro.reader.world.holder.TicketFansViewHolder;
import com.dralaro.reader.world.holder.BookDetailHeadLargeView;
import com.dralaro.reader.world.holder.BookDetailHeadSmallView;
import com.dralaro.reader.world.holder.BookDetailHorizontalViewHolder;
import com.dralaro.reader.world.holder.BookDetailLargeViewHolder;
import com.dralaro.reader.world.holder.BookDetailSinglePicVIewHolder;
import com.dralaro.reader.world.holder.BookDetailSmallViewHolder;
import com.dralaro.reader.world.holder.BookHorizontalItemView;
import com.dralaro.reader.world.holder.InsertAlbumViewHolder;
import com.dralaro.reader.world.holder.SkinBookDetailTalkViewHolder;
import com.dralaro.reader.world.holder.SkinBookTopicViewHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.BookBean;

import bookshelf.BookShelfRepository;

import image.ImageLoadCallback;
import image.ImageLoader;

import login.LoginState;

import app.list.ListItem;

import app.category.presenter.BookDetailPresenter;

import res.Dimens;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import app.share.ShareTracker;

import skin.PageSkinInfo;
import skin.SkinConstants;

import app.user.UserHelper;

import app.drawable.AmountParser;
import app.drawable.BookClassification;
import app.drawable.PaletteColorPicker;
import util.ReadState;
import app.drawable.SystemUtil;
import app.drawable.TextStyleUtil;
import app.drawable.ViewAnimations;

import app.channel.item.ViewTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All views hang off rootFrame and are built in code, not inflated. In mPresenter, bookInfo feeds
 * the list layout's shelf and read buttons, and altBookInfo feeds the panel layout's shelf and
 * play buttons.
 */
public class BookDetailFragment extends BaseFragment<BookDetailPresenter> {

    public static final String BOOK_COVER_URL_KEY = "bookCoverUrl";
    /**
     * Scroll distance in pixels of the panel's scroll view past which the panel title text is
     * shown; initTitleViews sets it from a 70dp dimension.
     */
    public int scrollThreshold;
    /**
     * Text color for both shelf buttons once the book is in the shelf; secondaryTextColor below is
     * used while it is not.
     */
    public int primaryTextColor;
    public int secondaryTextColor;
    /**
     * Vertical panel of title row, scrolling sections and button bar; it starts GONE and only
     * showBookDetail makes it visible.
     */
    public LinearLayout contentPanel;
    public BKNScrollView scrollView;
    public LinearLayout titleBarLayout;
    public BKNTextView titleText;
    public BKNTextView addShelfButton;
    public BKNTextView playButton;
    public LinearLayout buttonBar;

    /**
     * Page wrapper returned from onCreateView; it holds rootFrame as its content and shows the
     * result, empty or error state.
     */
    public BasePageView pageView;
    /**
     * Top-level container holding contentPanel and rootLayout as full-size siblings, so visibility
     * alone decides which layout the user sees.
     */
    public FrameLayout rootFrame;
    /**
     * List layout stacking, from back to front, the background image, the recycler, the sticky
     * title overlay, the bottom bar, the floating image and the optional login-state icon.
     */
    public FrameLayout rootLayout;
    public LinearLayout bottomBar;

    public FrameLayout addShelfContainer;
    public FrameLayout readNowContainer;
    public BKNImageView addShelfBgImage;
    public BKNImageView readNowBgImage;
    /**
     * Skin image drawn near the read-now button. It stays GONE unless bindPageInfo gets a bitmap
     * with positive size, and tapping it acts like read-now.
     */
    public BKNImageView floatImage;
    public BKNTextView addShelfText;
    public BKNTextView readNowText;

    /**
     * Skin background behind the recycler; it is translated up by scrollOffset so it moves with
     * the list.
     */
    public BKNImageView backgroundImage;
    public BaseRecyclerView recyclerView;
    public BaseAdapter adapter;
    /**
     * Strip across the top of the list, titleBarHeight + topInset tall, holding the sticky title;
     * the header animator hides it once the header is fully collapsed.
     */
    public RelativeLayout overlayLayout;
    public BKNTextView stickyTitle;

    /**
     * Panel background color; it starts as a theme color and is replaced by a tint built from the
     * cover's hue once the cover loads.
     */
    public int backgroundColor;
    /**
     * Fill of the play button in its plain style; it is replaced by the cover's hue in the same
     * way as backgroundColor.
     */
    public int mainColor;

    public HeadInfoView headInfoView;
    public CatalogueView catalogueView;
    public BookHorizontalItemView firstHorizontalView;
    public BookHorizontalItemView secondHorizontalView;

    /**
     * Created only when shouldShowExtraIcons is true; it shows the login-state icon at the top end
     * of the list layout.
     */
    public BKNImageView shareIcon;
    public int titleBarHeight;
    /**
     * Two-slot buffer reused by the sticky-title scroll listener for getLocationInWindow, so no
     * array is allocated per scroll event.
     */
    public int[] locationArray;

    /**
     * X position of the read-now container's left edge inside the bottom bar; the floating skin
     * image is placed relative to it.
     */
    public int titleOffset;
    /**
     * Status bar height, added to the title bar height wherever views must clear the status bar.
     */
    public int topInset;
    /**
     * Running sum of every vertical scroll delta reported by the recycler, i.e. how far the list
     * has moved since the listener was attached.
     */
    public int scrollOffset = 0;

    /**
     * True while the list header is expanded; the animator reads it to pick the direction of its
     * progress.
     */
    public boolean isExpanded = true;
    /**
     * A 0→1 animator over 200 ms, created in onCreateView; each start replays the header
     * transition in the direction given by isExpanded.
     */
    public ValueAnimator fadeAnimator;

    /**
     * Maps the animator fraction to header collapse progress. While expanding, progress = 1 −
     * fraction, so it runs 1→0; while collapsing it runs 0→1. At fraction 0.25 while collapsing,
     * the header gets 0.25 and the bottom bar alpha becomes 0.75.
     */
    public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Frames can still arrive after the view detaches; this return keeps them from
            // touching views or presenter data.
            if (!mPresenter.isViewAttached()) return;

            boolean expanded = isExpanded;
            float progress = animation.getAnimatedFraction();
            if (expanded) {
                progress = 1f - progress;
            }

            InsertAlbumBean.AlbumItem albumItem = null;
            // Only child index 0 is checked, so the header reacts only while it is the first
            // attached child of the recycler.
            View firstView = recyclerView.getChildAt(0);
            if (firstView instanceof BookDetailHeadLargeView) {
                BookDetailHeadLargeView largeView = (BookDetailHeadLargeView) firstView;
                albumItem = largeView.getCurrentAlbumItem();
                largeView.applyScrollProgress(progress);
            } else if (firstView instanceof BookDetailHeadSmallView) {
                BookDetailHeadSmallView smallView = (BookDetailHeadSmallView) firstView;
                albumItem = smallView.getCurrentAlbumItem();
                smallView.applyScrollProgress(progress);
                // While expanding, the recycler is moved back to the top so the small header is
                // fully in view.
                if (isExpanded) recyclerView.scrollToPosition(0);
            }
            bottomBar.setAlpha(1.0f - progress);
            // Progress 1 is the fully collapsed end: the overlay hides and, if collapsing and the
            // header reports an album item, the multi-picture page opens at that item. When
            // expanding, progress 1 can only occur on the first frame, and later frames make the
            // overlay visible again.
            if (progress == 1.0f) {
                overlayLayout.setVisibility(View.GONE);
                if (!isExpanded && albumItem != null) {
                    RouteLauncher.openMultiPic(mPresenter.bookId, albumItem, albumItem.mId);
                }
            } else {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public String getPageName() {
        return "书籍详情页";
    }

    @Override
    public String getPageEventName() {
        return "bookstore_bookdetailShow";
    }

    /**
     * Stops the header's banner while the fragment is paused; nothing happens if the header is not
     * the first attached child.
     */
    private void pauseHeadView() {
        View view = recyclerView.getChildAt(0);
        if (view instanceof BookDetailHeadSmallView) {
            ((BookDetailHeadSmallView) view).pauseBanner();
        } else if (view instanceof BookDetailHeadLargeView) {
            ((BookDetailHeadLargeView) view).pauseAlbumBanner();
        }
    }

    /**
     * Restarts the header banner. If the header was left collapsed, which is the state after the
     * collapse that opens the multi-picture page, it flips back to expanded and replays the
     * animator so the header and bottom bar return.
     */
    private void resumeHeadView() {
        View view = recyclerView.getChildAt(0);
        if (view instanceof BookDetailHeadSmallView) {
            ((BookDetailHeadSmallView) view).resumeBanner();
        } else if (view instanceof BookDetailHeadLargeView) {
            ((BookDetailHeadLargeView) view).resumeAlbumBanner();
        }
        if (!isExpanded) {
            isExpanded = true;
            fadeAnimator.start();
        }
    }

    /**
     * Light icons are used only when the presenter reports an inserted album and the sticky title
     * is hidden; every other case gets dark icons. Recolors the back icon, the title bar's first
     * right icon and, if present, the login-state icon.
     */
    private void updateIconColors(boolean isSticky) {
        int iconColor = mPresenter.hasInsertAlbum && !isSticky ? Dimens.lightTextColor : Dimens.darkTextColor;
        View backIconView = pageView.getTitleBar().getLeftView();
        if (backIconView instanceof ImageView) {
            ((ImageView) backIconView).setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, iconColor));
        }
        ArrayList<View> rightIcons = pageView.getTitleBar().getRightViews();
        // With no right icons the method returns here, so the login-state icon is not recolored
        // either.
        if (rightIcons == null || rightIcons.size() == 0) return;

        if (rightIcons.get(0) instanceof ImageView) {
            ((ImageView) rightIcons.get(0)).setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_share, iconColor));
        }
        if (shouldShowExtraIcons() && shareIcon != null) {
            Drawable avatarIcon = LoginState.getIcon();
            if (avatarIcon != null) {
                // LoginState.getIcon may return null; the filter is then skipped and the view gets
                // a null drawable, which clears it.
                avatarIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
            shareIcon.setImageDrawable(avatarIcon);
        }
    }

    /**
     * Brings both layouts' shelf buttons in line with the shelf repository, so a book added on
     * another page shows as added when this fragment resumes.
     */
    private void refreshShelfState() {
        if (BookShelfRepository.isInShelf(mPresenter.bookId)) {
            addShelfText.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            addShelfText.setTextColor(primaryTextColor);
            addShelfButton.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            addShelfButton.setTextColor(primaryTextColor);
        } else {
            addShelfText.setText(ResourceUtil.getString(R.string.add_to_shelf));
            addShelfText.setTextColor(secondaryTextColor);
            addShelfButton.setText(ResourceUtil.getString(R.string.add_to_shelf));
            addShelfButton.setTextColor(secondaryTextColor);
        }
    }

    /**
     * The fields must be set before initTitleViews and initBottomViews. The overlay, sticky title
     * and extra icon read titleBarHeight and topInset, and initBottomViews ends in
     * refreshShelfState, which needs addShelfButton from initTitleViews.
     */
    private View createContentView() {
        primaryTextColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        secondaryTextColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        locationArray = new int[2];
        titleBarHeight = ResourceUtil.getDimen(R.dimen.world_tablayout_height);
        topInset = Dimens.statusBarHeight;
        rootFrame = new FrameLayout(getContext());
        initTitleViews();
        initBottomViews();
        return rootFrame;
    }

    /**
     * Returns the four values passed straight to ImageUtil.getShapeRoundBg: stroke width, stroke
     * color, corner radius and fill color. The flag picks the add-shelf button when true and the
     * read button otherwise. A radius of 0 or less falls back to the default skin's cornerRadius,
     * SkinConstants.NO_COLOR falls back to the default skin's color for that button, and stroke
     * values are used as given.
     */
    private BookClassification<Integer, Integer, Integer, Integer> buildButtonRadii(boolean isSecondaryButton) {
        PageSkinInfo config = mPresenter.getSkinInfo("page");
        PageSkinInfo defaultConfig = mPresenter.getDefaultSkinInfo();

        return isSecondaryButton ?
            new BookClassification<>(config.addShelfStrokeWidth, config.addShelfStrokeColor,
                config.addShelfRadius <= 0 ? defaultConfig.cornerRadius : config.addShelfRadius,
                config.addShelfColor == SkinConstants.NO_COLOR ? defaultConfig.addShelfDefaultColor : config.addShelfColor) :
            new BookClassification<>(config.readStrokeWidth, config.readStrokeColor,
                config.readRadius <= 0 ? defaultConfig.cornerRadius : config.readRadius,
                config.readColor == SkinConstants.NO_COLOR ? defaultConfig.readDefaultColor : config.readColor);
    }

    /**
     * Repeats source across a screen-sized bitmap in square tiles tileWidth on a side, stretching
     * the source height to fit. Columns use floor division and rows add one extra. For a 200 px
     * tile on a 1080×2340 screen with an 80 px inset: columns = 5, rows = 2420/200 + 1 = 13,
     * giving a 1000×2600 bitmap.
     */
    public Drawable createTiledDrawable(Bitmap source) {
        int tileWidth = source.getWidth();
        // The source must have a nonzero width no larger than the screen width: width 0 divides by
        // zero, and a wider tile gives zero columns and a zero-width bitmap, which
        // Bitmap.createBitmap rejects.
        int columns = ScreenUtil.getScreenWidth() / tileWidth;
        int rows = (ScreenUtil.getScreenHeight() + topInset) / tileWidth + 1;

        Bitmap composite = Bitmap.createBitmap(columns * tileWidth, rows * tileWidth, Bitmap.Config.ARGB_8888);

        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF destRect = new RectF(0, 0, 0, 0);
        Canvas canvas = new Canvas(composite);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                destRect.left = col * tileWidth;
                destRect.top = row * tileWidth;
                destRect.right = destRect.left + tileWidth;
                destRect.bottom = destRect.top + tileWidth;
                canvas.drawBitmap(source, srcRect, destRect, null);
            }
        }
        return new BitmapDrawable(getContext().getResources(), composite);
    }

    /**
     * Builds the panel inside contentPanel: a title row, a weighted scroll area holding the
     * sections, and a bar with two equal-weight buttons.
     */
    private void initTitleViews() {
        int barHeight = ResourceUtil.getDimen(R.dimen.world_tablayout_height);
        int buttonBarHeight = ResourceUtil.getDimen(R.dimen.dp_56);
        scrollThreshold = ResourceUtil.getDimen(R.dimen.dp_70);
        primaryTextColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        secondaryTextColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        backgroundColor = ResourceUtil.getColor(R.color.Bg_ContentCard_Bk);
        mainColor = ResourceUtil.getColor(R.color.BranColor_Main_Main);
        contentPanel = new LinearLayout(getContext());
        contentPanel.setOrientation(LinearLayout.VERTICAL);
        contentPanel.setVisibility(View.GONE);
        contentPanel.setBackgroundColor(backgroundColor);
        // Added first, so rootLayout, added after it in initBottomViews, sits above it in drawing
        // order.
        rootFrame.addView(contentPanel, new FrameLayout.LayoutParams(-1, -1));
        // 顶部区域
        titleBarLayout = new LinearLayout(getContext());
        titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, barHeight);
        barParams.topMargin = Dimens.statusBarHeight;
        // Side margins of one bar height keep that much space free at each end of the title row.
        barParams.leftMargin = barHeight;
        barParams.rightMargin = barHeight;
        contentPanel.addView(titleBarLayout, barParams);
        titleText = new BKNTextView(getContext());
        // INVISIBLE rather than GONE keeps the row's layout fixed; the scroll listener toggles it
        // as scrollY crosses scrollThreshold.
        titleText.setVisibility(View.INVISIBLE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextAppearance(getContext(), R.style.Text_Header3);
        titleText.setTextColor(Dimens.darkTextColor);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, barHeight, 1);
        titleBarLayout.addView(titleText, titleParams);

        // With extra icons shown, the login-state icon goes at the row's end; without them, the
        // title gets one bar height of right padding instead. If the icon is null, neither the
        // icon nor the padding is added.
        if (shouldShowExtraIcons()) {
            Drawable avatarIcon = LoginState.getIcon();
            if (avatarIcon != null) {
                avatarIcon.setColorFilter(Dimens.darkTextColor, PorterDuff.Mode.SRC_IN);
                BKNImageView avatarView = new BKNImageView(getContext());
                avatarView.setPadding(Dimens.smallGap, ResourceUtil.getDimen(R.dimen.dp_14),
                    Dimens.smallGap, ResourceUtil.getDimen(R.dimen.dp_14));
                avatarView.setImageDrawable(avatarIcon);
                LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
                titleBarLayout.addView(avatarView, avatarParams);
                avatarView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        LoginState.onIconClick();
                    }
                });
            }
        } else {
            titleText.setPadding(0, 0, barHeight, 0);
        }
        // 可滚动的内容区域
        scrollView = new BKNScrollView(getContext());
        // Height 0 with weight 1 lets the scroll area fill the space between the title row and the
        // fixed-height button bar.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, 0, 1);
        contentPanel.addView(scrollView, scrollParams);
        LinearLayout scrollContent = new LinearLayout(getContext());
        scrollContent.setPadding(0, Dimens.contentPadding, 0, Dimens.contentPadding);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        scrollView.addView(scrollContent, contentParams);
        headInfoView = new HeadInfoView(getContext());
        LinearLayout.LayoutParams headInfoParams = new LinearLayout.LayoutParams(-1, -2);
        headInfoParams.leftMargin = headInfoParams.rightMargin = Dimens.contentPadding;
        scrollContent.addView(headInfoView, headInfoParams);
        catalogueView = new CatalogueView(getContext());
        LinearLayout.LayoutParams catalogueParams = new LinearLayout.LayoutParams(-1, -2);
        catalogueParams.topMargin = Dimens.contentPadding;
        catalogueParams.leftMargin = Dimens.contentPadding;
        catalogueParams.rightMargin = Dimens.contentPadding;
        scrollContent.addView(catalogueView, catalogueParams);
        firstHorizontalView = new BookHorizontalItemView(getContext());
        LinearLayout.LayoutParams firstHorizontalParams = new LinearLayout.LayoutParams(-1, -2);
        scrollContent.addView(firstHorizontalView, firstHorizontalParams);
        secondHorizontalView = new BookHorizontalItemView(getContext());
        LinearLayout.LayoutParams secondHorizontalParams = new LinearLayout.LayoutParams(-1, -2);
        scrollContent.addView(secondHorizontalView, secondHorizontalParams);
        // 底部按钮栏
        buttonBar = new LinearLayout(getContext());
        buttonBar.setPadding(Dimens.horizontalPadding, Dimens.buttonBarPadding, Dimens.horizontalPadding, Dimens.buttonBarPadding);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(-1, buttonBarHeight);
        contentPanel.addView(buttonBar, buttonBarParams);
        // Text and color come from refreshShelfState; a tap adds the book using altBookInfo.
        addShelfButton = new BKNTextView(getContext());
        addShelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
        addShelfButton.setGravity(Gravity.CENTER);
        addShelfButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_20));
        LinearLayout.LayoutParams addShelfParams = new LinearLayout.LayoutParams(0, -1, 1);
        addShelfParams.rightMargin = Dimens.smallGap;
        buttonBar.addView(addShelfButton, addShelfParams);
        playButton = new BKNTextView(getContext());
        playButton.setText(ResourceUtil.getString(R.string.play_now));
        playButton.setTextColor(Dimens.lightTextColor);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
        playButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(0, -1, 1);
        buttonBar.addView(playButton, playParams);
    }

    /**
     * Builds the list layout. Each bottom-bar button is (screenWidth − 2·horizontalPadding −
     * smallGap)/2 wide; e.g. (1080 − 96 − 24)/2 = 480 px, with a 24 px gap between the two.
     */
    private void initBottomViews() {
        int buttonBarHeight = ResourceUtil.getDimen(R.dimen.dp_56);


        rootLayout = new FrameLayout(getContext());
        rootFrame.addView(rootLayout, new FrameLayout.LayoutParams(-1, -1));
        adapter = new BaseAdapter();
        adapter.setPresenter(mPresenter);
        registerHolders(adapter);
        backgroundImage = new BKNImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
        rootLayout.addView(backgroundImage, new FrameLayout.LayoutParams(-1, -1));
        recyclerView = new BaseRecyclerView(getContext());
        recyclerView.setFooterHeight(ResourceUtil.getDimen(R.dimen.dp_80));
        recyclerView.setAdapter(adapter);
        rootLayout.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));

        overlayLayout = new RelativeLayout(getContext());
        // The overlay is only as tall as the title bar plus the status bar, so it covers the top
        // strip and leaves the rest of the list uncovered.
        rootLayout.addView(overlayLayout, new FrameLayout.LayoutParams(-1, titleBarHeight + topInset));
        stickyTitle = new BKNTextView(getContext());
        stickyTitle.setVisibility(View.GONE);
        stickyTitle.setGravity(Gravity.CENTER);
        // Horizontal padding reserves one bar height per side, or two when the extra icon is
        // shown, so the centered title keeps clear of the icons.
        stickyTitle.setPadding(shouldShowExtraIcons() ? titleBarHeight * 2 : titleBarHeight,
            topInset, shouldShowExtraIcons() ? titleBarHeight * 2 : titleBarHeight, 0);
        stickyTitle.setTextAppearance(getContext(), R.style.Text_Header3);
        stickyTitle.setTextColor(Dimens.darkTextColor);
        stickyTitle.setSingleLine();
        stickyTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, titleBarHeight + topInset);
        overlayLayout.addView(stickyTitle, titleParams);
        bottomBar = new LinearLayout(getContext());
        bottomBar.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(Dimens.horizontalPadding, Dimens.bottomBarPadding, Dimens.horizontalPadding, Dimens.bottomBarPadding);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, buttonBarHeight);
        bottomParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(bottomBar, bottomParams);
        int buttonWidth = (ScreenUtil.getScreenWidth() - Dimens.horizontalPadding * 2 - Dimens.smallGap) / 2;
        addShelfContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams addShelfParams = new LinearLayout.LayoutParams(buttonWidth, -1);
        bottomBar.addView(addShelfContainer, addShelfParams);
        // Skin image behind the add-shelf text; it stays GONE until bindPageInfo gets an add-shelf
        // drawable.
        addShelfBgImage = new BKNImageView(getContext());
        addShelfBgImage.setVisibility(View.GONE);
        addShelfBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addShelfContainer.addView(addShelfBgImage, new FrameLayout.LayoutParams(-1, -1));
        // Set after addView, but on the same params object before any layout pass, so the gap
        // still separates the two buttons.
        addShelfParams.rightMargin = Dimens.smallGap;
        addShelfText = new BKNTextView(getContext());
        addShelfText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
        addShelfText.setGravity(Gravity.CENTER);
        addShelfContainer.addView(addShelfText, new FrameLayout.LayoutParams(-1, -1));
        readNowContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams readNowParams = new LinearLayout.LayoutParams(buttonWidth, -1);
        bottomBar.addView(readNowContainer, readNowParams);
        readNowBgImage = new BKNImageView(getContext());
        readNowBgImage.setVisibility(View.GONE);
        readNowBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        readNowContainer.addView(readNowBgImage, new FrameLayout.LayoutParams(-1, -1));
        readNowText = new BKNTextView(getContext());
        readNowText.setText(ResourceUtil.getString(R.string.read_now));
        readNowText.setTextColor(Dimens.lightTextColor);
        readNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.buttonTextSize);
        readNowText.setGravity(Gravity.CENTER);
        readNowContainer.addView(readNowText, new FrameLayout.LayoutParams(-1, -1));
        floatImage = new BKNImageView(getContext());
        floatImage.setVisibility(View.GONE);
        floatImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added as wrap-content here; bindPageInfo later sets its size, margins and bottom gravity
        // from the skin.
        rootLayout.addView(floatImage, new FrameLayout.LayoutParams(-2, -2));
        if (shouldShowExtraIcons()) {
            shareIcon = new BKNImageView(getContext());
            shareIcon.setPadding(Dimens.smallGap, ResourceUtil.getDimen(R.dimen.dp_14),
                Dimens.smallGap, ResourceUtil.getDimen(R.dimen.dp_14));
            Drawable avatarIcon = LoginState.getIcon();
            if (avatarIcon != null) {
                avatarIcon.setColorFilter(Dimens.darkTextColor, PorterDuff.Mode.SRC_IN);
            }
            shareIcon.setImageDrawable(avatarIcon);
            shareIcon.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    LoginState.onIconClick();
                }
            });
            FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, titleBarHeight);
            shareParams.topMargin = topInset;
            shareParams.gravity = Gravity.END;
            // Placed at the top end, below the status bar and one title-bar height in from the
            // right edge.
            shareParams.rightMargin = titleBarHeight;
            rootLayout.addView(shareIcon, shareParams);
        }
        // With the numbers above, 48 + 24 + 480 = 552 px, the left edge of readNowContainer.
        titleOffset = Dimens.horizontalPadding + Dimens.smallGap + buttonWidth;
        // Sets the initial shelf texts on both layouts; mPresenter.bookId must already be known at
        // this point.
        refreshShelfState();
    }

    /**
     * True when the login state is inactive or when the fragment manager wrapper holds more than
     * one fragment. It decides whether the login-state icon is shown and how much padding the
     * titles keep.
     */
    private boolean shouldShowExtraIcons() {
        return !LoginState.isActive() || getFragmentManagerWrapper().getFragmentCount() > 1;
    }

    /**
     * Maps each list view type to its view holder class; an item whose type is not registered here
     * has no holder.
     */
    private void registerHolders(BaseAdapter adapter) {
        adapter.register(ViewTypes.SKIN_BOOK_TOPIC, SkinBookTopicViewHolder.class);
        adapter.register(ViewTypes.BOOK_COMMENT_TOPIC, BookCommentTopicViewHolder.class);
        adapter.register(ViewTypes.AUTHOR_WORK, BookDetailAuthorWorkViewHolder.class);
        adapter.register(ViewTypes.BOOK_HORIZONTAL, BookDetailHorizontalViewHolder.class);
        adapter.register(ViewTypes.BOOK_TALK, SkinBookDetailTalkViewHolder.class);
        adapter.register(ViewTypes.FANS_TICKET, TicketFansViewHolder.class);
        adapter.register(ViewTypes.ACTOR, BookDetailActorViewHolder.class);
        adapter.register(ViewTypes.BOOK_SMALL, BookDetailSmallViewHolder.class);
        adapter.register(ViewTypes.INSERT_ALBUM, InsertAlbumViewHolder.class);
        adapter.register(ViewTypes.BOOK_LARGE, BookDetailLargeViewHolder.class);
        adapter.register(ViewTypes.SINGLE_PIC, BookDetailSinglePicVIewHolder.class);
    }

    /**
     * Must run after both layouts exist and after pageView is created, because it sets the retry
     * listener on pageView.
     */
    private void bindListeners() {
        addShelfContainer.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Acts only when the book is not yet in the shelf and bookInfo has loaded;
                // otherwise the tap does nothing and is not recorded.
                if (!BookShelfRepository.isInShelf(mPresenter.bookId)
                    && mPresenter.bookInfo != null) {
                    int chapterCount = mPresenter.bookInfo.chapterCount;
                    if (chapterCount == 0) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                        return;
                    }
                    // The last argument is 1 here and 2 for the panel button. A result of 1 is
                    // treated as success, and any other value shows the failure toast. Only
                    // addShelfText changes here; refreshShelfState later brings both layouts in
                    // line.
                    int result = BookShelfRepository.addToShelf(mPresenter.bookId, mPresenter.bookInfo.name, mPresenter.bookInfo.coverUrl,
                        chapterCount, mPresenter.bookInfo.getShelfExtra(), true, 1);
                    if (result == 1) {
                        addShelfText.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                        addShelfText.setTextColor(primaryTextColor);
                    } else {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                    }
                    // The click is recorded whether adding worked or failed, but not when there
                    // are zero chapters, since that path returns first.
                    mPresenter.recordBookClick("加入书架", null, null);
                }
            }
        });
        // The click is recorded before the check, so taps on a book without chapters are counted
        // too.
        readNowContainer.setOnClickListener(view -> {
            mPresenter.recordBookClick("立即阅读", null, null);
            if (mPresenter.bookInfo != null && mPresenter.bookInfo.chapterCount != 0) {
                RouteLauncher.openReadingBook(mPresenter.bookId);
            } else {
                ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
            }
        });
        // Same action as the read-now button, for taps on the floating skin image.
        floatImage.setOnClickListener(view -> {
            mPresenter.recordBookClick("立即阅读", null, null);
            if (mPresenter.bookInfo != null && mPresenter.bookInfo.chapterCount != 0) {
                RouteLauncher.openReadingBook(mPresenter.bookId);
            } else {
                ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
            }
        });
        // Checks connectivity before reloading; with no network it shows a toast and the error
        // state without starting a request.
        pageView.setOnRetryListener(() -> {
            if (NetUtil.isInvalid()) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
                showLoadError();
                return;
            }
            mPresenter.loadBookDetail();
        });
        recyclerView.setOnLoadMoreListener(() -> mPresenter.loadComments());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sticky-title logic runs only while item 0 is the first visible item and the
                // first attached child is a header view. Once the header scrolls fully off, the
                // sticky title keeps its last state.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findFirstVisibleItemPosition() != 0) return;

                View firstChild = recyclerView.getChildAt(0);
                if (!(firstChild instanceof BookDetailHeadSmallView)
                    && !(firstChild instanceof BookDetailHeadLargeView)) return;

                TextView titleTextView = null;
                if (firstChild instanceof BookDetailHeadSmallView) {
                    titleTextView = ((BookDetailHeadSmallView) firstChild).bookNameView;
                } else {
                    titleTextView = ((BookDetailHeadLargeView) firstChild).bookNameText;
                }
                titleTextView.getLocationInWindow(locationArray);
                // The name counts as hidden once its top in the window is above the overlay's
                // bottom minus the name's height. With titleBarHeight 132, topInset 80 and a 60 px
                // name the cutoff is 152, so at y = 140 the sticky title fades in over 200 ms and
                // the icons turn dark.
                if (locationArray[1] < titleBarHeight + topInset - titleTextView.getHeight()) {
                    // Both branches act only on a change of visibility, so the fade is not
                    // restarted on every scroll event.
                    if (stickyTitle.getVisibility() == View.GONE) {
                        stickyTitle.setVisibility(View.VISIBLE);
                        updateIconColors(true);
                        ViewAnimations.animateAlpha(stickyTitle, 200, 0.0f, 1.0f);
                    }
                } else {
                    if (stickyTitle.getVisibility() == View.VISIBLE) {
                        updateIconColors(false);
                        stickyTitle.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when content moves up, so the background moves up by the same
                // amount and stays aligned with the list.
                scrollOffset += dy;
                backgroundImage.setTranslationY(-scrollOffset);
            }
        });
        // Panel twin of the add-shelf container listener, reading altBookInfo and updating
        // addShelfButton.
        addShelfButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (!BookShelfRepository.isInShelf(mPresenter.bookId)
                    && mPresenter.altBookInfo != null) {
                    int chapterCount = mPresenter.altBookInfo.chapterCount;
                    if (chapterCount == 0) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                        return;
                    }
                    int result = BookShelfRepository.addToShelf(mPresenter.bookId, mPresenter.altBookInfo.name, mPresenter.altBookInfo.coverUrl,
                        chapterCount, mPresenter.altBookInfo.getShelfExtra(), true, 2);
                    if (result == 1) {
                        addShelfButton.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                        addShelfButton.setTextColor(primaryTextColor);
                    } else {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                    }
                    mPresenter.recordBookClick("加入书架", null, null);
                }
            }
        });

        playButton.setOnClickListener(view -> {
            mPresenter.recordBookClick("立即阅读", null, null);
            // Play needs altBookInfo with at least one chapter; otherwise only a toast is shown.
            if (mPresenter.altBookInfo == null || mPresenter.altBookInfo.chapterCount == 0) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                return;
            }
            RouteLauncher.openAudioPlayBook(mPresenter.bookId, mPresenter.altBookInfo.name, mPresenter.altBookInfo.coverUrl);
        });
        // With a 70dp threshold at density 3 (210 px), scrollY 211 shows the title and 210 hides
        // it again.
        scrollView.setOnScrollYChangedListener(new BKNScrollView.OnScrollYChangedListener() {
            @Override
            public void onScrollYChanged(int scrollY) {
                if (scrollY > scrollThreshold && titleText.getVisibility() == View.INVISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                } else if (scrollY <= scrollThreshold && titleText.getVisibility() == View.VISIBLE) {
                    titleText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Set by the first bindPageInfo call; later calls return at once, so the skin styling is
     * applied once per fragment instance.
     */
    public boolean isPageBound = false;

    /**
     * Applies the "page" skin to the list layout: bottom bar color, add-shelf and read-now
     * backgrounds, floating image and background image, then resets the icons to non-sticky
     * colors.
     */
    private void bindPageInfo() {
        if (isPageBound) return;
        isPageBound = true;

        PageSkinInfo skinConfig = mPresenter.getSkinInfo("page");
        bottomBar.setBackgroundColor(skinConfig.bottomBarColor);
        // A skin drawable replaces the shaped background, and the text gets a rounded shape with
        // no stroke and a NO_COLOR fill over the image.
        if (skinConfig.addShelfDrawable != null) {
            addShelfBgImage.setVisibility(View.VISIBLE);
            addShelfBgImage.setImageDrawable(skinConfig.addShelfDrawable);
            addShelfText.setBackground(ImageUtil.getShapeRoundBg(0, 0, skinConfig.cornerRadius, SkinConstants.NO_COLOR));
        } else {
            addShelfBgImage.setVisibility(View.GONE);
            BookClassification<Integer, Integer, Integer, Integer> radii = buildButtonRadii(true);
            addShelfText.setBackground(
                ImageUtil.getShapeRoundBg(radii.first, radii.second, radii.third, radii.fourth));
        }
        refreshReadNowButton();
        // The image is shown only when the skin gives a bitmap with positive width and height. For
        // titleOffset 552 and offsetX 20 the left margin is 572; for bottomBarPadding 16 and
        // offsetY 30 the bottom margin is −14, letting the image reach 14 px below the bottom
        // edge.
        if (skinConfig.floatBitmap != null && skinConfig.floatWidth > 0 && skinConfig.floatHeight > 0) {
            floatImage.setVisibility(View.VISIBLE);
            floatImage.setImageBitmap(skinConfig.floatBitmap);
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) floatImage.getLayoutParams();
            iconParams.width = skinConfig.floatWidth;
            iconParams.height = skinConfig.floatHeight;
            iconParams.leftMargin = titleOffset + skinConfig.floatOffsetX;
            iconParams.bottomMargin = Dimens.bottomBarPadding - skinConfig.floatOffsetY;
            iconParams.gravity = Gravity.BOTTOM;
        }
        Bitmap bgImage = skinConfig.backgroundBitmap;
        if (bgImage != null) {
            // Mode 1 tiles the bitmap; any other mode sets it directly, drawn with the FIT_START
            // scale type from initBottomViews.
            if (skinConfig.backgroundMode == 1) {
                backgroundImage.setImageDrawable(createTiledDrawable(bgImage));
            } else {
                backgroundImage.setImageBitmap(bgImage);
            }
        }
        updateIconColors(false);
    }

    /**
     * Styles the list's read-now button in priority order: first a skin drawable, then the VIP
     * style when the user is VIP and bookInfo is a VIP book, and otherwise the plain shape from
     * buildButtonRadii(false).
     */
    public void refreshReadNowButton() {
        PageSkinInfo config = mPresenter.getSkinInfo("page");
        if (config.readDrawable != null) {
            readNowBgImage.setVisibility(View.VISIBLE);
            readNowBgImage.setImageDrawable(config.readDrawable);
            readNowText.setBackground(
                ImageUtil.getShapeRoundBg(0, 0, config.cornerRadius, SkinConstants.NO_COLOR));
            return;
        }
        readNowBgImage.setVisibility(View.GONE);
        // VIP书籍开通按钮为VIP样式
        if (mPresenter.isVip && mPresenter.bookInfo != null && mPresenter.bookInfo.isVipBook) {
            TextStyleUtil.setStyledText(readNowText,
                ResourceUtil.getString(R.string.vip_btn_open_vip_book_end),
                ResourceUtil.getDimen(R.dimen.TextSize_BKN15));
            readNowText.getPaint().setFakeBoldText(true);
            // The colors arrive through a callback. Success builds a left-to-right gradient from
            // ReadState.parseColor with 5 and 6 and takes the text color with 4, each with a
            // resource fallback; failure uses fixed VIP resources.
            ReadState.requestColors(mPresenter.bookInfo.vipInfo, new ReadState.StateCallback() {
                @Override
                public void onSuccess(String vipColor) {
                    // setCornerRadii takes an x and a y radius for each corner, so eight equal
                    // values round all four corners alike.
                    int[] gradientColors = new int[]{
                        ReadState.parseColor(vipColor, 5,
                            ResourceUtil.getColor(R.color.VIP_Choose_start)),
                        ReadState.parseColor(vipColor, 6,
                            ResourceUtil.getColor(R.color.VIP_Choose_end))
                    };
                    // 根据字符串，创建渐变颜色
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
                    //设置四个角的弧度
                    gradientDrawable.setCornerRadii(new float[]{Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius});
                    readNowText.setBackground(gradientDrawable);
                    readNowText.setTextColor(
                        ReadState.parseColor(vipColor, 4,
                            ResourceUtil.getColor(R.color.Text_VIPText_L)));
                }

                @Override
                public void onFailed() {
                    readNowText.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_vip_choose_radius));
                    readNowText.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_L));
                }
            });
        } else {
            // The plain style also resets bold, text size and text, undoing any VIP style set
            // earlier on the same view.
            readNowText.getPaint().setFakeBoldText(false);
            readNowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
            readNowText.setText(ResourceUtil.getString(R.string.read_now));
            BookClassification<Integer, Integer, Integer, Integer> radii = buildButtonRadii(false);
            readNowText.setBackground(
                ImageUtil.getShapeRoundBg(radii.first, radii.second, radii.third, radii.fourth));
            readNowText.setTextColor(Dimens.lightTextColor);
        }
    }

    @Override
    public boolean enableGesture() {
        // Gestures are enabled only when altBookInfo is set.
        return mPresenter.altBookInfo != null ? true : false;
    }

    /**
     * Switches to the list layout. A null or empty list gets pageView's empty result and leaves
     * the adapter untouched; hasNext can only turn load-more on here, not off.
     */
    public void showLoadedContent(List<ListItem> data, boolean hasNext) {
        contentPanel.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        boolean isEmpty = data == null || data.size() == 0;
        pageView.showResult(isEmpty);
        // Shows the share icon that initTitleBar and showBookDetail hide.
        if (titleBar != null && titleBar.getRightViews() != null && titleBar.getRightViews().size() > 0) {
            titleBar.getRightViews().get(0).setVisibility(View.VISIBLE);
        }
        if (!isEmpty) {
            adapter.setData(data);
            if (hasNext) {
                recyclerView.setHasMore(true);
            }
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom bar too, so the shelf and read buttons are not offered over the error
     * state.
     */
    public void showLoadError() {
        pageView.showError();
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Unlike showLoadedContent, hasNext is applied both ways and data is appended without an empty
     * check.
     */
    public void appendList(List<ListItem> data, boolean hasNext) {
        recyclerView.setHasMore(hasNext);
        adapter.addData(data);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void finishLoadMore() {
        recyclerView.stopLoadMore();
    }

    /**
     * Switches to the panel layout and fills it from altBookInfo; without altBookInfo the page
     * shows an empty result.
     */
    public void showBookDetail() {
        contentPanel.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        if (mPresenter.altBookInfo != null) {
            pageView.showResult(false);
            if (titleBar != null && titleBar.getRightViews() != null && titleBar.getRightViews().size() > 0) {
                titleBar.getRightViews().get(0).setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) titleBarLayout.getLayoutParams()).rightMargin = 0;
            }
            titleText.setText(mPresenter.altBookInfo.name);
            headInfoView.bindData(mPresenter);
            // Sections without data are hidden so the panel closes up around them.
            if (mPresenter.topChapters != null && mPresenter.topChapters.size() > 0) {
                catalogueView.setVisibility(View.VISIBLE);
                catalogueView.bindData(mPresenter);
            } else {
                catalogueView.setVisibility(View.GONE);
            }
            if (mPresenter.guessLikeSection != null) {
                firstHorizontalView.setVisibility(View.VISIBLE);
                firstHorizontalView.bind(mPresenter.guessLikeSection, mPresenter);
            } else {
                firstHorizontalView.setVisibility(View.GONE);
            }
            if (mPresenter.hotSection != null) {
                secondHorizontalView.setVisibility(View.VISIBLE);
                secondHorizontalView.bind(mPresenter.hotSection, mPresenter);
            } else {
                secondHorizontalView.setVisibility(View.GONE);
            }
            refreshPlayButton();
            // The cover is loaded at 256×256 ARGB_8888 for color picking. On failure nothing
            // happens and the theme colors from initTitleViews remain.
            ImageLoader.loadBitmap(mPresenter.altBookInfo.coverUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, @NonNull Bitmap bitmap) {
                    PaletteColorPicker.pickColor(mPresenter.altBookInfo.coverUrl, bitmap, 2, c -> {
                        // 这里手动设置背景颜色
                        float[] hsl = new float[]{0, 0, 0};
                        ColorUtils.colorToHSL(c, hsl);
                        // Only the hue of the picked color is kept. For hue 210, the background
                        // becomes HSL(210, 0.5, 0.92), a pale blue, mainColor becomes HSL(210,
                        // 0.7, 0.46), a mid blue, and the button bar becomes HSL(210, 0.7, 0.97).
                        backgroundColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.5f, 0.92f});
                        mainColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.7f, 0.46f});
                        // Called again so the play button picks up the new mainColor when it is in
                        // the plain style.
                        refreshPlayButton();
                        firstHorizontalView.setBackgroundColor(backgroundColor);
                        secondHorizontalView.setBackgroundColor(backgroundColor);
                        contentPanel.setBackgroundColor(backgroundColor);
                        headInfoView.applyHsl(hsl);
                        catalogueView.applyHsl(hsl);
                        firstHorizontalView.applyHueBackground(hsl);
                        secondHorizontalView.applyHueBackground(hsl);
                        float bottomBarSaturation = 0.7f; // 底部布局的饱和度
                        float bottomBarLightAdjust = 0.97f; // 底部布局的亮度调整
                        buttonBar.setBackgroundColor(ColorUtils.HSLToColor(new float[]{hsl[0], bottomBarSaturation, bottomBarLightAdjust}));
                    });
                }

                @Override
                public void onFailed(String url, @Nullable Drawable error) {

                }
            }, 256, 256, Bitmap.Config.ARGB_8888);
        } else {
            pageView.showResult(true);
        }
    }

    /**
     * Panel twin of refreshReadNowButton, keyed on altBookInfo and with no skin drawable step; the
     * plain style fills with mainColor at Dimens.buttonRadius.
     */
    public void refreshPlayButton() {
        if (mPresenter.isVip && mPresenter.altBookInfo != null && mPresenter.altBookInfo.isVipBook) {
            TextStyleUtil.setStyledText(playButton,
                ResourceUtil.getString(R.string.vip_btn_open_audio_free),
                ResourceUtil.getDimen(R.dimen.TextSize_BKN15));
            playButton.getPaint().setFakeBoldText(true);
            ReadState.requestColors(mPresenter.altBookInfo.vipInfo, new ReadState.StateCallback() {
                @Override
                public void onSuccess(String vipColor) {
                    int[] gradientColors = new int[]{
                        ReadState.parseColor(vipColor, 5,
                            ResourceUtil.getColor(R.color.VIP_Choose_start)),
                        ReadState.parseColor(vipColor, 6,
                            ResourceUtil.getColor(R.color.VIP_Choose_end))
                    };
                    // 根据字符串，创建渐变颜色
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
                    //设置四个角的弧度
                    gradientDrawable.setCornerRadii(new float[]{Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius, Dimens.vipButtonRadius});
                    playButton.setBackground(gradientDrawable);
                    playButton.setTextColor(
                        ReadState.parseColor(vipColor, 4,
                            ResourceUtil.getColor(R.color.Text_VIPText_L)));
                }

                @Override
                public void onFailed() {
                    playButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_vip_choose_radius));
                    playButton.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_L));
                }
            });
        } else {
            playButton.getPaint().setFakeBoldText(false);
            playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
            playButton.setText(ResourceUtil.getString(R.string.play_now));
            playButton.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.buttonRadius, mainColor));
            playButton.setTextColor(Dimens.lightTextColor);
        }
    }

    /**
     * Flips the header state and replays the animator; animatorUpdateListener describes what each
     * direction does.
     */
    public void toggleHeadExpansion() {
        isExpanded = !isExpanded;
        fadeAnimator.start();
    }

    /**
     * Applies the default skin's background to the page and sticky title and rebinds all list
     * rows; bindPageInfo then styles the bottom bar, but only on its first call.
     */
    public void refreshTheme() {
        PageSkinInfo config = mPresenter.getDefaultSkinInfo();
        pageView.setBackgroundColor(config.backgroundColor);
        adapter.notifyDataSetChanged();
        stickyTitle.setBackgroundColor(config.backgroundColor);
        bindPageInfo();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != 16 || data == null) {
            return;
        }
        String[] rewardValues = data.getStringArrayExtra("RESULT_REWARD_AMOUNT");
        int ticketCount = data.getIntExtra("RESULT_TICKET_AMOUNT", 0);
        int rewardTotal = 0;
        if (rewardValues != null) {
            for (String amount : rewardValues) {
                rewardTotal += AmountParser.parseAmount(amount);
            }
        }
        if (rewardTotal == 0 && ticketCount == 0) return;

        // Walks attached children by index up to the adapter's item count. getChildAt returns null
        // past the last attached child, and instanceof rejects null. Only the first
        // TicketFansItemView found gets the amounts, and only while it is attached.
        for (int i = 0; i < adapter.getData().size(); i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView instanceof TicketFansItemView) {
                ((TicketFansItemView) childView).addAmount(rewardTotal, ticketCount);
                break;
            }
        }
    }

    /**
     * createContentView needs mPresenter, the animator must exist before any header animation, and
     * bindListeners needs pageView. Loading starts last, so the views exist before any data is
     * requested.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        pageView = new BasePageView(getContext(), true, true, createContentView(), true, false);
        fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(animatorUpdateListener);
        bindListeners();
        mPresenter.loadBookDetail();
        return pageView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the header banner while the fragment is not in the foreground.
        pauseHeadView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks VIP status from bookInfo's vipInfo, or from altBookInfo's when bookInfo is
        // null. The matching button is restyled only when the status changed, and the read-now
        // button takes precedence when both infos are set.
        if (mPresenter.bookInfo != null || mPresenter.altBookInfo != null) {
            boolean isVipUser = UserHelper.isVip(mPresenter.bookInfo != null ? mPresenter.bookInfo.vipInfo : mPresenter.altBookInfo.vipInfo);
            if (mPresenter.isVip != isVipUser) {
                mPresenter.isVip = isVipUser;
                if (mPresenter.bookInfo != null) {
                    refreshReadNowButton();
                } else if (mPresenter.altBookInfo != null) {
                    refreshPlayButton();
                }
            }
        }
        // Resuming may replay the expand animation and re-reads shelf membership, so changes made
        // on other pages show up here.
        resumeHeadView();
        refreshShelfState();
    }

    /**
     * Adds the share icon, hidden at first until showLoadedContent reveals it. Sharing reads
     * bookInfo only, so the tap does nothing while bookInfo is null, and fast double taps are
     * ignored.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        addRightIcon(ImageUtil.getVectorDrawable(R.drawable.ic_share, Dimens.darkTextColor), () -> {
            if (!SystemUtil.isFastDoubleClick()) {
                BookBean bookData = mPresenter.bookInfo;
                if (bookData != null) {
                    RouteLauncher.shareBook(bookData.bookId, bookData.name, bookData.coverUrl,
                        ShareTracker.buildShareUrl(bookData.bookId, mPresenter.getDefaultSkinInfo().backgroundColor));
                }
            }
        });
        titleBar.getRightViews().get(0).setVisibility(View.GONE);
    }

    /**
     * Page keys carry the book id as a string.
     */
    @Override
    public JSONObject getPageKeys() {
        return createPageKeys("bookId", String.valueOf(mPresenter.bookId));
    }

    @Override
    public String getStatEventName() {
        return "bookstore_bookdetailShow";
    }
}
