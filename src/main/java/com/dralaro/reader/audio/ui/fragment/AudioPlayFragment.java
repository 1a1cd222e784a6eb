/*
 * Builds an audiobook playback screen in code and keeps it in step with the shared
 * AudioPlayManager player. createContentView assembles a scrolling column of cover animation,
 * title, control items, progress bar, play row and recommendations, with a floating add-to-shelf
 * button and a top mask layered over it. The presenter holds the book, chapter list and current
 * chapter id; renderContent fills the views from it and tints the page from the cover's palette.
 * While the page is resumed, audioListener is registered with the player, and its callbacks drive
 * updateProgressText, updatePlayButton and resetPlayState. Pages opened from the controls report
 * back through onFragmentResult, where each request code has its own branch.
 */
package com.dralaro.reader.audio.ui.fragment;

import app.analytics.FeeOrderHelper;
import app.audio.presenter.AudioPlayPresenter;
import app.drawable.AmountParser;
import app.drawable.DrawableUtil;
import app.drawable.PaletteColorPicker;
import app.drawable.TextStyleUtil;
import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import app.router.AppUtil;
import app.router.RouteLauncher;
import app.text.TextLayoutUtil;
import bookshelf.BookShelfRepository;
import reader.overlay.ReadEngineHelper;
import dialog.DialogBuilder;
import app.router.ToastUtil;
import dialog.ConfirmCallback;
import image.ImageLoadCallback;
import image.ImageLoader;
import res.Dimens;
import stat.StatUtil;
import app.audio.AudioLog;
import app.audio.AudioPlayManager;
import audioplay.AudioChapter;
import audioplay.AudioListener;
import login.LoginChecker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.view.AudioProgressView;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.sdk.pag.BKNPAGView;
import com.dralaro.reader.sdk.pag.PAGViewWithColor;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNScrollView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.holder.BookHorizontalItemView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import java.util.List;

import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGImage;

/**
 * Audio play page.
 */
public class AudioPlayFragment extends BaseFragment<AudioPlayPresenter> {
    public static final String KEY_BOOK_COVER = "BUNDLE_BOOK_COVER";
    public static final String KEY_BOOK_NAME = "BUNDLE_BOOK_NAME";
    public static final String KEY_AUTO_PLAY = "AUTO_PLAY";

    public BasePageView basePageView;
    public FrameLayout contentFrame;
    public LinearLayout contentLayout;

    // Book info views
    public PAGViewWithColor playAnimView;
    public BKNTextView titleText;
    public BKNTextView authorText;
    public BKNTextView chapterText;
    public BKNTextView addShelfText;
    public BKNTextView forwardText;
    public BKNTextView nextSkipText;
    public BKNImageView addShelfIcon;

    // Recommend views
    public BookHorizontalItemView recommendItem1;
    public BookHorizontalItemView recommendItem2;

    // Control containers
    public LinearLayout controlLayout;
    /**
     * Scratch layout params shared by every view-building method; each one is reassigned before it
     * is passed to addView, so no two views share an instance.
     */
    public LinearLayout.LayoutParams linearLayoutParams;
    public FrameLayout.LayoutParams frameLayoutParams;
    public LinearLayout addShelfLayout;

    // Control items
    public LinearLayout timingItem;
    public BKNTextView timingText;
    public LinearLayout speedItem;
    public BKNTextView speedText;
    public LinearLayout catalogItem;
    public LinearLayout buyItem;
    public LinearLayout moreItem;

    // Progress & time
    public int currentProgress = 0;
    public BKNTextView currentTimeText;
    public AudioProgressView progressView;
    public BKNTextView totalTimeText;
    /**
     * Duration of the current chapter as last reported by the player. Zero means unknown, and then
     * seeking and the 15-step skip buttons do nothing.
     */
    public int totalProgress = 0;
    /**
     * True while the user is dragging the progress bar; updateProgressText returns early so player
     * updates don't move the thumb under the finger.
     */
    public boolean seeking = false;

    // Playback controls
    public BKNImageView playIcon;
    public BKNImageView prevButton;
    public BKNImageView nextButton;
    public BKNPAGView loadingAnimView;
    public FrameLayout playContainer;

    // State
    public long openTimeMillis;
    /**
     * Set when the enter animation has finished. Auto-play in onEnterAnimationComplete also needs
     * contentLoaded to be true.
     */
    public boolean entered = false;
    /**
     * Becomes true in renderContent and gates auto-play in onEnterAnimationComplete.
     */
    public boolean contentLoaded = false;
    /**
     * Set to true once the one-shot start animation has finished. After that, startPlayAnimation
     * goes straight to the looping play composition; nothing in this class sets it back to false.
     */
    public boolean playingFlag = false;

    // Resources
    public PAGFile startAnim;
    public PAGFile playAnim;
    public Drawable playDrawable;
    public Drawable pauseDrawable;
    /**
     * Page background colour. It starts as the theme card colour and is replaced by a pale
     * cover-derived colour once the palette is picked; it is also passed to the timer, speed and
     * more pages.
     */
    public int bgColor;
    /**
     * Colour overrides for the looping play animation, derived from the cover hue. It stays null
     * until the palette callback runs, and startPlayAnimation applies it only when it is non-null.
     */
    public Pair<String, Integer>[] layerColors;
    public View maskView;

    // Sizes
    public int coverWidth;
    public int coverHeight;

    // Layout params
    public int controlItemWidth;
    public int smallSpacing;
    public int itemPaddingTop;

    // Text colors
    public int textColor16;
    public int textColor40;
    public int textColor60;
    public int textColor80;

    // Dialogs
    public DialogBuilder updateDialog;

    /**
     * Receives progress-bar changes as a percent from 0 to 100. Example: percent 25 with
     * totalProgress 200000 gives currentProgress 50000 and updates the time label at once, but the
     * player is only told to seek (as 0.25) when the drag ends, that is when seeking is false.
     */
    public final AudioProgressView.SeekListener seekListener = (progress, seeking) -> {
        this.seeking = seeking;
        // With no known duration, any drag snaps back to zero because there is nothing to seek
        // within.
        if (totalProgress == 0) {
            progressView.setProgress(0);
        } else {
            currentProgress = progress * totalProgress / 100;
            currentTimeText.setText(AmountParser.formatTime(currentProgress));

            if (!seeking) {
                AudioPlayManager.getInstance().seekToPercent(progress / 100f);
            }
        }
    };

