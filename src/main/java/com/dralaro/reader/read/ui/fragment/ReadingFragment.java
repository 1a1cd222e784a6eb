/*
 * Runs the book reading screen. It stacks full-screen layers over the reading engine's content
 * view and connects the engine's action, selection, state and drawing callbacks to helper
 * controllers. It also sends results from other screens back into those helpers. onCreateView must
 * run before the other lifecycle methods, because it takes the engine handle and, through
 * initComponents, creates every controller that onResume, onPause, the callbacks and handleMessage
 * use. The battery and clock broadcasts write batteryLevel and currentTime, which the draw
 * callbacks pass to the status-bar painter. Leaving goes through tryExit, where open panels, the
 * exit recommendation and confirm dialogs can each stop the exit before state is synced and the
 * fragment finishes.
 */
package com.dralaro.reader.read.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.read.readengine.view.ReadContentLayout;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.AbsFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.fee.model.bean.OrderBean;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;
import com.dralaro.reader.read.ui.view.BookNotifySwitchLayout;
import com.dralaro.reader.read.ui.view.MenuAutoReadSettingLayout;
import com.dralaro.reader.read.ui.view.MenuHighLightLayout;
import com.dralaro.reader.read.ui.view.MenuMainLayout;
import com.dralaro.reader.read.ui.view.MenuTtsSettingLayout;
import com.dralaro.reader.read.ui.view.MultiPicBottomView;
import com.dralaro.reader.read.ui.view.MultiPicEditView;
import com.dralaro.reader.read.ui.view.ThirdAdRootLayout;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.DateUtil;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.Util;

import reader.ad.SplashAdManager;
import animation.PagViewListenerAdapter;
import bookshelf.BookShelfRepository;
import dialog.ConfirmCallback;
import download.DownloadManager;
import engine.ReadContext;
import app.render.DrawStateChecker;
import app.render.PageDrawer;
import app.render.PageSelectionListener;
import app.render.ReaderActionListener;
import app.render.ReaderStateListener;
import app.analytics.FeeOrderHelper;
import network.NetworkGuard;
import app.notify.BookUpdateNotify;
import presenter.ReadingPresenter;
import reader.overlay.FloatAdView;
import reader.overlay.BookInfoManager;
import reading.BookmarkManager;
import reader.overlay.ChapterAdOverlay;
import reader.overlay.ChapterEndController;
import reading.DownloadNotifier;
import reading.ExitRecommendController;
import reader.overlay.ParagraphCommentManager;
import reader.overlay.ReadAdManager;
import reader.overlay.ReadEngineHelper;
import reader.overlay.LineSpaceSettings;
import reader.overlay.ReaderStatusBar;
import reader.overlay.ThemeSettings;
import reader.overlay.ReadSettings;
import reading.ScreenLockHelper;
import readui.AutoReadController;
import readui.PageDrawHelper;
import app.router.ToastUtil;
import app.router.RouteLauncher;
import app.session.LeavingReadPageStore;
import tts.TtsCallbackDefaults;
import tts.TtsController;
import app.drawable.StatusBarHelper;
import app.drawable.SystemUtil;
import app.drawable.ViewAnimations;
import app.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.libpag.PAGView;

/**
 * mPresenter comes from BaseFragment and supplies the book id, the temp-open flag, settings and
 * read state used throughout. The view and controller fields are assigned in onCreateView or
 * initComponents, and the lifecycle methods and callbacks below use them without null checks.
 */
public class ReadingFragment extends BaseFragment<ReadingPresenter> {

    /**
     * Engine handle taken from the ReadContentLayout built in onCreateView. Every controller
     * created in initComponents receives this same instance, and it is released at the end of
     * onDestroy.
     */
    public ReadContext readEngine;

    public ChapterEndController voteHelper;

    public FrameLayout rootLayout;

    public BookInfoManager pageStore;

    /**
     * Owns the floatAdView whose edit and cancel actions arrive through menuListener. It is also
     * handed to MultiPicEditView, so it must exist before initPicEditView runs.
     */
    public ReadAdManager annotationManager;

    /**
     * Handles touches on the status strip and paints the page info and header, using batteryLevel
     * and currentTime supplied by the draw callbacks.
     */
    public ReaderStatusBar pageTouchHandler;

    public PageDrawHelper pageDrawer;

    public ChapterAdOverlay readingOverlay;

    public AutoReadController autoReadController;

    public ParagraphCommentManager chapterCommentHelper;

    public MultiPicEditView multiPicEditView;

    public ExitRecommendController orderManager;

    public MenuMainLayout menuMainLayout;
    public MenuTtsSettingLayout menuTtsSettingLayout;
    public MenuAutoReadSettingLayout menuAutoReadSettingLayout;
    public MenuHighLightLayout menuHighLightLayout;

    /**
     * Percentage from 0 to 100, computed in timeReceiver from level and scale. It stays 0 until
     * the first battery broadcast arrives after registration in onResume.
     */
    public int batteryLevel;

    public TtsController ttsController;

    public ScreenLockHelper screenLockHelper;

    public BookNotifySwitchLayout bookNotifySwitchLayout;

    public PAGView pagView;

    public BasePageView basePageView;

    public ThirdAdRootLayout thirdAdLayout;

    public static final String KEY_READ_POSITION = "BUNDLE_READ_POSITION";

    /**
     * 提交想法监听
     */
    public MultiPicEditView.BulletSubmitListener multiPicEditListener =
            new MultiPicEditView.BulletSubmitListener() {
                @Override
                public void onSubmit(int[] locations, String content) {
                }

                // When the keyboard hides, the activity leaves fullscreen while the edit view
                // stays open.
                @Override
                public void onKeyboardHidden() {
                    StatusBarHelper.exitFullScreen(getActivity());
                }
            };

    /**
     * Listener for the bottom bar of multiPicEditView. Detail show, detail hide and comment
     * requests switch the edit view's visibility and input focus.
     */
    public MultiPicBottomView.OnBottomActionListener multiPicBottomListener = new MultiPicBottomView.OnBottomActionListener() {
        @Override
        public void onDetailShow() {
            multiPicEditView.setInputFocused(false);
        }

        @Override
        public void onDetailHide() {
            // The null check covers calls that arrive before initComponents has created
            // annotationManager. The float view is hidden before the edit view closes.
            if (annotationManager != null) {
                annotationManager.floatAdView.hide();
            }
            showPicEditView(false);
            multiPicEditView.setInputFocused(false);
        }

        @Override
        public void refresh() {
        }

        @Override
        public void onCommentRequested(boolean needKeyboard) {
            // Comment requests are dropped while NetworkGuard reports blocked. Only needKeyboard
            // true makes the edit view visible, but focus is requested in either case.
            if (NetworkGuard.isBlocked()) {
                return ;
            }
            if (needKeyboard) {
                showPicEditView(true);
            }
            multiPicEditView.setInputFocused(true);
        }
    };

