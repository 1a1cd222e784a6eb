/*
 * Coordinates audiobook playback as one shared instance: it holds the current book's metadata and
 * its own copy of the chapter list, picks the chapter to play, and drives a single AudioPlayer
 * built in the constructor. A play request goes through startPlayback, which checks mobile data,
 * resolves the current chapter, saves shelf progress and starts the notification service. It then
 * either plays an already resolved resource or orders it through FeeOrderHelper, whose callbacks
 * lead back into error handling or playback. Player events go to one AudioListener, and
 * notification buttons arrive through a broadcast receiver.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dralaro.libs.media.common.DrmException;
import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.AudioService;
import com.dralaro.reader.audio.ui.fragment.AudioPlayFragment;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.fee.ui.fragment.AbsOrderFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import action.PlaybackActions;
import app.analytics.FeeOrderHelper;
import app.drawable.Triple;
import app.executor.ExecutorManager;
import app.prefs.PrefKeys;
import app.router.AppUtil;
import app.user.UserHelper;
import audioplay.AudioChapter;
import audioplay.AudioListener;
import bookshelf.BookShelfRepository;
import bookshelf.ShelfSyncHelper;
import dialog.ConfirmCallback;
import dialog.DialogBuilder;
import login.LoginChecker;
import media.AudioPlayer;
import app.net.NetManager;
import playback.PlayerCallback;
import session.SessionInfo;
import app.router.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayManager {
    /**
     * Static, so it lasts for the whole process. The one-time choice (id 12) in confirmMobilePlay
     * sets it, and later non-Wi-Fi plays then skip the dialog; no code here resets it.
     */
    public static boolean mobileDataConfirmed;

    public final SessionInfo sessionInfo; // 会话信息
    /**
     * This is a private copy built by setChapters, and it is null when no book data is set.
     * startPlayback creates an empty list when it is null and appends chapters it does not know,
     * and handlePlayError code 8 removes entries from it.
     */
    public List<AudioChapter> chapters;

    public final AudioPlayer player;
    /**
     * Chapter id of the first entry whose isLocked() is false, or -1 when there is none.
     * loadChapterAudio passes it to FeeOrderHelper.setOrderMode before ordering.
     */
    public int firstUnlockedChapter = -1; // 第一个可试读的章节
    /**
     * isFinish picks which end-of-list guide clip plays. needFee records whether the fee guide was
     * the last guide loaded, and seekTo uses it to change its formula.
     */
    public boolean isFinish;
    public boolean needFee;

    /**
     * getNextChapter and getPreviousChapter find this object with indexOf, so it should be an
     * entry of chapters; for that reason setChapters and restoreGlobalInfo re-point it to the
     * matching entry by id.
     */
    public AudioChapter currentChapter; // 正在播放的单集
    /**
     * A value of 0 means no book is loaded; clearPlayback and a failed restore reset it to 0
     * through setBookInfo.
     */
    public int bookId;
    public String bookName;
    public String coverUrl;
    public String author;

    /**
     * Passed to FeeOrderHelper.isWholeBuyMode to decide isFeeRequired, and saved and restored with
     * the global info.
     */
    public int feeUnit;
    /**
     * Set by a DRM error so that the next generic error shows no toast; the generic branch then
     * clears it, so only one toast is suppressed.
     */
    public boolean errorShown;
    /**
     * Set after a successful server time sync, so that a second DRM code 9 shows a tip instead of
     * requesting the time again in a loop.
     */
    public boolean serverTimeLoaded;
    public AudioListener listener;

    /**
     * playingState mirrors the state last pushed to AudioService; pauseFlag holds the loading flag
     * that was last logged.
     */
    public boolean playingState; // 是否播放中，播放按钮的状态
    public boolean pauseFlag; // 是否加载中
    /**
     * A non-null value means the notification receiver has been registered; clearPlayback sets it
     * back to null after unregistering.
     */
    public BroadcastReceiver receiver = null;

    public static AudioPlayManager getInstance() {
        return AudioPlayManager.InstanceHolder.getInstance();
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so INSTANCE is created
     * lazily and only once, with thread-safe class initialization.
     */
    public static class InstanceHolder {
        public static final AudioPlayManager INSTANCE = new AudioPlayManager();

        public static AudioPlayManager getInstance() {
            return INSTANCE;
        }
    }

    public AudioPlayManager() {
        // This is the only path from player events back into this class. It reads listener and the
        // other fields at call time, so a listener set later still receives events.
        PlayerCallback playerCallback = new PlayerCallback() {
            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onBufferingUpdate(int duration, int bufferedPosition) {
                if (listener != null) {
                    listener.onBufferingUpdate(duration, bufferedPosition);
                }
            }

            @Override
            public void onPlayStateChanged(boolean playOrPause, boolean isBuffering) {
                updatePlayState(playOrPause, isBuffering);
            }

            @Override
            public void onError(Exception e) {
                // A DRM error with code 9 starts a server time sync that replays the chapter; any
                // other code shows a decode-failure toast that includes the code.
                if (e instanceof DrmException) {
                    errorShown = true;
                    int code = ((DrmException) e).mCode;
                    if (code == 9) {
                        loadServerTime();
                    } else {
                        AudioLog.error("onMediaError: DrmException, " + code);
                        AppUtil.showToast(ResourceUtil.getString(R.string.audio_play_error, "解码失败 " + code));
                    }
                } else {
                    AudioLog.error("onMediaError: " + e.getMessage());
                    // Shows the network-error text when there is no network, and otherwise the
                    // exception message; this is skipped once after a DRM error.
                    if (!errorShown) {
                        AppUtil.showToast(NetUtil.isInvalid() ? ResourceUtil.getString(R.string.common_net_error) : ResourceUtil.getString(R.string.audio_play_error, e.getMessage()));
                    }
                    errorShown = false;
                }
            }

            @Override
            public void onCompletion() {
                // Completion is handled only when the player state is 0, the same value isIdle
                // checks, and a chapter is set.
                if (player.getState() == 0 && currentChapter != null) {
                    AudioChapter nextChapter = getNextChapter();
                    boolean last = nextChapter == null;
                    if (listener != null) {
                        // Reports the buffering update as duration/duration so the UI shows a full
                        // bar before the chapter changes.
                        int totalDuration = getPlayDuration();
                        listener.onBufferingUpdate(totalDuration, totalDuration);
                        listener.onChapterChanged(currentChapter.chapterId, last);
                    }
                    // After the last chapter, the end-of-list guide plays with needFee false;
                    // isFinish picks the finished clip or the awaiting-update clip.
                    if (last) {
                        playGuideAudio(false);
                    }
                    // When the session timer has ended, the session is cleared and playback stops
                    // advancing; otherwise the next chapter goes through playChapter, including
                    // the mobile-data check.
                    if (sessionInfo.isSessionEnded()) {
                        // 结束播放
                        sessionInfo.clearSession();
                    } else {
                        // 播放下一章节
                        if (nextChapter != null) {
                            playChapter(bookId, nextChapter.chapterId);
                        }
                    }
                }
            }
        };

        // The player reports back only through playerCallback and runs its work on the shared
        // executor.
        player = new AudioPlayer(playerCallback, ExecutorManager.getExecutor());
        sessionInfo = new SessionInfo(true, null);
    }

    /**
     * Only startPlayback calls this, when the chapter id changes. Each switch tells the listener
     * and calls finishSession on sessionInfo.
     */
    private void notifyProgress(int chapterId) {
        if (listener != null) {
            listener.onChapterSwitch(chapterId);
        }
        sessionInfo.finishSession();
    }

    /**
     * Receives result codes from FeeOrderHelper and resets the UI to stopped and not loading. Code
     * 6 (user cancelled) only logs, 7 shows a login tip, 8 drops the current chapter and moves to
     * a neighbour, and 9 is silent. Any other code, including the 3 sent by onDownloadReady for a
     * stale chapter, shows the failure toast.
     */
    private void handlePlayError(int errorType) {
        updatePlayState(false, false);
        if (errorType == 6) {
            AudioLog.info("计费结束, 用户取消，直接返回");
        } else if (errorType == 7) {
            LoginChecker.showLoginTip(ResourceUtil.getString(R.string.login_tips_audio_fee));
        } else if (errorType == 8) {
            // Scans backwards for the current chapter and prefers the entry after it, then the one
            // before. For ids [10,11,12]: current 12 gives 11, and current 11 gives 12. A list
            // with one entry leaves 0, so nothing plays.
            int newChapterId = 0;
            // 从维护列表中移除当前单集
            for (int i = chapters.size() - 1; i >= 0; i--) {
                AudioChapter info = chapters.get(i);
                if (info == null || currentChapter == null) {
                    continue;
                }
                if (info.chapterId == currentChapter.chapterId) {
                    if (i < chapters.size() - 1) {
                        newChapterId = chapters.get(i + 1).chapterId;
                    } else if (i > 0) {
                        newChapterId = chapters.get(i - 1).chapterId;
                    }
                    chapters.remove(info);
                    break;
                }
            }

            // 播放下一首或上一首
            if (newChapterId > 0) {
                playChapter(bookId, newChapterId);
            }

            // 刷新UI
            AudioManager.loadChapters(bookId, true, new AudioManager.Callback() {
                @Override
                public void onChaptersLoaded(boolean success, @NonNull AudioManager book) {
                    if (success && book.getBookId() == bookId) {
                        List<AudioChapter> chapters = book.getChapters();
                        setChapters(chapters, book.isFinish());
                        if (listener != null) {
                            listener.onChaptersUpdated(chapters);
                        }
                    }
                }
            });
        } else if (errorType == 9) {
            // 不提示
        } else {
            AppUtil.showToast(ResourceUtil.getString(R.string.audio_play_failed, "203"));
        }
    }

    /**
     * The listener is told every time, a log line is written only when either flag changed, and
     * the notification is updated only when the playing flag changed. With no chapter,
     * playingState stays unchanged, so a later call that has a chapter still pushes the change.
     */
    private void updatePlayState(boolean playOrPause, boolean isLoading) {
        if (listener != null) {
            listener.onPlayStateChanged(playOrPause, isLoading);
        }
        if ((playingState != playOrPause) || (pauseFlag != isLoading)) {
            pauseFlag = isLoading;
            AudioLog.playState(playOrPause, isLoading);
        }
        if (playingState != playOrPause) {
            if (currentChapter != null) { // 不在 currentChapter == null 的时候更新通知栏
                playingState = playOrPause;
                AudioService.update(currentChapter.audioId, playOrPause, hasPreviousChapter(), hasNextChapter());
            }
        }
    }

    /**
     * Returns whether an order fragment is showing. The receiver ignores play, previous and next
     * while this is true.
     */
    private boolean isNetworkReady() {
        return FeeOrderHelper.isOrderFragmentShowing();
    }

    private boolean isFeeRequired() {
        return FeeOrderHelper.isWholeBuyMode(feeUnit);
    }

    /**
     * On success it sets serverTimeLoaded and restarts the current chapter from progress 0; on
     * failure it shows toast "201". Sequence: the first code 9 requests and replays, the second
     * shows a tip and clears the flag, and a third requests again.
     */
    private void loadServerTime() {
        if (serverTimeLoaded) {
            ToastUtil.showToast(R.string.read_open_failed_server_time_tips);
            AudioLog.info("loadServerTime, " + "之前成功设置过服务器时间，但是又被回调了");
            serverTimeLoaded = false;
            return;
        }
        AudioLog.info("loadServerTime, " + "开始请求");
        ToastUtil.requestServerTime(new ToastUtil.TimeSyncCallback() {
            @Override
            public void onResult(boolean result, long serverTime) {
                AudioLog.info("loadServerTime, " + (result ? "请求成功" : "请求失败"));
                if (result) {
                    serverTimeLoaded = true;
                    seekToProgress(0);
                } else {
                    AppUtil.showToast(ResourceUtil.getString(R.string.audio_play_error, "201"));
                }
            }
        }, false);
    }

    /**
     * Pauses the player, marks the UI stopped, then loads one of three asset clips. needFee true
     * always selects the fee clip, whatever the value of isFinish.
     */
    private void playGuideAudio(boolean needFee) {
        this.needFee = needFee;
        String path = "assets://audio/" + (needFee ? "guide_need_fee" : (isFinish ? "guide_list_end_all" : "guide_list_end_update"));
        player.pause();
        updatePlayState(false, false);
        player.load(path);
    }

    /**
     * Returns false unless the chapter already has both resourcePath and resourceId, which tells
     * startPlayback to order the resource. The stored speed is applied again after each play call.
     */
    private boolean seekToProgress(float progress) {
        if (currentChapter != null && !TextUtils.isEmpty(currentChapter.resourcePath) && !TextUtils.isEmpty(currentChapter.resourceId)) {
            String realPath = NetManager.getInstance().getAudioUrl(currentChapter.resourceId);
            player.play(realPath, currentChapter.resourcePath, progress);
            player.setSpeed(AudioLog.getSpeed());
            return true;
        }
        return false;
    }

    /**
     * Starts or updates the notification service with the previous/next availability, reports the
     * start, then registers the receiver once.
     */
    private void startService() {
        if (currentChapter == null) {
            return;
        }

        // 更新播放服务
        AudioService.start(bookName, currentChapter.audioId, coverUrl, false, hasPreviousChapter(), hasNextChapter());
        AudioLog.reportStart(coverUrl, isPlaying(), isPlayActive());
        registerReceiver2();
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver2() {
        if (receiver != null) {
            return;
        }
        // Handles the four "audio" actions. Only stop is not gated by isNetworkReady, and previous
        // and next do nothing at the ends of the list.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (PlaybackActions.playAction("audio").equals(action)) {
                    if (isNetworkReady()) {
                        return;
                    }
                    AudioPlayManager.this.togglePlayback();
                } else if (PlaybackActions.previousAction("audio").equals(action)) {
                    if (isNetworkReady()) {
                        return;
                    }
                    AudioChapter info = getPreviousChapter();
                    if (info != null) {
                        playChapter(bookId, info.chapterId);
                    }
                } else if (PlaybackActions.nextAction("audio").equals(action)) {
                    if (isNetworkReady()) {
                        return;
                    }
                    AudioChapter info = getNextChapter();
                    if (info != null) {
                        playChapter(bookId, info.chapterId);
                    }
                } else if (PlaybackActions.stopAction("audio").equals(action)) {
                    stop();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlaybackActions.playAction("audio"));
        filter.addAction(PlaybackActions.stopAction("audio"));
        filter.addAction(PlaybackActions.previousAction("audio"));
        filter.addAction(PlaybackActions.nextAction("audio"));
        // Registration errors are swallowed. receiver stays non-null, so no retry happens until
        // clearPlayback clears it.
        try {
            AppUtil.getContext().registerReceiver(receiver, filter);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 是否总是允许在4G下播放
     */
    private boolean isAlwaysPlayOn4G() {
        // The key includes the account id, so the "always" choice is stored per user.
        String key = "USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId();
        return PrefKeys.userPrefs.getBoolean(key, false);
    }

    /**
     * 判断在非Wifi状态，是否可以播放
     *
     * @param bookId_  小说id
     * @param chapterId_   章节id
     * @return 当前状态是否可以播放，true可以播放，false不能播放
     */
    private boolean confirmMobilePlay(final int bookId_, final int chapterId_) {
        // With no network at all it returns true without asking; later player errors then show the
        // network message in onError.
        if (NetUtil.isInvalid()) { // 如果没有网络
            return true;
        }

        // 非 wifi 状态下提示
        if (!NetUtil.isWifi() && !isAlwaysPlayOn4G() && !mobileDataConfirmed) {
            pauseCurrent();

            DialogBuilder dialogBuilder = AppUtil.newDialogBuilder();
            dialogBuilder.setCallback(new ConfirmCallback() {
                @Override
                public void onResult(int id, Object data) {
                    // id 11 saves the "always" preference and tracks action 1012, and id 12 sets
                    // only the process-wide flag; any other id leaves playback paused.
                    if (id == 11) {
                        String key = "USER_PLAY_AUDIO_IN_4G_NET_ALWAYS_" + UserHelper.getAccountId();
                        PrefKeys.userPrefs.putBoolean(key, true);
                        AudioPlayManager.this.playChapter(bookId_, chapterId_);
                        AppUtil.trackAction(1012);
                    } else if (id == 12) {
                        mobileDataConfirmed = true;
                        AudioPlayManager.this.playChapter(bookId_, chapterId_);
                    }
                }
            });
            dialogBuilder.showConfirm(
                    ResourceUtil.getString(R.string.audio_wifi_msg),
                    ResourceUtil.getString(R.string.audio_wifi_title),
                    ResourceUtil.getString(R.string.audio_wifi_once),
                    ResourceUtil.getString(R.string.audio_wifi_all),
                    true, true);
            return false;
        }
        return true;
    }

    /**
     * Dereferences currentChapter, so it needs the chapter that startPlayback sets just before
     * calling it. startTime marks when the order began, for the shelf check.
     */
    private void loadChapterAudio(float progress, boolean downloadFailed) {
        if (firstUnlockedChapter != -1) {
            FeeOrderHelper.setOrderMode(firstUnlockedChapter);
        }

        // 获取播放路径
        final long startTime = System.currentTimeMillis();
        // onResult routes codes to handlePlayError. isOrdering plays the fee guide, and
        // onDownloadReady stores the resolved resource and starts playback.
        FeeOrderHelper.orderChapterInternal(false, bookId, currentChapter.chapterId, isFeeRequired(), new FeeOrderHelper.OrderCallback() {
            @Override
            public void onResult(int errorCode) {
                handlePlayError(errorCode);
            }

            @Override
            public boolean isOrdering() {
                // 播放引导语
                playGuideAudio(true);

                // 是否当前界面，不是时更新按钮状态
                BaseFragment fragment = AppUtil.getCurrentFragment();
                // When this book's play screen is showing, the UI keeps its state and false is
                // returned; elsewhere the state is reset and true is returned.
                boolean currentUi = fragment instanceof AudioPlayFragment && ((AudioPlayFragment) fragment).isCurrentBook(bookId);
                if (!currentUi) {
                    updatePlayState(false, false);
                }

                return !currentUi;
            }

            @Override
            public void onDownloadReady(int chapterId, String filePath, String resourceId) {
                // 本章节已经切换，不进行后续，避免重复回调以及切换作品时回调
                if (currentChapter == null || currentChapter.chapterId != chapterId) {
                    handlePlayError(3);
                    return;
                }

                // 不在书架，加入书架
                if (!BookShelfRepository.isOnShelf(bookId)) {
                    // The book goes on the shelf only if it is not there yet and FeeOrderHelper
                    // reports an order placed since startTime; an add result of 1 notifies
                    // onOrderRequired.
                    if (FeeOrderHelper.isRecentlyOrdered(bookId, startTime)) {
                        int addResult = BookShelfRepository.updateReadingStatus(bookId, bookName, coverUrl, chapters != null ? chapters.size() : 0, false, false, 2);
                        if (addResult == 1 && listener != null) {
                            listener.onOrderRequired();
                        }
                    }
                }

                // Stored on the chapter object, so later seeks and replays of this chapter skip
                // ordering through seekToProgress.
                currentChapter.resourcePath = filePath;
                currentChapter.resourceId = resourceId;
                // 加载失败且未重试过时，重新播放一次
                if (!seekToProgress(progress) && !downloadFailed) {
                    startPlayback(bookId, currentChapter.chapterId, progress, true);
                }
            }
        }, false, true);
    }

    /**
     * 获取正在播放的书籍id
     *
     * @return 正在播放的书籍ID，没有正在播放的，返回0
     */
    public int getBookId() {
        return bookId;
    }

    /**
     * 获取指定书籍当前播放的小节ID
     *
     * @param bookId_ 指定书籍
     * @return 传入的书籍正在播放，返回当前章节ID，否则返回 -1
     */
    public int getChapterIdForBook(int bookId_) {
        // Returns -1 for any other book or when no chapter is loaded.
        if (bookId == bookId_ && currentChapter != null) {
            return currentChapter.chapterId;
        }
        return -1;
    }

    /**
     * 获取当前播放进度
     */
    public int getPlayPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 获取当前会话时间点
     */
    public int getSessionPosition() {
        return sessionInfo.getPosition();
    }

    /**
     * 获取播放时长
     */
    public int getPlayDuration() {
        return player.getDuration();
    }

    /**
     * 获取会话的时间描述
     */
    public String getSessionText() {
        return sessionInfo.getText();
    }

    /**
     * 获取下一个单集
     *
     * @return 播放队列中下一个单集，如果播放队列中没有单集
     * 或者没有下个单集，则返回 null
     */
    public AudioChapter getNextChapter() {
        // If currentChapter is not in the list, indexOf returns -1 and the result is null.
        if (currentChapter != null && chapters != null) {
            int currentIndex = chapters.indexOf(currentChapter);
            if (currentIndex >= 0 && currentIndex < chapters.size() - 1) {
                return chapters.get(currentIndex + 1);
            }
        }
        return null;
    }

    /**
     * 获取上一个单集
     *
     * @return 播放队列中上一个单集，如果播放队列中没有单集
     * 或者没有上个单集，则返回 null
     */
    public AudioChapter getPreviousChapter() {
        if (currentChapter != null && chapters != null) {
            int currentIndex = chapters.indexOf(currentChapter);
            // An index of 0 (first entry) and an index of -1 (not found) both give null.
            if (currentIndex <= 0) {
                return null;
            }
            return chapters.get(currentIndex - 1);
        }
        return null;
    }

    /**
     * 获取会话信息列表
     */
    public List<Pair<Integer, String>> getSessionEntries() {
        return sessionInfo.getEntries();
    }

    /**
     * 判断是否有当前单集
     *
     * @return true: 有当前单集, false: 没有当前单集
     */
    public boolean hasCurrentChapter() {
        return currentChapter != null;
    }

    /**
     * 判断当前播放队列是否存在下个单集
     *
     * @return true: 如果存在下一个播放的单集
     * false: 如果不存在下一个播放的单集
     */
    public boolean hasNextChapter() {
        return getNextChapter() != null;
    }

    /**
     * 判断当前播放队列是否存在上个单集
     *
     * @return true: 如果存在上一个播放的单集
     * false: 如果不存在上一个播放的单集
     */
    public boolean hasPreviousChapter() {
        return getPreviousChapter() != null;
    }

    /**
     * 获取指定单集ID和书ID是否为当前播放
     *
     * @param bookId_ 书籍ID
     * @param audioId 单集ID
     * @return true: 是当前播放，false: 不是当前播放单集
     */
    public boolean isCurrentChapter(int bookId_, int audioId) {
        return bookId == bookId_ && currentChapter != null && currentChapter.chapterId == audioId;
    }

    /**
     * 是否是当前播放的书籍
     *
     * @param bookId_ 传入的书籍id
     * @return true: 是当前播放的书籍, false: 不是当前播放的书籍
     */
    public boolean isCurrentBookLoaded(int bookId_) {
        return bookId == bookId_ && currentChapter != null;
    }

    /**
     * 播放器是否处于有效状态
     *
     * @return true: 有效状态
     * false: 无效状态
     */
    public boolean isPlayActive() {
        // State 2 counts as inactive, whatever isReady reports.
        return player.getState() != 2 && player.isReady();
    }

    /**
     * 指定单集是否为当前单集且播放器处于有效状态
     *
     * @param bookId_ 书籍ID
     * @param audioId 单集ID
     */
    public boolean isChapterActive(int bookId_, int audioId) {
        return isCurrentChapter(bookId_, audioId) && isPlayActive();
    }

    /**
     * 播放器是否处于空闲状态
     */
    public boolean isIdle() {
        return player.getState() == 0;
    }

    /**
     * 判断当前是否在播放状态
     *
     * @return true: 正在播放
     * false: 没有正在播放的单集
     */
    public boolean isPlaying() {
        // State 2 counts as not playing, even if the player reports that it is playing.
        return player.getState() != 2 && player.isPlaying();
    }

    /**
     * 判断指定的书籍的指定单集是否在播放
     *
     * @param bookId_ 书籍ID
     * @param audioId 单集ID
     */
    public boolean isChapterPlaying(int bookId_, int audioId) {
        return isCurrentChapter(bookId_, audioId) && isPlaying();
    }

    /**
     * Writes only when a chapter is loaded. JSONObject.put drops keys whose value is null, so
     * restoreGlobalInfo's optString reads missing names as empty strings.
     */
    public void saveGlobalInfo() {
        if (hasCurrentChapter()) {
            JSONObject root = new JSONObject();
            try {
                root.put("bookId", bookId);
                root.put("chapterId", currentChapter.chapterId);
                root.put("feeUnit", feeUnit);
                root.put("bookName", bookName);
                root.put("coverUrl", coverUrl);
                root.put("author", author);
                root.put("isFinish", isFinish);
            } catch (JSONException ignore) {
            }
            PrefKeys.systemNormalPrefs.putString("AUDIO_GLOBAL_INFO", root.toString());
        }
    }

    /**
     * Background transitions stop playback whenever a chapter is loaded. Foreground transitions
     * keep playback and save the global info.
     */
    public void onAppBackground() {
        // stop passes retainGlobal false, so going to the background also removes the saved global
        // info.
        if (currentChapter != null) {
            stop();
        }
    }

    public void onAppForeground() {
        if (currentChapter != null) {
            saveGlobalInfo();
        }
    }

    /**
     * Progress is saved before pausing, so the recorded position is the one where playback
     * stopped.
     */
    public void pauseCurrent() {
        if (currentChapter != null) {
            saveReadProgress(currentChapter.chapterId);
        }
        player.pause();
    }

    /**
     * 播放单集
     *
     * @param bookId_ 书籍ID
     * @param audioId 单集ID
     */
    public void playChapter(int bookId_, int audioId) {
        playChapterAt(bookId_, audioId, 0);
    }

    /**
     * 播放单集的某一进度， 0-1 之间的值，为0 表示从头播放
     *
     * @param bookId_  书籍ID
     * @param audioId  单集ID
     * @param progress 进度值，取值范围 0 - 1 之间
     */
    public void playChapterAt(int bookId_, int audioId, float progress) {
        // 当前章节已播放完毕时，播放下一章节
        int position = getPlayPosition();
        int duration = getPlayDuration();
        if (position > 0 && duration == position) {
            AudioChapter nextChapter = getNextChapter();
            if (nextChapter != null) {
                startPlayback(bookId, nextChapter.chapterId, progress, false);
                return;
            }
        }
        startPlayback(bookId_, audioId, progress, false);
    }

    /**
     * 播放指定的单集
     *
     * @param bookId_       书籍ID
     * @param chapterId     单集ID
     * @param progress      进度值，取值范围 0 - 1 之间
     * @param downloadFailed 是否为重试
     */
    public void startPlayback(int bookId_, int chapterId, float progress, boolean downloadFailed) {
        // Ids below 1 are ignored; handlePlayError also uses 0 to mean "no chapter".
        if (chapterId < 1) {
            return;
        }

        // This may pause and show a dialog, which later re-enters through playChapter with the
        // same ids.
        if (!confirmMobilePlay(bookId_, chapterId)) {
            return;
        }

        // 已是当前单集，直接继续播放
        if (isCurrentChapter(bookId_, chapterId) && !player.hasSource()) {
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }

        // 停止当前单集
        if (this.currentChapter != null && !player.hasSource()) {
            player.stop();
        }

        // 跨书时通知监听器
        if (bookId_ != this.bookId && listener != null) {
            listener.onChapterLoading();
        }

        // 非当前书籍，不进行播放
        if (bookId_ != bookId) {
            return;
        }

        // 设置并更新播放状态
        playingState = false;
        pauseFlag = true;
        updatePlayState(false, true);

        // 切换单集时通知监听器
        if (currentChapter != null && currentChapter.chapterId != chapterId) {
            notifyProgress(chapterId);
        }

        // Re-binds by id. An unknown id gets a new AudioChapter holding only chapterId, appended
        // to the end, so next and previous work relative to it.
        currentChapter = null;
        if (chapters != null) {
            for (AudioChapter item : chapters) {
                if (item.chapterId == chapterId) {
                    this.currentChapter = item;
                    break;
                }
            }
        } else {
            chapters = new ArrayList<>();
            firstUnlockedChapter = -1;
        }

        // 列表中没有该单集时，新建一个
        if (currentChapter == null) {
            currentChapter = new AudioChapter();
            currentChapter.chapterId = chapterId;

            // 补充到维护列表
            chapters.add(currentChapter);
        }

        // 记录阅读位置
        saveReadProgress(chapterId);

        // 更新播放服务
        startService();

        // 直接加载已经下载成功的音频资源
        if (seekToProgress(progress)) {
            return;
        }

        loadChapterAudio(progress, downloadFailed);
    }

    /**
     * 播放&暂停
     */
    public void togglePlayback() {
        if (currentChapter == null) {
            return;
        }

        // 切换到播放状态时，检测网络环境
        if (!player.isPlaying() && !confirmMobilePlay(bookId, currentChapter.chapterId)) {
            return;
        }

        // When hasSource() is true, the chapter is replayed through playChapter unless an order
        // screen for this book is showing. Otherwise playback is paused with progress saved, or
        // started.
        if (player.hasSource()) {
            // 重新播放当前单集
            BaseFragment fragment = AppUtil.getCurrentFragment();
            if (!(fragment instanceof AbsOrderFragment) || !((AbsOrderFragment) fragment).isCurrentBook(bookId)) {
                playChapter(bookId, currentChapter.chapterId);
            }
        } else if (player.isPlaying()) {
            pauseCurrent();
        } else {
            player.start();
        }
    }

    /**
     * 跳转到当前单集的指定位置
     *
     * @param millis 位置
     */
    public void seekTo(int millis) {
        // When idle it seeks directly. Otherwise it converts to a fraction; the 0.0001 keeps the
        // division from reaching zero when totalDuration is 0. With needFee true, totalDuration
        // 200000 and millis 50000, progress is about 0.25.
        if (isIdle()) {
            player.seek(millis);
        } else if (currentChapter != null) {
            seekToProgress(((needFee ? 0 : currentChapter.totalDuration) + millis) / (currentChapter.totalDuration + 0.0001f));
        }
    }

    /**
     * 按百分比拖动进度条
     *
     * @param progress 百分比，[0.0, 1.0]
     */
    public void seekToPercent(float progress) {
        if (isIdle()) {
            player.seekPercent(progress);
        } else if (currentChapter != null) {
            seekToProgress(progress);
        }
    }

    /**
     * 设置播放监听器
     *
     * @param listener 监听器
     */
    public void setListener(final AudioListener listener) {
        // Each call replaces the listener and installs a new session listener. onSessionStop
        // pauses, which saves progress, then forwards the ended event.
        this.listener = listener;
        sessionInfo.setListener(new SessionInfo.SessionListener() {
            @Override
            public void onSessionStop() {
                pauseCurrent();
                onSessionEnded();
            }

            @Override
            public void onSessionEnded() {
                if (AudioPlayManager.this.listener != null) {
                    AudioPlayManager.this.listener.onSessionEnded();
                }
            }
        });
    }

    /**
     * 设置书籍数据
     *
     * @param bookId_   书籍ID
     * @param bookName_ 书籍名字
     * @param coverUrl_ 书籍封面地址
     * @param author_    作者名字
     * @param feeUnit_  订购模式
     * @param chapters_ 单集数据列表
     * @param isFinish  是否完结
     */
    public void setBookInfo(int bookId_, String bookName_, String coverUrl_, String author_, int feeUnit_, List<AudioChapter> chapters_, boolean isFinish) {
        // Overwrites all metadata, then copies the chapters; with null values this is how
        // clearPlayback empties the state.
        this.bookId = bookId_;
        this.bookName = bookName_;
        this.coverUrl = coverUrl_;
        this.author = author_;
        this.feeUnit = feeUnit_;
        setChapters(chapters_, isFinish);
    }

    /**
     * 设置单集数据
     *
     * @param chapters 单集数据
     * @param isFinish 小说是否完结
     */
    public void setChapters(List<AudioChapter> chapters, boolean isFinish) {
        // 创建列表，保持独立，后期更新的时候不影响内部数据
        this.isFinish = isFinish;
        // Each entry is copied with the copy constructor. Null or empty input leaves chapters null
        // and firstUnlockedChapter at -1. Locked flags [true,false,false] on ids [5,6,7] give
        // firstUnlockedChapter 6.
        this.chapters = null;
        this.firstUnlockedChapter = -1;
        if (chapters != null && chapters.size() > 0) {
            this.chapters = new ArrayList<>(chapters.size());
            for (AudioChapter item : chapters) {
                this.chapters.add(new AudioChapter(item));
                if (!item.isLocked() && firstUnlockedChapter == -1) {
                    firstUnlockedChapter = item.chapterId;
                }
            }
        }

        // 重设当前章节
        if (currentChapter != null) {
            // currentChapter is re-pointed to the copy with the same id, or set to null when the
            // new list lacks that id.
            int chapterId = currentChapter.chapterId;
            currentChapter = null;
            if (this.chapters != null) {
                for (AudioChapter item : this.chapters) {
                    if (item.chapterId == chapterId) {
                        currentChapter = item;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // Speeds that AudioLog rejects are ignored, and the player keeps its current speed.
        if (AudioLog.isValidSpeed(speed)) {
            player.setSpeed(speed);
        }
    }

    /**
     * 设置播放会话时间。
     *
     * @param newPlayTime 限制的时间
     */
    public void setSessionLimit(int newPlayTime) {
        sessionInfo.setLimit(newPlayTime);
    }

    /**
     * 恢复上次保存的播放信息
     */
    public void restoreGlobalInfo() {
        // Only state is restored here, not playback. Missing ints read as 0, and chapters come
        // from AudioManager.getChapters.
        String info = PrefKeys.systemNormalPrefs.getString("AUDIO_GLOBAL_INFO", null);
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject root = new JSONObject(info);
                int bookId = root.optInt("bookId");
                int chapterId = root.optInt("chapterId");
                List<AudioChapter> list = AudioManager.getChapters(bookId);
                AudioPlayManager.this.setBookInfo(bookId, root.optString("bookName"), root.optString("coverUrl"),
                        root.optString("author"), root.optInt("feeUnit"), list, root.optBoolean("isFinish"));
                if (chapters != null) {
                    for (AudioChapter item : chapters) {
                        if (item.chapterId == chapterId) {
                            currentChapter = item;
                            break;
                        }
                    }
                }
                // If the saved chapter is not found, the whole state is reset to empty, so a stale
                // record never leaves a half-set book.
                if (currentChapter == null) {
                    setBookInfo(0, null, null, null, 0, null, false);
                } else {
                    AudioLog.reportPlay(false, 1, coverUrl, false, false);
                }
            } catch (JSONException e) {
                // 异常后清除，不缓存
                PrefKeys.systemNormalPrefs.remove("AUDIO_GLOBAL_INFO");
            }
        }
    }

    /**
     * 保存阅读进度
     *
     * @param chapterId 单集ID
     */
    public void saveReadProgress(int chapterId) {
        // Only books on the shelf are updated. The index is 1-based: for ids [10,11,12], chapter
        // 11 gives 2, and a missing id gives 0.
        if (BookShelfRepository.isOnShelf(bookId)) {
            BookShelf shelf = BookShelfRepository.getShelf(bookId);
            if (shelf != null) {
                // 更新最近阅读时间
                shelf.latestReadingTime = System.currentTimeMillis();

                // 计算当前章节序号，从 1 开始
                boolean found = false;
                int chapterIndex = 0;
                if (chapters != null && chapters.size() > 0) {
                    for (AudioChapter item : chapters) {
                        chapterIndex++;
                        if (item.chapterId == chapterId) {
                            found = true;
                            break;
                        }
                    }
                    // Records the last chapter id and the chapter count from the current list.
                    shelf.int_extra_params2 = chapters.get(chapters.size() - 1).chapterId;
                    shelf.totalChapterCount = chapters.size();
                }

                shelf.currentChapterCount = found ? chapterIndex : 0;

                // 更新书籍的阅读进度
                int totalDuration = getPlayDuration();
                int currentPosition = getPlayPosition();
                if (totalDuration > 0 && currentPosition > 0) {
                    // The percent is truncated to an integer. For book 7, chapter 11, position
                    // 30000 of 120000: 25, stored as "7#11#25#25".
                    int progress = currentPosition * 100 / totalDuration;
                    shelf.readPosition = bookId + "#" + chapterId + "#" + progress + "#" + progress;
                } else {
                    shelf.readPosition = bookId + "#" + chapterId + "#" + 0 + "#" + 0;
                }

                shelf.int_extra_params1 = 0;
                BookShelfRepository.updateShelf(shelf);
                ShelfSyncHelper.notifyChanged();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        clearPlayback(false);
    }

    /**
     * 清空当前播放列表以及释放播放器
     *
     * @param retainGlobal 是否保留全局缓存
     */
    public void clearPlayback(boolean retainGlobal) {
        // 清空非书架书籍缓存
        if (!BookShelfRepository.isOnShelf(bookId)) {
            // This runs before setBookInfo clears bookId, so the cache of the right book is
            // released.
            AudioManager.releaseBook(bookId);
        }

        // 记录阅读位置
        if (currentChapter != null) {
            // Saved before player.reset(), which would otherwise lose the position used for the
            // percent.
            saveReadProgress(currentChapter.chapterId);
        }

        player.reset();

        sessionInfo.clearSession();
        setBookInfo(0, null, null, null, 0, null, false);
        currentChapter = null;

        // 不保留时清除全局信息
        if (!retainGlobal) {
            PrefKeys.systemNormalPrefs.remove("AUDIO_GLOBAL_INFO");
        }

        // 注销广播接收器
        try {
            // Unregister errors are swallowed, for example when the receiver was never registered.
            AppUtil.getContext().unregisterReceiver(receiver);
        } catch (Throwable ignore) {
        }
        receiver = null;

        // currentChapter is null here, so this call does not update the notification; the service
        // is stopped explicitly right after.
        updatePlayState(false, false);
        AudioService.stopForegroundService();
        AudioLog.reportStop();
    }

    public Triple<String, String, String> getPlaybackInfo() {
        // All three values are null after clearPlayback.
        return new Triple<>(bookName, author, coverUrl);
    }

    public int getPlayerState() {
        return player.getPlayerStatus();
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