    /**
     * Player callbacks for this page. The listener is registered in playChapterAt and onResume and
     * cleared in onPause, so these run only while the page is in the foreground.
     */
    public final AudioListener audioListener = new AudioListener() {
        // onProgress feeds the secondary (buffer) bar, while onBufferingUpdate below feeds the
        // position and time labels.
        @Override
        public void onProgress(int position) {
            setProgressValue(position);
        }

        @Override
        public void onBufferingUpdate(int currPos, int totalDuration) {
            updateProgressText(currPos, totalDuration);
        }

        @Override
        public void onSessionEnded() {
            // Refreshes the timer item label from the player's session text once the session ends.
            timingText.setText(AudioPlayManager.getInstance().getSessionText());
        }

        @Override
        public void onPlayStateChanged(boolean playing, boolean loading) {
            updatePlayButton(playing, loading);
        }

        // When a new chapter starts playing on a book that is not finished, the
        // update-notification prompt may be shown. subscribeState -1 means the state is not yet
        // known, so the presenter is asked first; 0 shows the prompt; 1 shows it only if system
        // notifications are off. Checking isShowing keeps the prompt from stacking on repeated
        // chapter changes.
        @Override
        public void onChapterChanged(int index, boolean playing) {
            if (playing && (updateDialog == null || !updateDialog.isShowing())
                    && mPresenter.book != null && !mPresenter.book.isFinished()) {
                if (mPresenter.subscribeState == -1) {
                    mPresenter.checkSubscribe();
                } else if (mPresenter.subscribeState == 0) {
                    showUpdateDialog();
                } else if (mPresenter.subscribeState == 1) {
                    if (!BookUpdateNotify.isNotificationEnabled()) {
                        showUpdateDialog();
                    }
                }
            }
        }

        // The player moved to another chapter by itself; adopt its id so navigation, chapter text
        // and labels match, then clear the progress display.
        @Override
        public void onChapterSwitch(int chapterId) {
            mPresenter.chapterId = chapterId;
            resetPlayState();
        }

        @Override
        public void onChaptersUpdated(List<AudioChapter> chapters) {
            mPresenter.chapters = chapters;
            updateChapterNavButtons();
        }

        // An order prompt from the player refreshes the shelf button, since ordering can put the
        // book on the shelf.
        @Override
        public void onOrderRequired() {
            updateAddShelfState();
        }

        // Pushes the loaded book's metadata and chapter list to the player when it starts loading
        // a chapter. Without a loaded book there is nothing to send.
        @Override
        public void onChapterLoading() {
            if (mPresenter.book == null) {
                return;
            }

            AudioPlayManager.getInstance().setBookInfo(mPresenter.bookId, mPresenter.book.name, mPresenter.book.coverUrl,
                    mPresenter.book.author, mPresenter.feeType, mPresenter.chapters,
                    mPresenter.hasMoreChapters);
        }

        public void onBind() {
            AudioPlayManager.getInstance().setListener(this);
        }
    };

    /**
     * Lets callers check whether this page is showing the given book id.
     */
    public boolean isCurrentBook(int bookId) {
        return mPresenter.bookId == bookId;
    }

    public void retryLoad() {
        basePageView.showError();
    }

    /**
     * Called once book details have loaded. It shows the content, fills title, author and
     * recommendations, then loads the cover to skin the animations and tint the page.
     */
    public void renderContent() {
        this.contentLoaded = true;
        basePageView.showContent(false);

        titleText.setText(mPresenter.book.name);
        authorText.setText(mPresenter.book.author);
        // The arrow after the author name appears only when there is an author id, which is the
        // same condition the author click handler needs to open a profile.
        if (!TextUtils.isEmpty(mPresenter.book.authorId)) {
            Drawable drawable1 = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, textColor40);
            drawable1.setBounds(0, 0, Dimens.smallIconSize, Dimens.smallIconSize);
            authorText.setCompoundDrawables(null, null, drawable1, null);
        } else {
            authorText.setCompoundDrawables(null, null, null, null);
        }
        // Each recommendation row is hidden when the presenter has no section for it, so the
        // column closes up.
        if (mPresenter.guessLikeSection != null) {
            recommendItem1.setVisibility(View.VISIBLE);
            recommendItem1.bind(mPresenter.guessLikeSection, mPresenter);
        } else {
            recommendItem1.setVisibility(View.GONE);
        }
        if (mPresenter.hotSection != null) {
            recommendItem2.setVisibility(View.VISIBLE);
            recommendItem2.bind(mPresenter.hotSection, mPresenter);
        } else {
            recommendItem2.setVisibility(View.GONE);
        }