    /**
     * Showing fades the view in over 400 ms from alpha 0 to 1 and clears its previous content with
     * reset. Hiding leaves fullscreen first and then sets GONE, so the hidden view takes no space
     * and receives no touches.
     */
    private void showPicEditView(boolean isShow) {
        if (isShow) {
            ViewAnimations.animateAlpha(multiPicEditView, 400L, 0.0F, 1.0F);
            multiPicEditView.setVisibility(View.VISIBLE);
            multiPicEditView.reset();
        } else {
            StatusBarHelper.exitFullScreen(getActivity());
            multiPicEditView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from annotationManager's floatAdView. In simulation page-turn mode, the engine
     * first shows the selection for the float view's selected id, and then the edit view opens
     * with focus.
     */
    public FloatAdView.Listener menuListener = new FloatAdView.Listener() {
        @Override
        public void edit() {
            if (ReadSettings.isSimulationPageTurn()) {
                readEngine.showSelection(annotationManager.floatAdView.getSelectedId());
            }
            showPicEditView(true);
            multiPicEditView.setInputFocused(true);
        }

        // Cancel undoes edit in reverse: the float view hides, then the edit view closes and loses
        // focus.
        @Override
        public void onCancel() {
            annotationManager.floatAdView.hide();
            showPicEditView(false);
            multiPicEditView.setInputFocused(false);
        }
    };

    @Override
    public String getStatEventName() {
        return "bookRead-show";
    }

    @Override
    public String getPageName() {
        return "阅读页";
    }

    @Override
    public String getPageEventName() {
        return "bookRead_show";
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    /**
     * Only the broadcast actions are added here. timeReceiver registers with this filter in
     * onResume and unregisters in onPause, so battery and clock updates arrive only while the
     * fragment is resumed. screenLockHelper needs the activity window, so the activity must
     * already be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        screenLockHelper = new ScreenLockHelper(getActivity().getWindow());
    }

    /**
     * Builds the screen as a FrameLayout in which later children draw above earlier ones. From
     * bottom to top: ad layer, engine content, main menu, highlight menu, TTS menu, auto-read
     * menu, loading page, PAG animation, notify bar, and finally the edit view added by
     * initPicEditView. Every menu starts GONE.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        thirdAdLayout = new ThirdAdRootLayout(context);
        // The listener reads readEngine only when it fires, so assigning readEngine a few lines
        // below is early enough.
        thirdAdLayout.setRefreshListener(new ThirdAdRootLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                readEngine.refreshUi();
            }
        });
        rootLayout.addView(thirdAdLayout, params);

        ReadContentLayout contentLayout = new ReadContentLayout(context);
        // The engine handle must be taken here, before menuHighLightLayout and initComponents
        // receive it.
        readEngine = contentLayout.getReadContext();
        rootLayout.addView(contentLayout, params);

        menuMainLayout = new MenuMainLayout(context);
        menuMainLayout.setVisibility(View.GONE);
        rootLayout.addView(menuMainLayout, params);

        menuHighLightLayout = new MenuHighLightLayout(context, mPresenter, readEngine);
        menuHighLightLayout.setVisibility(View.GONE);
        rootLayout.addView(menuHighLightLayout, params);

        menuTtsSettingLayout = new MenuTtsSettingLayout(context);
        menuTtsSettingLayout.setVisibility(View.GONE);
        rootLayout.addView(menuTtsSettingLayout, params);

        menuAutoReadSettingLayout = new MenuAutoReadSettingLayout(context);
        menuAutoReadSettingLayout.setVisibility(View.GONE);
        rootLayout.addView(menuAutoReadSettingLayout, params);

        // Loading cover over the content. readEngineListener.onRefresh sets it GONE once the book
        // opens. Its colors follow the night-mode setting read at creation time, so a later mode
        // change does not recolor it.
        basePageView = new BasePageView(context, new View(context), false);
        // 拦截所有点击事件，不透传到阅读层
        basePageView.setClickable(true);
        if (ReadSettings.isNightMode()) {
            basePageView.setBackgroundColor(ReadSettings.getNightBgColor());
            basePageView.getTextStyle().setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80_night));
            basePageView.getNightView().setNightMode(true);
        } else {
            basePageView.setBackgroundColor(ReadSettings.getBgColor());
        }
        // pageRefreshListener is a field initializer declared lower in the class, so it is already
        // non-null when onCreateView runs.
        basePageView.setRefreshListener(pageRefreshListener);
        rootLayout.addView(basePageView, params);

        pagView = new PAGView(context);
        // 拦截所有点击事件
        pagView.setClickable(true);
        // The animation view hides itself when playback ends, so it stops covering the page and
        // taking clicks. It is handed to ChapterEndController in initComponents.
        pagView.addListener(new PagViewListenerAdapter() {
            @Override
            public void onAnimationEnd(PAGView view) {
                pagView.setVisibility(View.GONE);
            }
        });
        pagView.setVisibility(View.GONE);
        rootLayout.addView(pagView, params);

        // The notify bar fills the width minus the horizontal page margin on each side. Its height
        // is one common item line, and it is pinned to the bottom with the page's bottom margin.
        FrameLayout.LayoutParams notifyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.common_item_line_height));
        int margin = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);
        notifyParams.gravity = Gravity.BOTTOM;
        notifyParams.setMargins(margin, 0, margin, ResourceUtil.getDimen(R.dimen.common_page_bottom_margin));
        bookNotifySwitchLayout = new BookNotifySwitchLayout(getContext());
        bookNotifySwitchLayout.bind(mPresenter);
        bookNotifySwitchLayout.setVisibility(View.GONE);
        rootLayout.addView(bookNotifySwitchLayout, notifyParams);

        // initComponents must run before initPicEditView because MultiPicEditView is constructed
        // with annotationManager.
        initComponents();
        initPicEditView(context);
        return rootLayout;
    }

    private void initPicEditView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        multiPicEditView = new MultiPicEditView(context, annotationManager, multiPicEditListener, multiPicBottomListener);
        multiPicEditView.setVisibility(View.GONE);
        rootLayout.addView(multiPicEditView, params);
    }

    /**
     * Replaces the engine's whole bookmark set. Clearing first keeps repeated calls from adding
     * duplicates; it runs once at setup and again after BookmarkManager finishes loading. A null
     * list leaves the engine with no bookmarks.
     */
    private void loadBookmarks() {
        ReadEngineHelper.logInfo("向引擎注入数据 - 书签");
        readEngine.clearBookmarks();
        List<ReadBookMarkInfo> bookmarks = BookmarkManager.getBookmarks(mPresenter.bookId);
        if (bookmarks != null) {
            for (ReadBookMarkInfo bm : bookmarks) {
                readEngine.addBookmark(bm.mId, bm.mChapterId, bm.mReadPosition);
            }
        }
    }

    /**
     * 注入引擎需要的配置数据，监听器
     */
    private void initComponents() {
        // Engine listeners, night mode, ad keys, bookmarks and page cache size are injected only
        // when the presenter is ready. The helpers below are created either way, so the lifecycle
        // methods and callbacks can use them unconditionally.
        if (mPresenter.isReady()) {
            readEngine.setStateListener(readEngineListener);
            readEngine.setActionListener(selectionListener);
            readEngine.setSelectionListener(bookmarkListener);
            readEngine.setPageDrawer(canvasDrawListener);
            readEngine.setNightMode(ReadSettings.isNightMode());
            readEngine.setAdKeys(SplashAdManager.wordSpace, SplashAdManager.pageSpace, SplashAdManager.freeWordSpace, SplashAdManager.freePageSpace);
            loadBookmarks();
            setEngineSize();
        }
        pageStore = new BookInfoManager(mPresenter.bookId);
        voteHelper = new ChapterEndController(mPresenter, chapterEndListener, pagView, bookNotifySwitchLayout);
        chapterCommentHelper = new ParagraphCommentManager(readEngine);
        annotationManager = new ReadAdManager(mPresenter.bookId, readEngine, getContext(), menuListener);
        orderManager = new ExitRecommendController(mPresenter.bookId, !mPresenter.tempOpen, rootLayout, readEngine);
        pageDrawer = new PageDrawHelper(getContext(), rootLayout, readEngine, mPresenter.settings);
        // Callbacks from the TTS controller. Progress and play-state changes update the TTS menu
        // only while it is visible. A pause change is fed back into the controller's auto-pause
        // flag and closes the menu.
        ttsController = new TtsController(readEngine, getHandler(), new TtsController.Callback() {
            @Override
            public void onProgress() {
                if (menuTtsSettingLayout.getVisibility() == View.VISIBLE) {
                    menuTtsSettingLayout.updateTimingText();
                }
            }

            @Override
            public void onPauseChanged(boolean pause) {
                ttsController.setAutoPause(pause);
                menuTtsSettingLayout.hide();
            }

            @Override
            public void onPlayState(final boolean isPlaying) {
                if (menuTtsSettingLayout.getVisibility() == View.VISIBLE) {
                    menuTtsSettingLayout.updatePlayPauseIcon(isPlaying);
                }
            }

            @Override
            public void onInit() {
                // Initialization is delegated to the shared default handling in
                // TtsCallbackDefaults.
                TtsCallbackDefaults.onInit(this);
            }
        });
        autoReadController = new AutoReadController(readEngine, menuAutoReadSettingLayout);
        readingOverlay = new ChapterAdOverlay(readEngine, mPresenter);
        pageTouchHandler = new ReaderStatusBar(readEngine);
    }

    /**
     * The engine takes two pre-cache counts from ReadSettings: one for ordinary pages and one for
     * fee pages.
     */
    private void setEngineSize() {
        readEngine.setPageSize(ReadSettings.getPreCacheCount(), ReadSettings.getPreCacheCountForFee());
    }

    /**
     * Pairs with onPause. Fullscreen returns only if no menu is open. updateClock sets currentTime
     * before the receiver is registered. Auto reading resumes here after being paused in onPause.
     * checkDrmTips runs on every resume, so a guest on a fee page sees its dialog each time the
     * screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreFullscreenIfMenusHidden();
        mPresenter.resumeRead();
        updateClock();
        getActivity().registerReceiver(timeReceiver, intentFilter);
        screenLockHelper.resetTimer();
        annotationManager.onPageShown();
        autoReadController.resumeAuto();
        checkDrmTips();
    }

    /**
     * TTS pauses at onStop rather than onPause, so speech continues while the fragment is paused
     * but not yet stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        ttsController.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        setFullscreen(false);
        // The receiver registered in onResume is removed here. The fragment lifecycle guarantees
        // onResume precedes this call.
        getActivity().unregisterReceiver(timeReceiver);
        mPresenter.syncReadState(false, false);
        LeavingReadPageStore.onReadPageLeave();
        screenLockHelper.release();
        annotationManager.onPageHidden();
        autoReadController.pauseAuto();
    }

    /**
     * For a book on the shelf, update notification is switched off through BookUpdateNotify. TTS
     * and auto reading are released before super.onDestroy, and the engine is released after it,
     * only if it was created.
     */
    @Override
    public void onDestroy() {
        if (BookShelfRepository.isInShelf(mPresenter.bookId)) {
            BookUpdateNotify.setNotifyEnabled(false, mPresenter.bookId, null);
        }
        ttsController.release();
        autoReadController.release();
        super.onDestroy();
        if(readEngine != null){
            readEngine.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volume paging applies, both key down and key up are consumed, so the system volume
        // does not change. The page turns only on key up, so holding the key turns one page.
        if (handleVolumeKey(keyCode, false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handleVolumeKey(keyCode, true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back always reports handled. The animated exit path decides whether anything actually
     * closes.
     */
    @Override
    public boolean onBackPress() {
        requestExitAnimated(true);
        return true;
    }

    /**
     * Own message codes are handled first. A message that matches none of them goes to
     * ttsController, and only if that also declines does it reach BaseFragment.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 1:
                restoreFullscreenIfMenusHidden();
                result = true;
                break;

            case 102:
                mPresenter.addToBookshelf();
                // The header's add-to-shelf entry is hidden only while the main menu is showing.
                if (menuMainLayout.getVisibility() == View.VISIBLE) {
                    menuMainLayout.getHeader().setAddBookshelfVisible(false);
                }
                result = true;
                break;

            case 1001:
                pageStore.load(null);
                result = true;
                break;

            case 1015:
                // msg.arg1 is passed to toggleStatus. Pay state is cleared only when toggleStatus
                // returns true, no order is in progress, and the book is in ad mode.
                if (pageStore.toggleStatus(msg.arg1) && !mPresenter.isOrdering() && FeeOrderHelper.isAdMode(mPresenter.bookId)) {
                    mPresenter.setPayState(false);
                }
                result = true;
                break;

            case 1016:
                // With an order in progress in ad mode, the status is reset to 0 and pay state is
                // cleared. Otherwise the file at heFilePath is deleted, ad mode is exited, a toast
                // is shown, and the screen closes through the exit checks.
                if (mPresenter.isOrdering() && FeeOrderHelper.isAdMode(mPresenter.bookId)) {
                    pageStore.toggleStatus(0);
                    mPresenter.setPayState(false);
                } else {
                    FileUtil.deleteFile(BookInfoManager.heFilePath(mPresenter.bookId));
                    FeeOrderHelper.exitAdMode(mPresenter.bookId);
                    ToastUtil.showToast(ResourceUtil.getString(R.string.order_ad_not_support));
                    finish();
                }
                result = true;
                break;

            case 1017:
                if (msg.obj instanceof Integer) {
                    boolean supportAd = ReadSettings.isFreeChapterSupportAd(mPresenter.bookId);
                    // An Integer obj of 1 means ad support is wanted. A preload starts whenever it
                    // is wanted. The stored flag and page refresh change only when the stored
                    // value differs. For example, stored true with obj 0 writes false and
                    // refreshes; stored true with obj 1 only preloads.
                    boolean needSupportAd = (Integer) msg.obj == 1;
                    if (needSupportAd) {
                        readingOverlay.preloadAd(true, readEngine.getCurrentChapterId());
                    }
                    if (supportAd && !needSupportAd || !supportAd && needSupportAd) {
                        ReadSettings.setFreeChapterSupportAd(mPresenter.bookId, needSupportAd);
                        readEngine.refreshPage();
                    }
                }
                result = true;
                break;

            case 10002:
                // The same toast pattern serves codes 10002 and 10003; only the string differs,
                // and the download name fills it. A non-matching obj only marks the message
                // handled.
                if (msg.obj instanceof DownloadNotifier.DownloadResult) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.download_tips_success, ((DownloadNotifier.DownloadResult) msg.obj).name));
                }
                result = true;
                break;
            case 10003:
                if (msg.obj instanceof DownloadNotifier.DownloadResult) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.download_tips_failed, ((DownloadNotifier.DownloadResult) msg.obj).name));
                }
                result = true;
                break;
            default:
                break;
        }
        if (!result && !ttsController.handleMessage(msg)) {
            return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // 订阅页(1/20)的结果交给等待中的订阅回调
        FeeOrderHelper.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 20 share this path. On a non-OK result, a finished engine closes the
        // screen; otherwise the pending order is cleared and orderManager is told the purchase was
        // cancelled.
        if (requestCode == 1 || requestCode == 20) {
            if (resultCode != Activity.RESULT_OK) {
                if (readEngine.isFinished()) {
                    finish();
                    return;
                }
                mPresenter.setOrderPending(false);
                orderManager.onBuyCancelled();
            } else {
                // After an OK result during an order, a batch purchase exits ad mode and sets the
                // engine's paid state to false. Other purchases set the paid state to whether the
                // book is still in ad mode. Auto reading is notified of success in every OK case.
                if (mPresenter.isOrdering()) {
                    if (data != null && data.getBooleanExtra("ORDER_FINISH_BY_BATCH", false)) {
                        // 批量订购
                        FeeOrderHelper.exitAdMode(mPresenter.bookId);
                        readEngine.setPaidState(false);
                    } else {
                        readEngine.setPaidState(FeeOrderHelper.isAdMode(mPresenter.bookId));
                    }
                }
                autoReadController.onOrderSuccess();
            }
        } else if (requestCode == 22) {
            // TTS and auto reading are told of the return whatever the result. orderManager's
            // confirmation runs only on OK.
            ttsController.onReturn();
            autoReadController.onReturnFromLogin();
            if (resultCode == Activity.RESULT_OK) {
                orderManager.onBuyConfirmed();
            }
        } else if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
            orderManager.onBuyCancelled();
        }
        // Only OK results reach these data-carrying branches. None of their request codes overlaps
        // the codes handled above.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 5 || requestCode == 14) && data != null) {
                int chapterId = data.getIntExtra("chapterId", -1);
                if (chapterId >= 0) {
                    boolean isPraise = requestCode == 5;
                    // For request 5 the count is fixed at 1. For request 14 it is read from
                    // mTopicTotalResult, and a missing extra gives -1, which skips the update.
                    int praiseCount = isPraise ? 1 : data.getIntExtra("mTopicTotalResult", -1);
                    if (praiseCount >= 0) {
                        // 刷新段落想法
                        int paragraphId = data.getIntExtra("paragraphId", 0);
                        // A positive paragraphId updates that paragraph's topic and returns early,
                        // so the chapter-end counts are left unchanged.
                        if (paragraphId > 0) {
                            int attitude = data.getIntExtra("BUNDLE_ATTITUDE_LABEL", -1);
                            chapterCommentHelper.updateTopic(chapterId, paragraphId, isPraise, attitude, data);
                            if (attitude != -1) {
                                // 更新完评论数据后，需要更新动画效果
                                chapterCommentHelper.commentMap.get(chapterId).get(paragraphId).selected = attitude != 1 || pageDrawer.isAttitudeShown(1, false);
                                pageDrawer.applyLocation(data.getIntArrayExtra("BUNDLE_LOCATION"), chapterCommentHelper.commentMap.get(chapterId).get(paragraphId));
                                pageDrawer.showAttitude(attitude);
                            }
                            return;
                        } else {
                            if (!isPraise) {
                                // 章末追更数
                                praiseCount -= voteHelper.getChapterState(chapterId).tailInfo.urgeCount;
                            }
                            voteHelper.setUrgeCount(chapterId, requestCode, data, praiseCount);
                        }
                    }
                }
            } else if (requestCode == 25 && data != null) {
                // chapterId defaults to 0 when absent, and the VOTE_RESULT array is passed on as
                // returned, possibly null.
                int chapterId = data.getIntExtra("chapterId", 0);
                int[] locations = data.getIntArrayExtra("VOTE_RESULT");
                voteHelper.updateLayoutPositions(chapterId, locations);
            } else if (requestCode == 18 && data != null) {
                annotationManager.onActivityResult(data, 2);
            } else if (requestCode == 19 && data != null) {
                // The update-notify flag returned by the screen is stored on the presenter.
                mPresenter.notifyUpdate = data.getBooleanExtra("NOTIFY_UPDATE_STATUS", false);
            }
        }
    }

    /**
     * chapterId comes from the engine while reading, otherwise from the presenter's id converted
     * by toChapterIndex. src is set only while the exit recommendation is showing, as exitRmd-
     * followed by its source.
     */
    @Override
    public JSONObject getPageKeys() {
        return createPageKeys(
                "bookId", String.valueOf(mPresenter.bookId),
                "chapterId", readEngine.isReading() ? readEngine.getCurrentChapterId() : ReadContext.toChapterIndex(mPresenter.chapterId),
                "src", orderManager != null && orderManager.isExitShowing() ? ("exitRmd-" + orderManager.getExitSrc()) : null
        );
    }

    /**
     * Routes every finish call, including those from handleMessage and the callbacks, through the
     * exit checks. The real close is super.finish at the end of tryExit.
     */
    @Override
    public void finish() {
        requestExit();
    }

    public void saveProgress() {
        // 保存阅读进度
        mPresenter.saveProgress();
    }

    /**
     * Shared by jumpToChapter, jumpToPosition, openChapter, openLink, buyOrder and payOrder. If
     * the main menu is showing, the action is deferred to its close callback so it runs after the
     * menu has hidden; otherwise it runs immediately.
     */
    public void jumpToChapter(final int index) {
        // 章节跳转
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    readEngine.jumpToChapterNext(index);
                }
            });
        } else {
            readEngine.jumpToChapterNext(index);
        }
    }

    public void jumpToPosition(final int chapterId, final int paragraphId) {
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    readEngine.jumpTo(chapterId, paragraphId);
                }
            });
        } else {
            readEngine.jumpTo(chapterId, paragraphId);
        }
    }

