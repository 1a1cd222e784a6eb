/*
 * Builds the reading screen's top menu: a title bar with back, add-to-bookshelf, buy and more
 * buttons, plus a slide-down panel with book info and items for auto-buy, paragraph comments,
 * paragraph animation, update notifications, bookmark, report and fee mode. Every tap goes through
 * one listener that dispatches on view id and forwards the action to the reading presenter, the
 * menu's ReadContext, the settings or helper classes. bindPresenters should run before the menu is
 * used, because several click branches and the state refresh do nothing while the presenters are
 * null. updateMenuItems resets visibility and switch states, toggleMoreLayout animates the panel
 * and fills in book info on demand, and setBackgroundColor and applyThemeAlpha repaint the bars
 * and panel to match the reader theme.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.reader.read.ui.widget.ReadSwitchView;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeRelativeLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.reader.theme.ThemeView;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import login.LoginChecker;
import app.chapter.BookInfo;
import dialog.ConfirmCallback;
import app.drawable.DrawableUtil;
import engine.ReadContext;
import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import app.analytics.FeeOrderHelper;
import presenter.ReadingPresenter;
import app.fee.order.PurchaseUtil;
import reader.overlay.AnimInterpolators;
import reader.overlay.ReadEngineHelper;
import reader.overlay.ReadSettings;
import reader.overlay.ThemeBinder;
import res.Dimens;
import app.router.RouteLauncher;
import app.router.ToastUtil;

/**
 * 阅读页面菜单头部布局
 */
public class MenuHeaderLayout extends ThemeFrameLayout {

    /**
     * Looked up only when the status bar height is positive, so it can stay null, and every use
     * checks for that.
     */
    private ThemeView statusBarView;
    private ThemeRelativeLayout titleBarLayout;
    private ViewGroup addBookshelfLayout;
    private ThemeLinearLayout moreLayout;
    private BookCoverView bookCoverView;
    private TextView bookNameView;
    private TextView bookAuthorView;
    private ReadSwitchView autoBuySwitch;
    private ReadSwitchView commentSwitch;
    private ReadSwitchView animatorSwitch;
    private ViewGroup itemThreeLayout;
    private ThemeView dividerThreeView;
    private ReadSwitchView updateNotifySwitch;
    private ViewGroup bookmarkLayout;
    private ThemeImageView bookmarkIcon;
    private TextView bookmarkDescView;
    private ViewGroup autoBuyLayout;
    private ThemeImageView autoBuyIcon;
    private ThemeTextView autoBuyDescView;
    private ViewGroup reportLayout;
    private ViewGroup buyLayout;
    private ViewGroup feeModeLayout;
    private TextView feeModeTextView;

    /**
     * Both presenters are set in bindPresenters and may be null, so each use is guarded.
     */
    private ReadingPresenter readingPresenter;
    private ReadContext menuPresenter;
    /**
     * Copied from the reading presenter at bind time and used for click reports, auto-buy and
     * fee-mode lookups; it stays 0 if bound with no reading presenter.
     */
    private int bookId;
    /**
     * Set when book info is first read in toggleMoreLayout, so it is null until the panel has been
     * opened once.
     */
    private String bookSourceId;
    /**
     * Becomes true once a cover bitmap that is not recycled has been shown; while false, every
     * panel toggle reads the book info again.
     */
    private boolean coverLoaded;