        // The bitmap is loaded at the cover size computed in createContentView. On failure nothing
        // changes: the animations keep their built-in image and the theme background stays.
        ImageLoader.loadBitmap(mPresenter.book.coverUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, @NonNull Bitmap bitmap) {
                PAGImage pagImage = PAGImage.FromBitmap(bitmap);
                // Image slot 0 of both the intro and looping compositions is replaced, so the
                // cover shows whichever one is playing.
                startAnim.replaceImage(0, pagImage);
                playAnim.replaceImage(0, pagImage);

                PaletteColorPicker.pickColor(mPresenter.book.coverUrl, bitmap, 2, color -> {
                    // The palette result arrives asynchronously and may come after the view is
                    // gone, so nothing is touched once the presenter is detached.
                    if (!mPresenter.isViewAttached()) {
                        return;
                    }

                    float[] hsl = new float[]{0, 0, 0};
                    ColorUtils.colorToHSL(color, hsl);
                    // Only the cover's hue is kept; saturation and lightness are fixed. Example:
                    // an orange hue of 30 becomes HSL(30, 0.5, 0.92), a very light orange
                    // background, and the same fixed pairs give each book a matching palette.
                    bgColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.5f, 0.92f});
                    contentFrame.setBackgroundColor(bgColor);
                    maskView.setBackgroundColor(bgColor);
                    recommendItem1.setBackgroundColor(bgColor);
                    recommendItem2.setBackgroundColor(bgColor);
                    recommendItem1.applyHueBackground(hsl);
                    recommendItem2.applyHueBackground(hsl);

                    // A darker, less saturated shade of the same hue, HSL(h, 0.25, 0.4), is used
                    // for the chapter text and the progress fill.
                    int secondTextColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.25f, 0.4f});
                    chapterText.setTextColor(secondTextColor);
                    progressView.setProgressColor(secondTextColor);
                    // Stored rather than applied; the "color_play" layer gets this colour the next
                    // time startPlayAnimation sets the looping composition.
                    layerColors = new Pair[]{Pair.create("color_play", ColorUtils.HSLToColor(new float[]{hsl[0], 0.38f, 0.82f}))};
                });
            }

            @Override
            public void onFailed(String url, @Nullable Drawable drawable) {
            }
        }, coverWidth, coverHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Starts the current chapter at a fraction from 0 to 1 of its length. With no chapters there
     * is nothing to play. The listener is set before playing so that the first state callbacks
     * reach this page.
     */
    public void playChapterAt(float progress) {
        if (mPresenter.chapters == null || mPresenter.chapters.size() == 0) {
            return;
        }

        AudioPlayManager.getInstance().setListener(audioListener);
        AudioPlayManager.getInstance().playChapterAt(mPresenter.bookId, mPresenter.chapterId, progress);
    }

    private void playCurrentChapter() {
        playChapterAt(0);
    }

    /**
     * Toggles playback: pause if this book's current chapter is already playing, otherwise play it
     * from the start.
     */
    private void onPlayButtonClick() {
        if (AudioPlayManager.getInstance().isChapterPlaying(mPresenter.bookId, mPresenter.chapterId)) {
            AudioPlayManager.getInstance().pauseCurrent();
        } else {
            playCurrentChapter();
        }
    }

    /**
     * On the first start, the intro composition plays once and its completion switches to the
     * looping play composition, which repeats forever (-1). Later starts skip the intro. The final
     * play() starts whichever composition was just set.
     */
    private void startPlayAnimation() {
        if (playingFlag) {
            playAnimView.setComposition(playAnim);
            playAnimView.setRepeatCount(-1);
            if (layerColors != null) {
                playAnimView.setLayerColors(layerColors);
            }
        } else {
            playAnimView.setComposition(startAnim);
            playAnimView.setRepeatCount(1);
            playAnimView.playThen(new Runnable() {
                @Override
                public void run() {
                    playingFlag = true;
                    playAnimView.setComposition(playAnim);
                    playAnimView.setRepeatCount(-1);
                    if (layerColors != null) {
                        playAnimView.setLayerColors(layerColors);
                    }
                    playAnimView.play();
                }
            });
        }
        playAnimView.play();
    }

    /**
     * Update the prev/next button enabled state based on the current chapter.
     */
    private void updateChapterNavButtons() {
        boolean hasPrev = false;
        boolean hasNext = false;
        List<AudioChapter> chapters = mPresenter.chapters;
        if (chapters != null) {
            for (int i = 0; i < mPresenter.chapters.size(); i++) {
                if (mPresenter.chapters.get(i).chapterId == mPresenter.chapterId) {
                    hasPrev = i > 0;
                    hasNext = i < mPresenter.chapters.size() - 1;
                    break;
                }
            }
        }

        prevButton.setEnabled(hasPrev);
        prevButton.setAlpha(hasPrev ? 1f : 0.4f);
        nextButton.setEnabled(hasNext);
        nextButton.setAlpha(hasNext ? 1f : 0.4f);
    }

    /**
     * Find the previous chapter's id based on the current chapter id.
     *
     * @return The previous chapter ID, or -1 if not found
     */
    private int findPrevChapterId() {
        if (mPresenter.chapters == null) {
            return -1;
        }

        for (int i = 0; i < mPresenter.chapters.size(); i++) {
            if (mPresenter.chapters.get(i).chapterId == mPresenter.chapterId && i > 0) {
                return mPresenter.chapters.get(i - 1).chapterId;
            }
        }
        return -1;
    }

    /**
     * Find the next chapter's id based on the current chapter id.
     *
     * @return The next chapter ID, or -1 if not found
     */
    private int findNextChapterId() {
        if (mPresenter.chapters == null) {
            return -1;
        }

        for (int i = 0; i < mPresenter.chapters.size(); i++) {
            if (mPresenter.chapters.get(i).chapterId == mPresenter.chapterId
                    && i < mPresenter.chapters.size() - 1) {
                return mPresenter.chapters.get(i + 1).chapterId;
            }
        }
        return -1;
    }

    /**
     * Sends a function-click event tagged with the book id and the given button name.
     */
    private void trackButtonClick(String buttonName) {
        StatUtil.onEvent("bookRead_audioFunctionClick", "bookId", mPresenter.bookId, "buttonName", buttonName);
    }

    /**
     * Back-press prompt for books not on the shelf. Result id 11 adds the book to the shelf, using
     * the loaded chapter count or 0, and then finishes. Id 12 finishes without adding. Any other
     * result leaves the page open.
     */
    private void showExitDialog() {
        ToastUtil.showConfirm("", ResourceUtil.getString(R.string.read_add_bookshelf_tips),
                R.array.btn_addbookshelf_cancel, new ConfirmCallback() {
                    @Override
                    public void onResult(int id, Object data) {
                        if (id == 11) {
                            trackButtonClick("弹窗-加书架");
                            BookShelfRepository.addToShelf(mPresenter.bookId, mPresenter.bookName,
                                    mPresenter.coverUrl, mPresenter.chapters != null ? mPresenter.chapters.size() : 0, mPresenter.book.isFinished(), true, 2);
                            finish();
                        } else if (id == 12) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Keeps the dialog in updateDialog so onChapterChanged can avoid opening a second one. Only
     * result id 11 acts: it needs a logged-in user, then either turns on update notices for this
     * book and records the new subscribeState, or opens the system notification settings when
     * notifications are disabled.
     */
    public void showUpdateDialog() {
        updateDialog = AppUtil.createDialog();
        updateDialog.setCallback(new ConfirmCallback() {
            @Override
            public void onResult(int id, Object data) {
                if (id == 11) {
                    if (!LoginChecker.checkLogin()) {
                        return;
                    }

                    if (BookUpdateNotify.isNotificationEnabled()) {
                        BookUpdateNotify.setUpdateNotify(true, mPresenter.bookId, new BookUpdateNotify.UpdateCallback() {
                            @Override
                            public void onSuccess(boolean enable) {
                                // The subscription result is async; skip the state write if the
                                // page has been torn down.
                                if (!mPresenter.isViewAttached()) {
                                    return;
                                }
                                mPresenter.subscribeState = enable ? 1 : 0;
                            }
                        });
                    } else {
                        PushManager.openNotificationSettings(getContext());
                    }
                }
            }
        });
        updateDialog.show(ResourceUtil.getString(R.string.audio_update_msg),
                ResourceUtil.getString(R.string.audio_update_title),
                ResourceUtil.getString(R.string.audio_update_cancel),
                ResourceUtil.getString(R.string.audio_update_confirm), true, true);
    }

    @Override
    public boolean onBackPress() {
        // If it has been added to the bookshelf, there is no need to display the dialog.
        if (BookShelfRepository.isInShelf(mPresenter.bookId)) {
            return false;
        }
        showExitDialog();
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // 订阅页(1/20)的结果交给等待中的订阅回调
        FeeOrderHelper.onActivityResult(requestCode, resultCode, data);
        // Fee results are dispatched before super and before the branches below, so any pending
        // order state is updated before the shelf check for codes 20, 2 and 1 reads it.
        super.onFragmentResult(requestCode, resultCode, data);
        // Request 35 reports the new speed: the stored speed is tracked and shown as, for example,
        // 1.5X. The speed click handler does no tracking itself.
        if (requestCode == 35) {
            trackButtonClick("倍速(" + AudioLog.getSpeed() + ")");
            speedText.setText(AudioLog.getSpeed() + "X");
        } else if (requestCode == 36 && data != null) {
            int subscribeState = data.getBooleanExtra("AUDIO_UPDATE_NOTIFY", false) ? 1 : 0;
            mPresenter.subscribeState = subscribeState;
        } else if (requestCode == 37 && data != null) {
            int chapterId = data.getIntExtra("chapterId", -1);
            if (chapterId != -1) {
                mPresenter.chapterId = chapterId;
                playCurrentChapter();
            }
        } else if (requestCode == 20
                || requestCode == 2
                || requestCode == 1) {
            // After returning from the order flows (codes 20, 2 and 1), a book that was ordered
            // since this page opened and is not yet on the shelf is added automatically. A result
            // of 1 is the success case, and only then is the button redrawn.
            if (!BookShelfRepository.isInShelf(mPresenter.bookId)
                    && FeeOrderHelper.hasOrderedSince(mPresenter.bookId, openTimeMillis)
                    && mPresenter.book != null) {
                int result = BookShelfRepository.addToShelf(mPresenter.bookId, mPresenter.bookName, mPresenter.coverUrl, mPresenter.chapters != null ? mPresenter.chapters.size() : 0, false, false, 2);
                if (result == 1) {
                    updateAddShelfState();
                }
            }
        }
    }

    /**
     * Redraws the shelf button from the repository state. When the book is on the shelf and loaded
     * in the player, the current chapter is also saved as reading progress.
     */
    private void updateAddShelfState() {
        if (BookShelfRepository.isInShelf(mPresenter.bookId)) {
            addShelfText.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            addShelfText.setTextColor(textColor16);
            addShelfIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_yijiashuqian, textColor16));
            if (AudioPlayManager.getInstance().isCurrentBookLoaded(mPresenter.bookId)) {
                AudioPlayManager.getInstance().saveReadProgress(mPresenter.chapterId);
            }
        } else {
            addShelfText.setText(ResourceUtil.getString(R.string.read_menu_add_bookshelf));
            addShelfText.setTextColor(textColor80);
            addShelfIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_jiashuqian, textColor80));
        }
    }

    private void initClickListeners() {
        // Retry from the error page reloads book details through the presenter.
        basePageView.setRetryListener(() -> mPresenter.loadBookDetail());

        // The shelf button does nothing once the book is on the shelf or before details load. A
        // book with zero chapters is refused with a toast, and a failed add shows a different
        // toast.
        addShelfLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackButtonClick("加入书架按钮");
                if (!BookShelfRepository.isInShelf(mPresenter.bookId)) {
                    if (mPresenter.book != null) {
                        int count = mPresenter.book.chapterCount;
                        if (count == 0) {
                            AppUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                            return;
                        }

                        int result = BookShelfRepository.addToShelf(mPresenter.bookId, mPresenter.bookName, mPresenter.coverUrl, count, mPresenter.book.isFinished(), true, 2);
                        if (result == 1) {
                            // Same redraw and progress save as the in-shelf branch of
                            // updateAddShelfState.
                            addShelfText.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                            addShelfText.setTextColor(textColor16);
                            addShelfIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_yijiashuqian, textColor16));
                            if (AudioPlayManager.getInstance().isCurrentBookLoaded(mPresenter.bookId)) {
                                AudioPlayManager.getInstance().saveReadProgress(mPresenter.chapterId);
                            }
                        } else {
                            AppUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                        }
                    }
                }
            }
        });

        authorText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (mPresenter.book == null) {
                    return;
                }

                if (!TextUtils.isEmpty(mPresenter.book.authorId)) {
                    RouteLauncher.openUserHome(mPresenter.book.authorId);
                }
            }
        });

        timingItem.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackButtonClick("定时关机");
                // Opens the timer page in the current page colour; the label is refreshed in
                // onResume and onSessionEnded.
                RouteLauncher.openAudioCountDown(bgColor);
            }
        });

        speedItem.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The speed change comes back through onFragmentResult with request code 35, where
                // it is tracked and the label is updated.
                RouteLauncher.openAudioSpeed(bgColor);
            }
        });

        catalogItem.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackButtonClick("目录");
                if (mPresenter.book == null) {
                    return;
                }

                RouteLauncher.openAudioCatalogue(mPresenter.bookId, mPresenter.book.coverUrl, true);
            }
        });

        buyItem.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                trackButtonClick("订阅");
                // Whole-book fee types go through the chapter-jump order flow; other fee types go
                // through batch ordering from the current chapter.
                if (FeeOrderHelper.isWholeBookFee(mPresenter.feeType)) {
                    ReadEngineHelper.requestJumpChapterOrder(mPresenter.bookId, mPresenter.chapterId, null, true);
                } else {
                    ReadEngineHelper.requestBatchOrder(mPresenter.bookId, mPresenter.chapterId, null, true);
                }
            }
        });

        moreItem.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (mPresenter.book == null) {
                    return;
                }

                // Passes the current chapter's audioId (from getCurrentChapterName) along with the
                // book details and page colour.
                RouteLauncher.openAudioMore(bgColor, mPresenter.bookId, mPresenter.chapterId, mPresenter.book.coverUrl, mPresenter.book.author, mPresenter.book.name, mPresenter.book.isFinished(), FeeOrderHelper.isWholeBookFee(mPresenter.feeType), getCurrentChapterName());
            }
        });

        forwardText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Skipping back 15000 position units is only allowed once a duration is known,
                // which is the same rule that dims this label in updateProgressText.
                if (totalProgress > 0) {
                    AudioPlayManager.getInstance().seekTo(AudioPlayManager.getInstance().getPlayPosition() - 15000);
                }
            }
        });

        nextSkipText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (totalProgress > 0) {
                    // Forward skip, with the same duration guard as the back skip.
                    AudioPlayManager.getInstance().seekTo(AudioPlayManager.getInstance().getPlayPosition() + 15000);
                }
            }
        });

        // Prev and next use plain click listeners, unlike the other controls; a negative id means
        // there is no neighbour, so nothing happens.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int prevId = findPrevChapterId();
                if (prevId >= 0) {
                    mPresenter.chapterId = prevId;
                    playCurrentChapter();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextId = findNextChapterId();
                if (nextId >= 0) {
                    mPresenter.chapterId = nextId;
                    playCurrentChapter();
                }
            }
        });

        playContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayButtonClick();
            }
        });

        // Tapping the cover animation has the same effect as tapping the play button.
        playAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayButtonClick();
            }
        });
    }

    /**
     * Builds the whole view tree and returns the root frame. Sizing fields and colours are set
     * first, because the init methods below read them. Example on a 1080-pixel-wide screen: the
     * cover is 286 by 381 (286 * 4 / 3 with integer division), and each control column is 216
     * pixels wide, so five columns fill the width.
     */
    private View createContentView() {
        int bookCoverWidth = ScreenUtil.getScreenWidth() * 286 / 1080;
        coverWidth = bookCoverWidth;
        coverHeight = bookCoverWidth * 4 / 3;

        // Both compositions are loaded here so renderContent can swap the cover image into them
        // later.
        startAnim = PAGFile.Load(AppUtil.getAppContext().getAssets(), "pag/audio/audio_start.pag");
        playAnim = PAGFile.Load(AppUtil.getAppContext().getAssets(), "pag/audio/audio_play.pag");
        int scrollBottomPadding = ResourceUtil.getDimen(R.dimen.dp_45);
        int smallSpacing = ResourceUtil.getDimen(R.dimen.dp_7);
        this.smallSpacing = smallSpacing;
        int verticalSpacing = ResourceUtil.getDimen(R.dimen.dp_11);
        itemPaddingTop = verticalSpacing;
        bgColor = ResourceUtil.getColor(R.color.Bg_ContentCard_Bk);
        controlItemWidth = ScreenUtil.getScreenWidth() / 5;
        textColor16 = ResourceUtil.getColor(R.color.Reading_Text_16);
        textColor40 = ResourceUtil.getColor(R.color.Reading_Text_40);
        textColor60 = ResourceUtil.getColor(R.color.Reading_Text_60);
        textColor80 = ResourceUtil.getColor(R.color.Reading_Text_80);
        contentFrame = new FrameLayout(getContext());

        // Scroll view
        BKNScrollView scrollView = new BKNScrollView(getContext());
        frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Children of contentFrame are stacked in the order they are added: scroll view, then
        // mask, then the shelf button from initAddShelfView, so the button stays on top.
        contentFrame.addView(scrollView, frameLayoutParams);
        // When the scroll list moves up by more than 100, show the mask over the top area
        scrollView.setScrollYListener((scrollY) -> {
            // Visibility changes only when the scroll crosses 100 pixels, and each branch checks
            // the current state so repeated scroll events don't set it again.
            if (scrollY > 100 && maskView.getVisibility() == View.GONE) {
                maskView.setVisibility(View.VISIBLE);
            } else if (scrollY <= 100 && maskView.getVisibility() == View.VISIBLE) {
                maskView.setVisibility(View.GONE);
            }
        });
        // Monochrome masking, on top of the scroll view
        maskView = new View(getContext());
        maskView.setVisibility(View.GONE);
        // The mask covers exactly the status bar plus title bar height and is painted with
        // bgColor, hiding content that scrolls under the top controls.
        frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.statusBarHeight + Dimens.titleBarHeight);
        contentFrame.addView(maskView, frameLayoutParams);

        contentLayout = new LinearLayout(getContext());
        // Top padding keeps the first item below the status bar; bottom padding leaves room at the
        // end of the scroll.
        contentLayout.setPadding(0, Dimens.statusBarHeight, 0, scrollBottomPadding);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        // These calls append to contentLayout in sequence, so their order is the on-screen order
        // from top to bottom.
        initBookInfoViews();
        initControlViews();
        initRecommendViews();
        initAddShelfView();

        return contentFrame;
    }

    /**
     * Initialize book information views (cover, title, author, chapter).
     */
    private void initBookInfoViews() {
        int screenWidth = ScreenUtil.getScreenWidth();
        // The animation area is nearly square: 954/1080 of the screen width, which is 954 pixels
        // on a 1080-wide screen.
        int bookCoverHeight = screenWidth * 954 / 1080;
        int chapterTextTopMargin = ResourceUtil.getDimen(R.dimen.dp_23);
        playAnimView = new PAGViewWithColor(getContext());
        playAnimView.setTag(R.id.key_for_picture_pag_view);
        playAnimView.setVisibility(View.INVISIBLE);
        playAnimView.show();
        playAnimView.setComposition(startAnim);
        // Progress 0 displays the first frame of the intro composition until playback starts.
        playAnimView.setProgress(0);
        linearLayoutParams = new LinearLayout.LayoutParams(screenWidth, bookCoverHeight);
        contentLayout.addView(playAnimView, linearLayoutParams);

        // Title text
        titleText = new BKNTextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header2));
        titleText.setTextColor(textColor80);
        titleText.setSingleLine();
        titleText.getPaint().setFakeBoldText(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = Dimens.pageMargin;
        linearLayoutParams.topMargin = Dimens.largeMargin;
        contentLayout.addView(titleText, linearLayoutParams);

        // Author text
        authorText = new BKNTextView(getContext());
        authorText.setSingleLine();
        authorText.setEllipsize(TextUtils.TruncateAt.END);
        authorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal2));
        authorText.setTextColor(textColor40);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = Dimens.pageMargin;
        linearLayoutParams.topMargin = Dimens.smallMargin;
        contentLayout.addView(authorText, linearLayoutParams);

        // Chapter name text.
        chapterText = new BKNTextView(getContext());
        chapterText.setSingleLine();
        chapterText.setEllipsize(TextUtils.TruncateAt.END);
        chapterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
        chapterText.setTextColor(textColor80);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = Dimens.pageMargin;
        linearLayoutParams.topMargin = chapterTextTopMargin;
        contentLayout.addView(chapterText, linearLayoutParams);
    }

    /**
     * Creates one control column, adds it to controlLayout and returns it, so controlLayout and
     * the sizing fields must already be set. The icon and label are tinted with the 60% text
     * colour.
     */
    private LinearLayout createControlItem(int drawableRes, String text) {
        // Container of each item.
        LinearLayout item = new LinearLayout(getContext());
        item.setPadding(0, itemPaddingTop, 0, smallSpacing);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlLayout.addView(item, linearLayoutParams);

        // Icon.
        BKNImageView icon = new BKNImageView(getContext());
        icon.setImageDrawable(ImageUtil.getVectorDrawable(drawableRes, textColor60));
        linearLayoutParams = new LinearLayout.LayoutParams(Dimens.controlIconSize, Dimens.controlIconSize);
        item.addView(icon, linearLayoutParams);

        // Text.
        BKNTextView textView = new BKNTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        textView.setTextColor(textColor60);
        textView.setText(text);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = smallSpacing;
        item.addView(textView, linearLayoutParams);

        // Save certain text views for later updates.
        if (TextUtils.equals(text, ResourceUtil.getString(R.string.tts_timing))) {
            timingText = textView;
        } else if (text.contains("X")) {
            speedText = textView;
        }

        return item;
    }

    /**
     * Initialize control views (Timer, Speed, Catalog, Buy, More).
     */
    private void initControlViews() {
        playDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_media_play, textColor80);
        pauseDrawable = DrawableUtil.getTintedDrawable(R.drawable.ic_media_pause, textColor80);
        int progressViewTopMargin = ResourceUtil.getDimen(R.dimen.dp_13);
        int controlPaddingH = ResourceUtil.getDimen(R.dimen.dp_21);
        int iconLargeSize = ResourceUtil.getDimen(R.dimen.dp_44);
        int playContainerSize = ResourceUtil.getDimen(R.dimen.dp_56);
        int timeTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal5);
        // The time columns are sized for the wide sample text "88:88" plus padding, so the bar
        // does not shift as digits change.
        int timeTextWidth = TextLayoutUtil.measureTextWidth("88:88", timeTextSize, false) + Dimens.tinyPadding;

        // Control container
        controlLayout = new LinearLayout(getContext());
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setGravity(Gravity.CENTER);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = Dimens.controlTopMargin;
        contentLayout.addView(controlLayout, linearLayoutParams);

        // Control items
        timingItem = createControlItem(R.drawable.ic_timing, ResourceUtil.getString(R.string.tts_timing));
        // The speed label is built as the stored speed followed by X, which is what lets
        // createControlItem recognise it.
        speedItem = createControlItem(R.drawable.ic_speed, AudioLog.getSpeed() + "X");
        catalogItem = createControlItem(R.drawable.ic_cata, ResourceUtil.getString(R.string.read_menu_catalogue));
        buyItem = createControlItem(R.drawable.ic_dingyue, ResourceUtil.getString(R.string.read_menu_buy));
        moreItem = createControlItem(R.drawable.ic_more, ResourceUtil.getString(R.string.more));

        // Progress bar area
        LinearLayout progressLayout = new LinearLayout(getContext());
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setPadding(controlPaddingH, 0, controlPaddingH, 0);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = progressViewTopMargin;
        contentLayout.addView(progressLayout, linearLayoutParams);

        currentTimeText = new BKNTextView(getContext());
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        currentTimeText.setTextColor(textColor80);
        currentTimeText.setText(AmountParser.formatTime(0));
        linearLayoutParams = new LinearLayout.LayoutParams(timeTextWidth, -2);
        progressLayout.addView(currentTimeText, linearLayoutParams);

        progressView = new AudioProgressView(getContext());
        // Starts at the presenter's saved percent; resetPlayState, which onCreateView calls
        // straight after building the views, sets the bar back to zero.
        progressView.setProgress(mPresenter.progress);
        progressView.setBufferProgress(0);
        progressView.setSeekListener(seekListener);
        // Zero width with weight 1 gives the bar all the space left between the two fixed-width
        // time labels.
        linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        progressLayout.addView(progressView, linearLayoutParams);

        totalTimeText = new BKNTextView(getContext());
        totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        totalTimeText.setTextColor(textColor80);
        totalTimeText.setGravity(Gravity.END);
        totalTimeText.setText(AmountParser.formatTime(0));
        linearLayoutParams = new LinearLayout.LayoutParams(timeTextWidth, -2);
        progressLayout.addView(totalTimeText, linearLayoutParams);

        // Playback controls
        LinearLayout playControlLayout = new LinearLayout(getContext());
        playControlLayout.setOrientation(LinearLayout.HORIZONTAL);
        playControlLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playContainerSize);
        linearLayoutParams.topMargin = progressViewTopMargin;
        linearLayoutParams.bottomMargin = Dimens.smallMargin;
        contentLayout.addView(playControlLayout, linearLayoutParams);

        // Skip backward text.
        forwardText = new BKNTextView(getContext());
        forwardText.setGravity(Gravity.CENTER);
        forwardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_BKN13));
        forwardText.setTextColor(textColor80);
        forwardText.setText(ResourceUtil.getString(R.string.pre_15_second));
        TextStyleUtil.applyStyle(forwardText);
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        playControlLayout.addView(forwardText, linearLayoutParams);

        // Prev button
        int iconPadding = (controlItemWidth - Dimens.mediaIconSize) / 2;
        int prevBtnPadding = (playContainerSize - Dimens.mediaIconSize) / 2;
        prevButton = new BKNImageView(getContext());
        prevButton.setPadding(iconPadding, prevBtnPadding, iconPadding, prevBtnPadding);
        prevButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_media_pre, textColor80));
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        playControlLayout.addView(prevButton, linearLayoutParams);

        // Play button container
        int playBtnPadding = (controlItemWidth - iconLargeSize) / 2;
        int playVerticalPadding = (playContainerSize - iconLargeSize) / 2;
        // The loading animation and the play/pause icon are stacked in this frame;
        // updatePlayButton shows one of them at a time.
        playContainer = new FrameLayout(getContext());
        playContainer.setPadding(playBtnPadding, playVerticalPadding, playBtnPadding, playVerticalPadding);
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        playControlLayout.addView(playContainer, linearLayoutParams);

        // Loading anim view
        loadingAnimView = new BKNPAGView(getContext());
        loadingAnimView.showOrDefer(true);
        // This local shadows the field of the same name; it holds the loading composition, and the
        // field keeps the play composition from createContentView.
        PAGFile playAnim = PAGFile.Load(AppUtil.getAppContext().getAssets(), "pag/audio/audio_loading.pag");
        loadingAnimView.setComposition(playAnim);
        loadingAnimView.setRepeatCount(-1);
        frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playContainer.addView(loadingAnimView, frameLayoutParams);

        // Play/pause icon (FrameLayout child)
        playIcon = new BKNImageView(getContext());
        playIcon.setImageDrawable(playDrawable);
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playContainer.addView(playIcon, playIconParams);

        // Next button
        nextButton = new BKNImageView(getContext());
        nextButton.setPadding(iconPadding, prevBtnPadding, iconPadding, prevBtnPadding);
        nextButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_media_next, textColor80));
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        playControlLayout.addView(nextButton, linearLayoutParams);

        // Skip forward text.
        nextSkipText = new BKNTextView(getContext());
        nextSkipText.setGravity(Gravity.CENTER);
        nextSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_BKN13));
        nextSkipText.setTextColor(textColor80);
        nextSkipText.setText(ResourceUtil.getString(R.string.next_15_second));
        TextStyleUtil.applyStyle(nextSkipText);
        linearLayoutParams = new LinearLayout.LayoutParams(controlItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        playControlLayout.addView(nextSkipText, linearLayoutParams);
    }

    /**
     * Initialize recommendation views
     */
    private void initRecommendViews() {
        recommendItem1 = new BookHorizontalItemView(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.rightMargin = linearLayoutParams.leftMargin = Dimens.largeMargin;
        contentLayout.addView(recommendItem1, linearLayoutParams);

        recommendItem2 = new BookHorizontalItemView(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.rightMargin = linearLayoutParams.leftMargin = Dimens.largeMargin;
        contentLayout.addView(recommendItem2, linearLayoutParams);
    }

    /**
     * Initialize add shelf button
     */
    private void initAddShelfView() {
        int addShelfHeight = ResourceUtil.getDimen(R.dimen.dp_28);
        addShelfLayout = new LinearLayout(getContext());
        addShelfLayout.setOrientation(LinearLayout.HORIZONTAL);
        addShelfLayout.setGravity(Gravity.CENTER);
        addShelfLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius));
        addShelfLayout.setPadding(Dimens.smallIconSize, 0, Dimens.tinyPadding, 0);
        frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, addShelfHeight);
        frameLayoutParams.gravity = Gravity.END;
        frameLayoutParams.rightMargin = Dimens.pageMargin;
        frameLayoutParams.topMargin = Dimens.statusBarHeight + Dimens.smallIconSize;
        contentFrame.addView(addShelfLayout, frameLayoutParams);

        addShelfIcon = new BKNImageView(getContext());
        addShelfIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_jiashuqian, textColor80));
        linearLayoutParams = new LinearLayout.LayoutParams(Dimens.shelfIconSize, Dimens.shelfIconSize);
        linearLayoutParams.rightMargin = Dimens.smallMargin;
        addShelfLayout.addView(addShelfIcon, linearLayoutParams);

        addShelfText = new BKNTextView(getContext());
        addShelfText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        addShelfText.setTextColor(textColor80);
        addShelfText.setText(ResourceUtil.getString(R.string.read_menu_add_bookshelf));
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addShelfLayout.addView(addShelfText, linearLayoutParams);
    }

    /**
     * Stops the cover animation only when it is running; the null check covers calls made before
     * the views exist.
     */
    private void stopPlayAnimation() {
        if (playAnimView != null && playAnimView.isPlaying()) {
            playAnimView.stop();
        }
    }

    /**
     * Three cases: not playing and loading shows the spinner and stops the cover animation;
     * playing shows the pause icon and starts the cover animation; otherwise the play icon is
     * shown and the animation stops. The spinner is stopped and hidden in both non-loading cases.
     */
    private void updatePlayButton(boolean playing, boolean isLoading) {
        if (!playing && isLoading) {
            playIcon.setVisibility(View.INVISIBLE);
            loadingAnimView.setVisibility(View.VISIBLE);
            loadingAnimView.play();

            stopPlayAnimation();
        } else {
            playIcon.setVisibility(View.VISIBLE);
            if (playing) {
                playIcon.setImageDrawable(pauseDrawable);

                startPlayAnimation();
            } else {
                playIcon.setImageDrawable(playDrawable);

                stopPlayAnimation();
            }
            loadingAnimView.stop();
            loadingAnimView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the audioId of the chapter matching the presenter's chapter id, or an empty string
     * when there are no chapters or no match.
     */
    private String getCurrentChapterName() {
        if (mPresenter.chapters != null) {
            for (int i = 0; i < mPresenter.chapters.size(); i++) {
                if (mPresenter.chapters.get(i).chapterId == mPresenter.chapterId) {
                    return mPresenter.chapters.get(i).audioId;
                }
            }
        }
        return "";
    }

    /**
     * Update progress bar display
     *
     * @param currentProgress Current playback position
     * @param totalProgress   Total duration
     */
    private void updateProgressText(int currentProgress, int totalProgress) {
        // Player updates are ignored while the user drags, so the thumb is not moved under the
        // finger.
        if (seeking) {
            return;
        }

        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;

        // Both skip labels are dimmed to 0.4 when no duration is known, matching the guard in
        // their click handlers.
        nextSkipText.setAlpha(totalProgress > 0 ? 1f : 0.4f);
        forwardText.setAlpha(this.totalProgress > 0 ? 1f : 0.4f);

        currentTimeText.setText(AmountParser.formatTime(currentProgress));
        totalTimeText.setText(AmountParser.formatTime(totalProgress));

        // Both zero checks lead to a zero bar, and the total check also avoids dividing by zero.
        if (currentProgress == 0 || totalProgress == 0) {
            progressView.setProgress(0);
        } else {
            // Integer percent. Example: position 30000 of 120000 gives 3000000 / 120000 = 25.
            int progress = currentProgress * 100 / totalProgress;
            progressView.setProgress(progress);
        }
    }

    private void setProgressValue(int progress) {
        // Drives only the secondary bar; the main progress is set in updateProgressText.
        progressView.setBufferProgress(progress);
    }

    /**
     * Reset playback state
     */
    public void resetPlayState() {
        // prevButton is created in createContentView, so a null value means the view tree is not
        // built yet and there is nothing to reset.
        if (prevButton == null) {
            return;
        }

        chapterText.setText(getCurrentChapterName());
        progressView.setBufferProgress(0);
        progressView.setProgress(0);
        currentProgress = 0;
        currentTimeText.setText(AmountParser.formatTime(0));
        totalProgress = 0;
        nextSkipText.setAlpha(0.4f);
        forwardText.setAlpha(0.4f);
        totalTimeText.setText(AmountParser.formatTime(0));

        updateChapterNavButtons();
    }

    @Override
    public String getStatEventName() {
        return "bookRead_audioShow";
    }

    @Override
    public JSONObject getPageKeys() {
        // Page stat keys carry the book and current chapter ids as strings.
        return createPageKeys("bookId", String.valueOf(mPresenter.bookId), "chapterId",
                String.valueOf(mPresenter.chapterId));
    }

    @Override
    public String getPageName() {
        return "听书页";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        // createContentView runs first because BasePageView wraps the view it returns.
        basePageView = new BasePageView(getContext(), true, true, createContentView(), true, false);
        openTimeMillis = System.currentTimeMillis();

        initClickListeners();

        // Details load asynchronously; renderContent or retryLoad runs when they arrive, while
        // resetPlayState sets the initial empty progress display.
        mPresenter.loadBookDetail();
        resetPlayState();

        return basePageView;
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        entered = true;
        // Auto-play waits until both the enter animation and the content are ready, starting at
        // the presenter's saved percent turned into a fraction.
        if (mPresenter.autoPlay && contentLoaded) {
            playChapterAt(mPresenter.progress / 100f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopPlayAnimation();
        // Detaching the listener stops player callbacks from updating a page that is not in the
        // foreground; onResume registers it again.
        AudioPlayManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateAddShelfState();

        // When the player already holds this book, the page adopts the player's state. If a
        // chapter was given explicitly, that choice is kept once and the flag is cleared;
        // otherwise the player's chapter becomes current. chapterChanged is worked out before that
        // choice, so either way the display is reset only when the two ids differed.
        if (AudioPlayManager.getInstance().isCurrentBookLoaded(mPresenter.bookId)) {
            int prevChapterId = AudioPlayManager.getInstance().getChapterIdForBook(mPresenter.bookId);
            boolean chapterChanged = prevChapterId != mPresenter.chapterId;

            if (mPresenter.chapterSpecified) {
                mPresenter.chapterSpecified = false;
            } else {
                mPresenter.chapterId = prevChapterId;
            }

            if (chapterChanged) {
                resetPlayState();
            }

            // With an active session, the play button counts as loading only when the player's
            // current chapter is this one and its pause flag is set; the time labels come from the
            // live position and duration. Without an active session, the values already cached on
            // the page are shown again.
            if (AudioPlayManager.getInstance().isPlayActive()) {
                setProgressValue(AudioPlayManager.getInstance().player.getBufferPercent());
                updatePlayButton(AudioPlayManager.getInstance().isChapterPlaying(mPresenter.bookId, mPresenter.chapterId),
                        AudioPlayManager.getInstance().isCurrentChapter(mPresenter.bookId, mPresenter.chapterId) && AudioPlayManager.getInstance().pauseFlag);
                updateProgressText(AudioPlayManager.getInstance().getPlayPosition(), AudioPlayManager.getInstance().getPlayDuration());
            } else {
                updatePlayButton(false, false);
                updateProgressText(currentProgress, totalProgress);
            }

            // The page has resumed, so we can start listening to the state.
            AudioPlayManager.getInstance().setListener(audioListener);
        } else {
            // Another book or nothing is loaded in the player, so the idle play icon is shown and
            // no listener is registered.
            updatePlayButton(false, false);
        }

        // The timer label is refreshed on every resume, whichever branch ran above.
        timingText.setText(AudioPlayManager.getInstance().getSessionText());
    }

    @Override
    public boolean enableScrollRight() {
        return false;
    }
}