    public void openChapter(final int index) {
        // 阅读页打开章节
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    readEngine.selectChapter(index);
                }
            });
        } else {
            readEngine.selectChapter(index);
        }
    }

    public void openLink(final String url) {
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    readEngine.openUrl(url);
                }
            });
        } else {
            readEngine.openUrl(url);
        }
    }

    /**
     * Opens the chapter order route with the given order, after the main menu closes if it is
     * open.
     */
    public void buyOrder(final OrderBean order) {
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    RouteLauncher.openChapterOrder(order, true);
                }
            });
        } else {
            RouteLauncher.openChapterOrder(order, true);
        }
    }

    /**
     * Same as buyOrder but through the alternative order route.
     */
    public void payOrder(final OrderBean order) {
        if (menuMainLayout.getVisibility() == View.VISIBLE) {
            menuMainLayout.hideWithCallback(new MenuMainLayout.CloseListener() {
                @Override
                public void onClose() {
                    RouteLauncher.openOrderAlt(order, true);
                }
            });
        } else {
            RouteLauncher.openOrderAlt(order, true);
        }
    }

    /**
     * TextUtils.isEmpty covers both null and empty, so neither is logged.
     */
    public void logDebug(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogUtil.i("ReadEngine", message);
    }

    public ThemeSettings getReadPageInfo() {
        return mPresenter.settings;
    }

    /**
     * Sets bottomContainer's bottom padding to the gap between the menu's bottom and bottomTab's
     * bottom. For example, a menu bottom of 2000 and a tab bottom of 1880 give a padding of 120.
     * The other sides keep their values, and nothing is set when the padding already matches.
     */
    public void adjustMenuPadding() {
        int bottom = menuMainLayout.getBottom();
        int tabBottom = menuMainLayout.bottomTab.getBottom();
        int paddingBottom = menuMainLayout.bottomContainer.getPaddingBottom();
        int padding = bottom - tabBottom;
        // 底部留白与菜单底栏以下的高度保持一致
        if (padding != paddingBottom) {
            ViewGroup container = menuMainLayout.bottomContainer;
            container.setPadding(container.getPaddingLeft(), menuMainLayout.bottomContainer.getPaddingTop(), menuMainLayout.bottomContainer.getPaddingRight(), padding);
        }
    }

    public void onReadModeChanged(int mode) {
    }

    public void refreshChapterEnd() {
        voteHelper.refreshAvatar();
    }

    /**
     * TTS is refused with a toast when the current chapter's fee type counts as chapter mode in
     * FeeOrderHelper. Otherwise the menu hides, and the book name and cover are handed to the
     * controller before it starts.
     */
    public void startTts() {
        if (FeeOrderHelper.isChapterMode(readEngine.getChapterFeeType(readEngine.getCurrentChapterId()))) {
            ToastUtil.showToast(R.string.ad_mode_tts_support_prompt);
            return;
        }
        menuMainLayout.hideMenu();
        ttsController.bookName = mPresenter.bookName;
        ttsController.coverUrl = mPresenter.coverUrl;
        ttsController.start();
    }

    public void requestExit() {
        requestExitAnimated(false);
    }

    public void requestExitAnimated(boolean backAnim) {
        tryExit(backAnim, false);
    }

    /**
     * Each check can stop the exit, in this order: active auto reading, an open TTS menu, the main
     * menu consuming back, the exit recommendation, and then, while reading, the bookshelf and
     * download prompts. Callbacks re-enter with reExit true so the exit recommendation can tell a
     * repeat attempt.
     */
    public void tryExit(final boolean backAnim, final boolean reExit) {
        if (autoReadController.isActive()) {
            return;
        }
        if (ttsController.hideIfShowing(menuTtsSettingLayout)) {
            return;
        }
        // The main menu is told whether the highlight menu or the highlight bookmark is visible,
        // so it can close those first.
        if (menuMainLayout.onBackPressed(menuHighLightLayout.getVisibility() == View.VISIBLE || menuMainLayout.getHighlightBookmark().getVisibility() == View.VISIBLE)) {
            // 菜单消费了返回操作
            return;
        }
        // The first runnable clears the temp-open state and retries the exit. The second only
        // clears the temp-open state and leaves the screen open.
        if (orderManager.tryShowExit(mPresenter.bookId, !mPresenter.tempOpen, reExit, mPresenter.getChapterIdText(), new Runnable() {
            @Override
            public void run() {
                if (mPresenter.tempOpen) {
                    mPresenter.clearTempOpen();
                }
                tryExit(backAnim, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mPresenter.tempOpen) {
                    mPresenter.clearTempOpen();
                }
            }
        })) {
            return;
        }
        if (readEngine.isReading()) {
            // A temp-open book not on the shelf asks first. Choice 12 discards the temp state and
            // any other choice adds the book to the shelf; both then retry the exit.
            if (mPresenter.tempOpen && !readEngine.isOnBookshelf()) {
                // 弹框：是否加入书架
                ToastUtil.showConfirm("", ResourceUtil.getString(R.string.read_add_bookshelf_tips), R.array.btn_addbookshelf_cancel, new ConfirmCallback() {
                    @Override
                    public void onResult(int which, Object data) {
                        if (which == 12) {
                            mPresenter.clearTempOpen();
                        } else {
                            mPresenter.addToBookshelf();
                            ReadEngineHelper.reportFunctionClick(mPresenter.bookId, "弹窗-加书架");
                        }
                        tryExit(backAnim, true);
                    }
                });
                return;
            }
            if (mPresenter.tempOpen && readEngine.isOnBookshelf()) {
                mPresenter.clearTempOpen();
            } else {
                // When DownloadManager returns a path for the book, a confirm dialog appears. Only
                // choice 12 cancels that download and exits again; other choices keep the screen
                // open.
                final String path = DownloadManager.getDownloadPath(mPresenter.bookId);
                if (path != null) {
                    // 是否放弃下载
                    ToastUtil.showConfirm("", ResourceUtil.getString(R.string.read_download_all_exit_confirm),
                            R.array.btn_download_exit,
                            new ConfirmCallback() {
                                @Override
                                public void onResult(int which, Object data) {
                                    if (which == 12) {
                                        DownloadManager.cancelDownload(path);
                                        requestExitAnimated(backAnim);
                                    }
                                }
                            });
                    return;
                }
            }
            // Read state, progress and bookmarks are synced before annotationManager is released,
            // so nothing is lost when the fragment closes.
            mPresenter.syncReadState(false, false);
            saveProgress();
            BookmarkManager.syncBookmarks(mPresenter.bookId);
            annotationManager.release();
        }
        // The ad pauses on every exit that reaches this point, whether or not the engine was
        // reading.
        readingOverlay.pauseAd();
        super.finish();
    }

    private boolean handleVolumeKey(int keyCode, boolean keyUp) {
        // Volume paging needs the setting on, TTS not playing, and neither the main menu nor the
        // highlight menu showing. Any other key, or a failed condition, returns false so normal
        // handling applies.
        if (ReadSettings.isVolumeTurnPage() // 按音量键翻页
                && !ttsController.isPlaying() // tts播报中不支持翻页操作
                && !menuMainLayout.isShown() // 不是显示阅读菜单
                && menuHighLightLayout.getVisibility() != View.VISIBLE) { // 高亮弹窗显示时，不支持翻页操作
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (keyUp) {
                    readEngine.turnNextPage();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyUp) {
                    readEngine.turnPrevPage();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the main, TTS and auto-read menus are checked. The highlight menu does not block
     * fullscreen here.
     */
    private void restoreFullscreenIfMenusHidden() {
        if (menuMainLayout.getVisibility() != View.VISIBLE
                && menuTtsSettingLayout.getVisibility() != View.VISIBLE
                && menuAutoReadSettingLayout.getVisibility() != View.VISIBLE) {
            setFullscreen(true);
        }
    }
    
    /**
     * Does nothing when the host activity is not an AbsFullscreenActivity.
     */
    private void setFullscreen(boolean fullscreen) {
        if (getActivity() instanceof AbsFullscreenActivity) {
            ((AbsFullscreenActivity) getActivity()).setFullscreen(fullscreen);
        }
    }

    public ScreenLockHelper getScreenLockHelper() {
        return screenLockHelper;
    }

    /**
     * True once more than 60000 ms of elapsedRealtime have passed since the presenter's pause
     * time. That clock keeps counting during sleep and ignores wall-clock changes, so the pause
     * time must come from the same clock.
     */
    public boolean isSessionTimeout() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return elapsedRealtime - mPresenter.getPauseTime() > 60000L;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The lock timer restarts when a gesture ends, is cancelled or lands outside. The event is
        // always passed on.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL) {
            screenLockHelper.resetTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key release restarts the timer, so each press counts once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            screenLockHelper.resetTimer();
        }
        return super.dispatchKeyEvent(event);
    }

    ///////////////////////////////////////////////////////////////
    // 内部交互
    ///////////////////////////////////////////////////////////////

    //1. 阅读引擎的交互事件
    public final ReaderActionListener selectionListener = new ReaderActionListener() {
        @Override
        public boolean canHandle(int chapterId, int paragraphId) {
            // A fast double click returns true with nothing opened, so the engine treats the tap
            // as handled. Otherwise the paragraph's text and the level from pageStore are sent to
            // the topic list.
            if (SystemUtil.isFastDoubleClick()) {
                return true;
            }
            String content = ReadEngineHelper.readContent(readEngine, chapterId, paragraphId);
            RouteLauncher.openChapterTopicList(mPresenter.bookId, chapterId, mPresenter.getChapterTitleText(), readEngine.getChapterTitle(chapterId), mPresenter.settings, paragraphId, content, pageStore.getLevel());
            return true;
        }

        @Override
        public void onRegionChanged(int chapterId, int paragraphId, RectF rectHorizontal, RectF rectVertical, int pageId, int pageSize) {
            // A new selection hides any attitude view, re-anchors the drawer at the paragraph, and
            // shows the highlight menu at the selection rectangles, using the current horizontal
            // padding.
            mPresenter.onSelectionStart();
            pageDrawer.updateAnchor(paragraphId, pageId, LineSpaceSettings.getPaddingHorizontal());
            pageDrawer.attitudeView.hide();
            menuHighLightLayout.showAtAnchor(chapterId, paragraphId, rectHorizontal, rectVertical, pageId, pageSize, LineSpaceSettings.getPaddingHorizontal());
        }

        @Override
        public void onPageChanged(int chapterId, int pageIndex) {
            // supportAd is read once and used for both exposure and preload. Virtual chapters skip
            // chapter-end data and exposure, and load comments for the current chapter index
            // instead of the given id.
            boolean supportAd = ReadSettings.isFreeChapterSupportAd(mPresenter.bookId);
            mPresenter.onChapterChanged(chapterId);
            if (!ReadContext.isVirtualChapter(chapterId)) {
                voteHelper.loadChapterData(chapterId, readEngine.getChapterInfo(chapterId));
                chapterCommentHelper.loadIfNeeded(chapterId);
                readingOverlay.onPageExposed(supportAd, rootLayout, chapterId);
            } else {
                chapterCommentHelper.loadIfNeeded(readEngine.getCurrentChapterIndex());
            }
            menuMainLayout.updateProgress(chapterId);
            readingOverlay.preloadAd(supportAd, chapterId);
            Pair<Integer, Integer> pair = readEngine.getPageInfo(chapterId);
            if (pair != null && AbsAppHelper.getCurActivity() != null) {
                // 按页面类型开关防截屏
                if (pair.first == 1) {
                    AbsAppHelper.getCurActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    AbsAppHelper.getCurActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        @Override
        public void onChapterLoaded(int width, int height) {
            // The engine's content size is forwarded so the cover and chapter-end layouts match
            // the page.
            pageStore.setSize(width, height);
            voteHelper.setContentSize(width, height);
        }

        @Override
        public void onScrollPosition(int chapterId, float x, float y, int flags, Object data) {
            // Scrolling hides the notify bar and the attitude drawer, and keeps the presenter,
            // annotations and overlay in step with the position.
            mPresenter.onScroll(chapterId, x, y);
            annotationManager.onScrollChanged(chapterId, x, y, flags, data);
            bookNotifySwitchLayout.hide();
            pageDrawer.hide();
            readingOverlay.onChapterScrollShow(chapterId, x, y, flags, data);
        }

        @Override
        public void onMenuClick() {
            // A tap while the attitude view is showing only hides it. Otherwise fullscreen is
            // dropped and one menu opens in priority order: TTS while playing, then auto-read
            // settings, then the main menu. Each menu's close callback restores fullscreen.
            if (pageDrawer.attitudeView.getVisibility() == View.VISIBLE) {
                pageDrawer.attitudeView.hide();
            } else {
                setFullscreen(false);
                bookNotifySwitchLayout.hide();
                if (ttsController.isPlaying()) {
                    menuTtsSettingLayout.bind(mPresenter, readEngine, ttsController, new MenuTtsSettingLayout.OnCloseListener() {
                        @Override
                        public void onClose() {
                            setFullscreen(true);
                        }
                    });
                } else if (autoReadController.isAutoReading()) {
                    menuAutoReadSettingLayout.show(mPresenter, autoReadController, new MenuAutoReadSettingLayout.CloseListener() {
                        @Override
                        public void onClose() {
                            setFullscreen(true);
                        }
                    });
                    // Auto reading pauses while its settings menu is open.
                    autoReadController.pauseForSetting();
                } else {
                    // The main menu is bound only once. Later taps reuse that binding and its
                    // close listener.
                    if (!menuMainLayout.initialized) {
                        menuMainLayout.bind(mPresenter, readEngine, new MenuMainLayout.CloseListener() {
                            @Override
                            public void onClose() {
                                setFullscreen(true);
                            }
                        });
                    }
                    // showMenu is posted to the view's queue, so it runs after this tap has been
                    // dispatched and after any binding done above.
                    menuMainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            menuMainLayout.showMenu(mPresenter.tempOpen, mPresenter.readStatus, mPresenter.isOrdering());
                        }
                    });
                }
            }
        }

        @Override
        public boolean onIdeaClick(int chapterId, String text, MotionEvent event) {
            // The touch hooks below pass events to the helper that owns each region. The boolean
            // returned tells the engine whether the event was consumed.
            return annotationManager.onFloatAdTouch(chapterId, text, event);
        }

        @Override
        public void onFirstPage() {
            ToastUtil.showToast(R.string.read_first_page_tips);
        }

        @Override
        public boolean onChapterEndTouch(int chapterId, boolean flag, int x, int y, MotionEvent event, boolean flag1) {
            return voteHelper.onTouchEvent(chapterId, flag, x, y, event, flag1, mPresenter.settings);
        }

        @Override
        public boolean onIdeaTouch(int chapterId, String text, MotionEvent event) {
            return annotationManager.onAdTouch(chapterId, text, event);
        }

        @Override
        public boolean onAdTouch(int chapterId, int pageIndex, MotionEvent event) {
            return readingOverlay.dispatchAdTouch(chapterId, pageIndex, event);
        }

        @Override
        public boolean onStatusBarTouch(int chapterId, MotionEvent event) {
            return pageTouchHandler.handleTouch(chapterId, event);
        }

        @Override
        public void onPageShown(int chapterId, int pageIndex, int flags, Object data, boolean flag, boolean flag1) {
            mPresenter.onPageShown(chapterId, pageIndex);
            annotationManager.onPageChanged(chapterId, pageIndex, flags, data);
            bookNotifySwitchLayout.hide();
            pageDrawer.hide();
            readingOverlay.onChapterShow(chapterId, pageIndex, flags, data, flag);
            // Pressed state follows bit 4 of flags. For example, flags 6 gives true and flags 3
            // gives false.
            pageTouchHandler.setPressed((flags & 4) != 0);
        }

        @Override
        public void onLastPage() {
            mPresenter.onLastPage();
        }
    };

    //2. 阅读选中范围回调
    public final PageSelectionListener bookmarkListener = new PageSelectionListener() {
        @Override
        public boolean onIdsSelected(long[] ids) {
            // The selected ids are deleted as bookmarks, and the call always reports success.
            BookmarkManager.deleteBookmarks(ids);
            return true;
        }

        @Override
        public boolean onRangeSelected(int x0, int y0, int y1) {
            // Selection is refused when NetworkGuard does not allow it or the engine has no page
            // info for x0. Page type 1 is checked for chapter mode, type 2 uses the book's
            // free-chapter ad flag, and any other type is refused.
            if (!NetworkGuard.isAllowed()) {
                return false;
            }
            Pair<Integer, Integer> pair = readEngine.getPageInfo(x0);
            if (pair != null) {
                if (pair.first == 1) return FeeOrderHelper.isChapterMode(pair.second);
                if (pair.first == 2) return ReadSettings.isFreeChapterSupportAd(mPresenter.bookId);
            }
            return false;
        }
    };

    //3. 阅读引擎的事件回调
    public final ReaderStateListener readEngineListener = new ReaderStateListener() {
        // Engine state changes are mostly forwarded to the presenter. The formatted state text
        // also comes from the presenter.
        @Override
        public void onVisibilityChanged(int chapterId, boolean visible) {
            mPresenter.setModeFlag(chapterId, visible);
        }

        @Override
        public void onModeChanged(int chapterId) {
            // 阅读状态信息
            mPresenter.onModeChange(chapterId);
        }

        @Override
        public void onFlagsChanged(int chapterId, boolean flag0, boolean flag1) {
            mPresenter.onFlags(chapterId, flag0, flag1);
        }

        @Override
        public void onShow() {
            // When the engine view is shown, it opens the presenter's starting chapter.
            readEngine.onChapterOpen(mPresenter.chapterId);
        }

        @Override
        public void onHide() {
            mPresenter.onRefreshPage();
        }

        @Override
        public String formatState(int chapterId, boolean hasChapter, boolean chapterFlag0, boolean chapterFlag1) {
            return mPresenter.getStateText(chapterId, hasChapter, chapterFlag0, chapterFlag1);
        }

        @Override
        public void onRefresh() {
            logDebug("openBookSuccess");
            // Runs when the book has opened, and stops if the presenter's view is detached. The
            // loading cover is hidden, and state is synced when bookInfo is still null. Bookmarks
            // load asynchronously and are injected again once loaded, replacing the set injected
            // in initComponents.
            if (!mPresenter.isViewAttached()) return ;
            mPresenter.onBookReady();
            basePageView.setVisibility(View.GONE);
            if (mPresenter.bookInfo == null) {
                mPresenter.syncReadState(false, true);
            }
            // 加载书签
            BookmarkManager.loadBookmarks(mPresenter.bookId, false, new BookmarkManager.Callback() {
                @Override
                public void onLoaded() {
                    loadBookmarks(); // 书签加载后重新向引擎注入数据
                }

                @Override
                public void onResult(boolean success, List<ReadBookMarkInfo> list) {
                }
            });

            annotationManager.loadAds();
            orderManager.onBookOpened();
        }

        @Override
        public void onNameChanged(int chapterId, String name) {
            // 阅读错误信息
            ToastUtil.showToast(TextUtils.isEmpty(name) ? ResourceUtil.getString(R.string.read_open_failed_common) : name);
            finish();
        }

        @Override
        public void onTitleChanged(int chapterId, String title) {
        }

    };

    //4. 阅读引擎绘制回调
    public final PageDrawer canvasDrawListener = new PageDrawer() {
        @Override
        public boolean canDraw() {
            // Whether anything is drawn is decided by DrawStateChecker for this drawer.
            return DrawStateChecker.isEnabled(this);
        }

        @Override
        public void drawCover(Canvas canvas, int chapterId, int paragraphId) {
            chapterCommentHelper.drawComment(canvas, chapterId, paragraphId);
        }

        @Override
        public void drawText(Canvas canvas, int chapterId, String label, int rectY, int rectHeight) {
            annotationManager.drawAds(canvas, ReadSettings.isNightMode(), chapterId, label, rectY, rectHeight);
        }

        @Override
        public void drawOverlay(Canvas canvas) {
            // The settings overlay is drawn first using the root height, and the pageStore cover
            // is drawn over it.
            mPresenter.settings.drawOverlay(canvas, rootLayout.getHeight());
            pageStore.drawCover(canvas);
        }

        @Override
        public void drawPageNumber(Canvas canvas, int chapterId, boolean state0, int rectY, int rectBottom, boolean state1) {
            voteHelper.drawChapterEnd(canvas, chapterId, state0, rectY, rectBottom, state1);
        }

        @Override
        public Pair<Boolean, int[]> getHitRegions(int chapterId, int rectY, int rectBottom) {
            // Hit regions come from the same chapter-end layout that drawPageNumber paints, so
            // taps line up with what is drawn.
            return voteHelper.layoutChapterEnd(chapterId, rectY, rectBottom);
        }

        @Override
        public void drawBackground(Canvas canvas, int rectY, int rectBottom, int pageId, int rectHeight) {
            ThirdAdRootLayout layout = thirdAdLayout;
            // The third-party ad layer is passed in so the overlay draws the ad within the page
            // rectangle.
            readingOverlay.drawAd(canvas, layout, rectY, rectBottom, pageId, rectHeight);
        }

        @Override
        public void onScroll(int chapterId, int contentHeight, float scrollValue, int pageIndex, float scrollResult) {
            chapterCommentHelper.updateCount(chapterId, contentHeight, scrollValue, pageIndex, scrollResult);
        }

        @Override
        public void drawSelection(Canvas canvas, int type, int currentPage, int rectY, int pageSize, int width) {
            // The page info strip uses the latest batteryLevel and currentTime set by timeReceiver
            // and updateClock.
            pageTouchHandler.drawPageInfo(canvas, pageSize, width, currentPage, rectY, batteryLevel, currentTime);
        }

        @Override
        public void drawHeader(Canvas canvas, int pageIndex, int pageSize, int pageId) {
            // The header state is true only when page info exists for pageIndex and its second
            // value counts as chapter mode; otherwise it is false.
            Pair<Integer, Integer> pair = readEngine.getPageInfo(pageIndex);
            boolean state = false;
            if (pair != null) {
                state = FeeOrderHelper.isChapterMode(pair.second);
            }
            pageTouchHandler.drawOverlay(canvas, pageIndex, pageSize, pageId, state, batteryLevel, currentTime);
        }
    };

    //5. 章末-图文-追更-评论等事件回调
    public final ChapterEndController.ChapterEndListener chapterEndListener = new ChapterEndController.ChapterEndListener() {
        @Override
        public void onCommentCountChanged(int chapterId, boolean isVote) {
            // Each click hook here ignores fast double clicks. This one opens the full reward
            // screen and reports the vote or reward label depending on isVote.
            if (SystemUtil.isFastDoubleClick()) return;
            RouteLauncher.openRewardFull(mPresenter.bookId, chapterId, false, isVote);
            ReadEngineHelper.reportFunctionClick(mPresenter.bookId, isVote ? "章尾投票" : "章尾打赏");
        }

        @Override
        public void onRewardClick(int chapterId) {
            if (SystemUtil.isFastDoubleClick()) return;
            // Requests an urge for the chapter through voteHelper.
            voteHelper.requestUrgeChapter(chapterId);
        }

        @Override
        public void onUgcClick(int chapterId) {
            if (SystemUtil.isFastDoubleClick()) return;
            // Opens the chapter topic list without a paragraph, unlike canHandle, which passes
            // paragraph content.
            RouteLauncher.openChapterTopicListNoParagraph(mPresenter.bookId, chapterId, mPresenter.getChapterTitleText(), readEngine.getChapterTitle(chapterId), mPresenter.settings, pageStore.getLevel());
        }

        @Override
        public void onChapterEndShow(int chapterId) {
            if (SystemUtil.isFastDoubleClick()) {
                return;
            }
            // Opens publishing with a skin built from the current settings.
            RouteLauncher.startReadingPublishNoParagraph(mPresenter.bookId, mPresenter.getChapterTitleText(), chapterId, readEngine.getChapterTitle(chapterId), SimpleReadSkinInfo.createSkinInfo(mPresenter.settings));
        }

        @Override
        public void onUgcSubmit(int chapterId, String content) {
        }

        @Override
        public void onChapterUpdated(int chapterId, boolean needDelay) {
            // Skipped once the fragment is finishing. A chapterId of 0 or below falls back to the
            // current chapter, and needDelay selects the animated page-info update.
            if (isFinishing()) return ;
            if (chapterId <= 0) chapterId = readEngine.getCurrentChapterId();
            logDebug("章节尾页信息触发的更新UI," + chapterId);
            if (needDelay) {
                readEngine.updatePageInfoAnim(chapterId);
            } else {
                readEngine.updatePageInfo(chapterId);
            }
        }

        @Override
        public void onRefresh() {
            // refreshUi always runs on the main thread. Calls from other threads are posted to it.
            if (Util.isInMainThread()) {
                readEngine.refreshUi();
            } else {
                Util.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readEngine.refreshUi();
                    }
                });
            }
        }
    };

    /**
     * Filled with its actions in onCreate and shared by the register and unregister calls in
     * onResume and onPause.
     */
    public final IntentFilter intentFilter = new IntentFilter();

    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The level is scaled by the scale to a percentage. For example, level 45 with
                // scale 50 gives 90. Missing extras fall back to 0 and 100, which give 0. A redraw
                // follows, and each time tick refreshes the clock.
                int battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int battery2 = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                batteryLevel = (int) (battery / (float) battery2 * 100);
                readEngine.refreshUi();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateClock();
            }
        }
    };

    private void checkDrmTips() {
        if (readEngine != null) {
            int currentChapterId = readEngine.getCurrentChapterId();
            Pair<Integer, Integer> pair = readEngine.getPageInfo(currentChapterId);
            boolean isFeeMode = pair != null ? FeeOrderHelper.isChapterMode(pair.second) : false;
            // Only guests on a chapter-mode page get this dialog. Choice 11 opens login, choice 13
            // jumps to the current chapter index, and any other choice closes the screen.
            if (UserHelper.isGuest() && isFeeMode) {
                // 游客模式开书，阅读页提示需要登录
                ToastUtil.showConfirm("", ResourceUtil.getString(R.string.read_tips_drm_null_before_open_success), R.array.btn_login_freechapter_return, new ConfirmCallback() {
                    @Override
                    public void onResult(int which, Object data) {
                        if (which == 11) {
                            RouteLauncher.openLogin();
                        } else if (which == 13) {
                            jumpToChapter(readEngine.getCurrentChapterIndex());
                        } else {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clock text drawn by the status-bar hooks. It stays empty until updateClock first runs in
     * onResume.
     */
    public String currentTime = "";
    public final BasePageView.OnRefreshListener pageRefreshListener = new BasePageView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 加载数据
            mPresenter.refreshPage();
        }
    };

    private void updateClock() {
        // The time is formatted with the pattern HH:mm before the redraw. The redraw is skipped
        // when the engine does not exist yet.
        currentTime = DateUtil.getFormatStr("HH:mm");
        if (readEngine != null) {
            readEngine.refreshUi();
        }
    }

    public ArrayList<View> getMenuViews() {
        // Builds a new list on each call holding seven views in a fixed order: five parts of the
        // main menu, then the TTS and auto-read menus.
        ArrayList<View> views = new ArrayList<>();
        views.add(menuMainLayout.bottomTab);
        views.add(menuMainLayout.bottomContainer);
        views.add(menuMainLayout.fontLayout);
        views.add(menuMainLayout.moreSetting);
        views.add(menuMainLayout.lockScreen);
        views.add(menuTtsSettingLayout);
        views.add(menuAutoReadSettingLayout);
        return views;
    }

    public MenuMainLayout getMenuMainLayout() {
        return menuMainLayout;
    }

}