    /**
     * All four constructors run initViews, so the same layout is inflated and the same children
     * are wired whichever constructor the inflater uses.
     */
    public MenuHeaderLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MenuHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MenuHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Shared by every clickable item in the header and panel; the branch is chosen by the clicked
     * view's id.
     */
    private ClickUtil.OnAvoidQuickClickListener itemClickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View view) {
            int id = view.getId();
            if (id == R.id.menu_header_back) {
                if (readingPresenter != null) {
                    // The back button asks the reading fragment to exit with its animation.
                    readingPresenter.getView().requestExitAnimated(true);
                }
            } else if (id == R.id.menu_header_add_bookshelf) {
                // The button is hidden before the presenter check, so it disappears even if no
                // presenter is bound.
                addBookshelfLayout.setVisibility(GONE);
                if (readingPresenter != null) {
                    ReadEngineHelper.reportFunctionClick(bookId, "\u52a0\u5165\u4e66\u67b6\u6309\u94ae");
                    readingPresenter.addToBookshelf();
                }
            } else if (id == R.id.menu_header_buy) {
                if (menuPresenter != null && readingPresenter != null) {
                    // Books sold as a whole go to the chapter-order jump, and other books go to
                    // batch ordering; both use the book and chapter from the menu context.
                    if (readingPresenter.isWholeBookFee()) {
                        ReadEngineHelper.requestJumpChapterOrder(menuPresenter.getBookId(), menuPresenter.getChapterId(),
                                readingPresenter, true);
                    } else {
                        ReadEngineHelper.requestBatchOrder(menuPresenter.getBookId(), menuPresenter.getChapterId(),
                                readingPresenter, true);
                    }
                    ReadEngineHelper.reportFunctionClick(bookId, "\u8ba2\u9605");
                }
            } else if (id == R.id.menu_header_more) {
                toggleMoreLayout();
            } else if (id == R.id.menu_header_more_book_layout ||
                    id == R.id.menu_header_more_book_cover) {
                if (readingPresenter != null) {
                    RouteLauncher.openBookDetail(readingPresenter.bookId, bookSourceId);
                    ReadEngineHelper.reportFunctionClick(bookId, "\u4e66\u8be6");
                }
            } else if (id == R.id.menu_header_auto_buy_item) {
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // statusOpen is the requested new state, the inverse of the switch. Turning on
                // checks the order state with mode 1, and turning off checks that the order is
                // valid. The switch flips only when that check returns true, so a null menu
                // context leaves it unchanged.
                boolean statusOpen = !autoBuySwitch.isChecked();
                boolean canStatus = menuPresenter != null && (statusOpen ?
                        FeeOrderHelper.checkOrderState(menuPresenter.getBookId(), bookNameView.getText().toString(), bookSourceId, 1) :
                        FeeOrderHelper.isOrderValid(menuPresenter.getBookId(), bookNameView.getText().toString(), bookSourceId)
                );
                if (canStatus) {
                    autoBuySwitch.setChecked(statusOpen);
                    ToastUtil.showToast(statusOpen ? R.string.read_menu_auto_buy_tips_open : R.string.read_menu_auto_buy_tips_close);
                    ReadEngineHelper.reportFunctionClick(bookId, statusOpen ? "\u5f00\u542f\u81ea\u52a8\u8ba2\u9605" : "\u5173\u95ed\u81ea\u52a8\u8ba2\u9605");
                }
            } else if (id == R.id.menu_header_book_update_notify_item) {
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // A change is requested if the switch is on (turning it off needs no permission)
                // or system notifications are enabled. Otherwise the notification settings open
                // and the switch stays as is. Example: switch off and notifications disabled leads
                // to the settings page.
                if (updateNotifySwitch.isChecked() || BookUpdateNotify.isNotificationEnabled()) {
                    BookUpdateNotify.changeUpdateNotify(!updateNotifySwitch.isChecked(), bookId, new BookUpdateNotify.UpdateCallback() {
                        @Override
                        public void onSuccess(boolean isOpen) {
                            // The flag and switch change only when the request succeeds, and the
                            // result is dropped if the presenter has been cleared meanwhile.
                            if (readingPresenter == null) {
                                return;
                            }
                            readingPresenter.updateNotifyOpen = isOpen;
                            updateNotifySwitch.setChecked(isOpen);
                            ReadEngineHelper.reportFunctionClick(bookId, isOpen ?
                                    "\u5f00\u542f\u66f4\u65b0\u63d0\u9192" : "\u5173\u95ed\u66f4\u65b0\u63d0\u9192");
                        }
                    });
                } else {
                    PushManager.openNotificationSettings(getContext());
                }
            } else if (id == R.id.menu_header_paragraph_comment_item) {
                // The setting is saved first. The engine is then told and the current chapter is
                // redrawn so comment markers appear or vanish. The switch and toast update even
                // without a menu context.
                boolean isOpen = !commentSwitch.isChecked();
                ReadSettings.setParagraphUgcSwitch(isOpen);
                if (menuPresenter != null) {
                    menuPresenter.setParagraphCommentEnabled(isOpen);
                    menuPresenter.refreshChapter(menuPresenter.getChapterId());
                }
                commentSwitch.setChecked(isOpen);
                ToastUtil.showToast(isOpen ? R.string.read_menu_comment_switch_tips_open : R.string.read_menu_comment_switch_tips_close);
                ReadEngineHelper.reportFunctionClick(bookId, isOpen ? "\u5f00\u542f\u6bb5\u8bc4" : "\u5173\u95ed\u6bb5\u8bc4");
            } else if (id == R.id.menu_header_paragraph_animator_item) {
                // Unlike the comment switch, this one is only saved; no chapter is redrawn.
                boolean isOpen = !animatorSwitch.isChecked();
                ReadSettings.setParagraphAnimatorSwitch(isOpen);
                animatorSwitch.setChecked(isOpen);
                ToastUtil.showToast(isOpen ? R.string.read_menu_paragraph_animator_switch_tips_open : R.string.read_menu_paragraph_animator_switch_tips_close);
                ReadEngineHelper.reportFunctionClick(bookId, isOpen ? "\u5f00\u542f\u52a8\u6548" : "\u5173\u95ed\u52a8\u6548");
            } else if (id == R.id.menu_header_bookmark_item) {
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // Icon and text are refreshed only when toggleBookmark reports success.
                if (readingPresenter != null && readingPresenter.toggleBookmark()) {
                    refreshBuyAndBookmarkState();
                }
            } else if (id == R.id.menu_header_report_item) {
                if (menuPresenter == null) {
                    return;
                }
                // The report page receives the current chapter id and name in the bundle, along
                // with the book id and the displayed book name.
                Bundle bundle = new Bundle();
                bundle.putInt("chapterId", menuPresenter.getChapterId());
                bundle.putString("chapterName", menuPresenter.getChapterName());
                RouteLauncher.openReportWithBundle(2, String.valueOf(menuPresenter.getBookId()),
                        bookNameView.getText().toString(), bundle);
                ReadEngineHelper.reportFunctionClick(bookId, "\u4e3e\u62a5");
            } else if (id == R.id.menu_header_fee_mode_layout) {
                // The target mode is the opposite of the current one. The network is checked
                // before the dialog and again on confirm, because connectivity can change while
                // the dialog is open.
                final boolean adMode = !FeeOrderHelper.isAdMode(bookId);
                if (NetUtil.isInvalid()) {
                    ToastUtil.showToast(R.string.common_net_error);
                    return;
                }
                ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.fee_mode_change_prompt,
                        ResourceUtil.getString(adMode ? R.string.order_ad_title_ad : R.string.order_ad_title_buy)),
                        new ConfirmCallback() {
                            @Override
                            public void onResult(int type, Object obj) {
                                // Only result type 11 applies the change; any other result leaves
                                // the fee mode as it was.
                                if (type == 11) {
                                    if (NetUtil.isInvalid()) {
                                        ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
                                        return;
                                    }
                                    if (readingPresenter != null)
                                        readingPresenter.changeFeeMode(adMode);
                                }
                            }
                        });
            }
        }
    };

    private void initViews(Context context) {
        // Inflates into this view itself, so every findViewById below searches the inflated menu
        // tree.
        LayoutInflater.from(context).inflate(R.layout.read_menu_header, this);

        setClickable(true);
        titleBarLayout = findViewById(R.id.menu_header_titlebar);
        // When the height is positive, the spacer is sized to the status bar and the title bar is
        // pushed down by the same amount. When it is 0, both keep their inflated layout.
        int statusBarHeight = BarUtil.getStatusBarHeight();
        if (statusBarHeight > 0) {
            statusBarView = findViewById(R.id.menu_header_statusbar);
            statusBarView.getLayoutParams().height = statusBarHeight;
            ((MarginLayoutParams) titleBarLayout.getLayoutParams()).topMargin = statusBarHeight;
        }
        findViewById(R.id.menu_header_back).setOnClickListener(itemClickListener);
        addBookshelfLayout = findViewById(R.id.menu_header_add_bookshelf);
        addBookshelfLayout.setOnClickListener(itemClickListener);
        buyLayout = findViewById(R.id.menu_header_buy);
        buyLayout.setOnClickListener(itemClickListener);
        findViewById(R.id.menu_header_more).setOnClickListener(itemClickListener);

        // The panel starts just below the title bar. Example: a 24 px status bar and a 48 px title
        // bar give a 72 px top margin.
        int moreItemTopMargin = statusBarHeight + ResourceUtil.getDimen(R.dimen.titlebar_height);
        moreLayout = findViewById(R.id.menu_header_more_layout);
        ((MarginLayoutParams) moreLayout.getLayoutParams()).topMargin = moreItemTopMargin;
        ViewGroup moreBookLayout = findViewById(R.id.menu_header_more_book_layout);
        moreBookLayout.setOnClickListener(itemClickListener);
        bookCoverView = moreBookLayout.findViewById(R.id.menu_header_more_book_cover);
        bookCoverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_39));
        bookCoverView.setOnClickListener(itemClickListener);
        // Returning true consumes the long press, so it does not also fire the click that opens
        // book details.
        bookCoverView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (menuPresenter != null)
                    menuPresenter.onCoverLongClick();
                return true;
            }
        });
        bookNameView = moreBookLayout.findViewById(R.id.menu_header_more_book_name);
        bookAuthorView = moreBookLayout.findViewById(R.id.menu_header_more_book_author);

        autoBuyLayout = findViewById(R.id.menu_header_auto_buy_item);
        autoBuyLayout.setOnClickListener(itemClickListener);
        autoBuyIcon = autoBuyLayout.findViewById(R.id.menu_header_auto_buy_icon);
        autoBuyDescView = autoBuyLayout.findViewById(R.id.menu_header_auto_buy_desc);
        autoBuySwitch = autoBuyLayout.findViewById(R.id.menu_header_auto_buy_switch);

        ViewGroup commentItemLayout = findViewById(R.id.menu_header_paragraph_comment_item);
        commentItemLayout.setOnClickListener(itemClickListener);
        commentSwitch = commentItemLayout.findViewById(R.id.menu_header_comment_switch);

        ViewGroup animatorItemLayout = findViewById(R.id.menu_header_paragraph_animator_item);
        animatorItemLayout.setOnClickListener(itemClickListener);
        animatorSwitch = animatorItemLayout.findViewById(R.id.menu_header_paragraph_animator_switch);

        itemThreeLayout = findViewById(R.id.menu_header_item_three);
        dividerThreeView = itemThreeLayout.findViewById(R.id.menu_header_item_divider_three);
        ViewGroup updateNotifyLayout = findViewById(R.id.menu_header_book_update_notify_item);
        updateNotifyLayout.setOnClickListener(itemClickListener);
        updateNotifySwitch = updateNotifyLayout.findViewById(R.id.menu_header_book_update_notify_switch);

        bookmarkLayout = findViewById(R.id.menu_header_bookmark_item);
        bookmarkLayout.setOnClickListener(itemClickListener);
        bookmarkIcon = bookmarkLayout.findViewById(R.id.menu_header_bookmark_icon);
        bookmarkDescView = bookmarkLayout.findViewById(R.id.menu_header_bookmark_desc);

        reportLayout = findViewById(R.id.menu_header_report_item);
        reportLayout.setOnClickListener(itemClickListener);

        feeModeLayout = findViewById(R.id.menu_header_fee_mode_layout);
        feeModeLayout.setOnClickListener(itemClickListener);
        feeModeTextView = findViewById(R.id.menu_header_fee_mode);
    }

    /**
     * Sets the night backgrounds for the bars and panel, then stores the presenters. bookId is
     * updated only when a reading presenter is given. The comment and animation switches are
     * seeded from saved settings only when a menu context is present.
     */
    public void bindPresenters(ReadContext menuPresenter, ReadingPresenter readingPresenter) {
        if (statusBarView != null) {
            statusBarView.setNightBackground(AnimInterpolators.getTitleBarNightBackground());
        }
        titleBarLayout.setNightBackground(AnimInterpolators.getTitleBarNightBackground());
        moreLayout.setNightBackground(AnimInterpolators.getMenuNightBackground());

        this.menuPresenter = menuPresenter;
        this.readingPresenter = readingPresenter;
        if (this.readingPresenter != null) {
            this.bookId = this.readingPresenter.bookId;
        }
        if (menuPresenter != null) {
            commentSwitch.setChecked(ReadSettings.isParagraphUgcSwitch());
            animatorSwitch.setChecked(ReadSettings.isParagraphAnimatorSwitch());
        }
    }

    /**
     * Fee mode shows only when checkFeeMode is set and the current chapter's fee type is 1, and
     * add-to-bookshelf shows only when isAlert holds and fee mode does not, so the two are never
     * shown together. Example: isAlert true with fee type 1 shows fee mode and hides the bookshelf
     * button. The panel is also closed at once, and the auto-buy and animation switches are read
     * again.
     */
    public void updateMenuItems(boolean isAlert, boolean checkFeeMode) {
        final boolean isFeeMode = checkFeeMode && menuPresenter != null && menuPresenter.getChapterFeeType(menuPresenter.getChapterId()) == 1;
        setAddBookshelfVisible(isAlert && !isFeeMode);
        setFeeModeVisible(isFeeMode);
        hideMoreLayout();
        autoBuySwitch.setChecked(PurchaseUtil.isAutoBuyEnabled(bookId));
        animatorSwitch.setChecked(ReadSettings.isParagraphAnimatorSwitch());
    }

    private void toggleMoreLayout() {
        // isVisible is captured before the panel is made visible below, so the animation direction
        // and end action use the state the panel had before the tap.
        boolean isVisible = moreLayout.getVisibility() == View.VISIBLE;
        if (!isVisible) {
            if (readingPresenter != null) {
                // When update notifications are hidden, the divider is aligned left and the report
                // item takes half the screen width. Otherwise the divider is centred and the
                // notify switch is synced from the presenter.
                if (readingPresenter.isUpdateNotifyHidden()) {
                    ((RelativeLayout.LayoutParams) dividerThreeView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ((RelativeLayout.LayoutParams) reportLayout.getLayoutParams()).width = ScreenUtil.getScreenWidth() / 2;
                } else {
                    ((RelativeLayout.LayoutParams) dividerThreeView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                    updateNotifySwitch.setChecked(readingPresenter.updateNotifyOpen);
                }
            }
            refreshBuyAndBookmarkState();
        }
        if (!coverLoaded && readingPresenter != null && readingPresenter.getView() != null) {
            // Casts the presenter's view to ReadingFragment to read the page store's book info.
            ReadingFragment fragment = (ReadingFragment) readingPresenter.getView();
            BookInfo info = fragment.pageStore.getInfoOrDefault();
            bookCoverView.setCoverBitmap(info.cover);
            bookNameView.setText(info.showName);
            bookAuthorView.setText(info.authorName);
            bookSourceId = info.sourceId;
            // A recycled cover leaves coverLoaded false, so the next toggle loads the info again.
            coverLoaded = !ImageUtil.isRecycle(info.cover);
        }

        // Opening slides from minus 205 dp to 0. Closing slides from 0 to minus the panel's
        // current height, so it moves fully out of sight.
        final int fromY = !isVisible ? -ResourceUtil.getDimen(R.dimen.dp_205) : 0;
        final int toY = !isVisible ? 0 : -moreLayout.getHeight();
        // The panel is made visible for both directions so the closing slide can be seen; it
        // becomes GONE only when a close animation ends.
        moreLayout.setVisibility(VISIBLE);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(moreLayout, "translationY", fromY, toY);
        animator.setDuration(200);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isVisible) {
                    return;
                }
                moreLayout.setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void setAddBookshelfVisible(boolean visible) {
        addBookshelfLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The buy button is hidden whenever the book is in ad mode, whatever visible is. The label
     * shows the current mode only when the item is shown.
     */
    public void setFeeModeVisible(boolean visible) {
        boolean tmp = FeeOrderHelper.isAdMode(bookId);
        final boolean isAdMode = tmp;
        if (visible) {
            feeModeLayout.setVisibility(VISIBLE);
            feeModeTextView.setText(isAdMode ? R.string.order_ad_title_ad : R.string.order_ad_title_buy);
        } else {
            feeModeLayout.setVisibility(GONE);
        }
        buyLayout.setVisibility(isAdMode ? GONE : VISIBLE);
    }

    /**
     * Hides the panel at once without animation; the next toggle sets its own start offset.
     */
    public void hideMoreLayout() {
        moreLayout.setVisibility(GONE);
    }

    /**
     * One interpolator shared by every panel animation.
     */
    private final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Drawables are created on first use and cached. Creating one subscribe icon clears the
     * other's cache, so at most one of the two is held at a time.
     */
    private Drawable subscribeIconLight;
    private Drawable subscribeIconNight;
    private Drawable bookmarkIconLight;
    private Drawable bookmarkIconNight;
    private Drawable bookmarkAddedIcon;

    /**
     * Needs both presenters and otherwise returns at once. The bookmark state is 1 only for a
     * valid chapter that has a bookmark. For whole-book fee books, the auto-buy item is disabled
     * and dimmed (Text_16 colours, mask 0.28), and its switch is forced off when the book is
     * orderable. Other books get the enabled item with Text_80 colours and no mask.
     */
    private void refreshBuyAndBookmarkState() {
        if (menuPresenter == null || readingPresenter == null) {
            return;
        }
        final boolean validChapter = menuPresenter.isChapterValid();
        int bookmarkState = validChapter && menuPresenter.hasBookmark() ? 1 : 0;
        bookmarkLayout.setEnabled(validChapter);
        bookmarkDescView.setEnabled(validChapter);

        if (readingPresenter.isWholeBookFee()) {
            if (FeeOrderHelper.isBookOrderable(bookId)) {
                autoBuySwitch.setChecked(false);
            }
            if (subscribeIconLight == null) {
                subscribeIconLight = ImageUtil.getVectorDrawable(R.drawable.ic_dingyue,
                        ResourceUtil.getColor(R.color.Reading_Text_16));
                subscribeIconNight = null;
            }
            autoBuyLayout.setEnabled(false);
            autoBuyIcon.setNightTint(ResourceUtil.getColor(R.color.Reading_Text_16_night));
            autoBuyIcon.setImageDrawable(subscribeIconLight);
            autoBuySwitch.setMaskAlpha(0.28f);
            autoBuyDescView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_16));
            autoBuyDescView.setNightTextColor(ResourceUtil.getColor(R.color.Reading_Text_16_night));
        } else {
            if (subscribeIconNight == null) {
                subscribeIconNight = ImageUtil.getVectorDrawable(R.drawable.ic_dingyue,
                        ResourceUtil.getColor(R.color.Reading_Text_80));
                subscribeIconLight = null;
            }
            autoBuyLayout.setEnabled(true);
            autoBuyIcon.setNightTint(ResourceUtil.getColor(R.color.Reading_Text_80_night));
            autoBuyIcon.setImageDrawable(subscribeIconNight);
            autoBuyDescView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
            autoBuyDescView.setNightTextColor(ResourceUtil.getColor(R.color.Reading_Text_80_night));
            autoBuySwitch.setMaskAlpha(0.0f);
        }
        // The text defaults to the add-bookmark prompt and becomes the bookmarked text only for a
        // valid chapter with a bookmark. An invalid chapter shows a dimmed icon on a disabled
        // item.
        int bookMarkTextId = R.string.read_menu_bookmark_need;
        if (validChapter) {
            bookmarkIcon.setNightTint(ResourceUtil.getColor(R.color.Reading_Text_80_night));
            if (bookmarkState != 0) {
                if (bookmarkAddedIcon == null) {
                    bookmarkAddedIcon = ImageUtil.getVectorDrawable(R.drawable.ic_yijiashuqian,
                            ResourceUtil.getColor(R.color.Reading_Text_80));
                }
                bookmarkIcon.setImageDrawable(bookmarkAddedIcon);
            } else {
                if (bookmarkIconNight == null) {
                    bookmarkIconNight = ImageUtil.getVectorDrawable(R.drawable.ic_jiashuqian,
                            ResourceUtil.getColor(R.color.Reading_Text_80));
                }
                bookmarkIcon.setImageDrawable(bookmarkIconNight);
            }
            bookMarkTextId = bookmarkState != 0 ? R.string.read_menu_bookmark_exist : bookMarkTextId;
        } else {
            if (bookmarkIconLight == null) {
                bookmarkIconLight = ImageUtil.getVectorDrawable(R.drawable.ic_jiashuqian,
                        ResourceUtil.getColor(R.color.Reading_Text_16));
            }
            bookmarkIcon.setNightTint(ResourceUtil.getColor(R.color.Reading_Text_16_night));
            bookmarkIcon.setImageDrawable(bookmarkIconLight);
        }
        bookmarkDescView.setText(ResourceUtil.getString(bookMarkTextId));
    }

    @Override
    public boolean applyNightMode(boolean isNight) {
        return super.applyNightMode(isNight);
    }

    @Override
    public void applyThemeAlpha(int alpha) {
        if (moreLayout != null) {
            if (statusBarView != null) {
                statusBarView.applyThemeAlpha(alpha);
            }
            titleBarLayout.applyThemeAlpha(alpha);
            moreLayout.applyThemeAlpha(alpha);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (moreLayout != null) {
            boolean hasExtendPic = readingPresenter != null && readingPresenter.readSettings.isImageBackground();
            if (hasExtendPic) {
                // 纯色背景
                int panelColor = readingPresenter.readSettings.theme.menuBackgroundColor;
                if (statusBarView != null) {
                    statusBarView.setBackgroundColor(panelColor);
                }
                titleBarLayout.setBackgroundColor(panelColor);
                moreLayout.setBackground(DrawableUtil.createRoundDrawable(panelColor, Dimens.cornerRadius,
                        false, true));
            } else {
                if (statusBarView != null) {
                    statusBarView.setBackground(AnimInterpolators.getTitleBarBackground(color));
                }
                titleBarLayout.setBackground(AnimInterpolators.getTitleBarBackground(color));
                moreLayout.setBackground(AnimInterpolators.getMenuBackground(color));
            }
            applyThemeColor(color);
        }
    }

    /**
     * The theme value is not used; icons and colours are rebuilt from the current presenters'
     * state.
     */
    public void onThemeChanged(int theme) {
        refreshBuyAndBookmarkState();
    }

    /**
     * Gives all four switches the panel colour, then binds them to the reader settings, which are
     * null when no reading presenter is bound.
     */
    private void applyThemeColor(int panelColor) {
        this.autoBuySwitch.setThemeColor(panelColor);
        this.commentSwitch.setThemeColor(panelColor);
        this.animatorSwitch.setThemeColor(panelColor);
        this.updateNotifySwitch.setThemeColor(panelColor);
        ThemeSettings rs = readingPresenter == null ? null : readingPresenter.readSettings;
        ThemeBinder.bindSwitch(rs, autoBuySwitch);
        ThemeBinder.bindSwitch(rs, commentSwitch);
        ThemeBinder.bindSwitch(rs, animatorSwitch);
        ThemeBinder.bindSwitch(rs, updateNotifySwitch);
    }
}
