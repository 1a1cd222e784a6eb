/*
 * Keeps one ChapterTailBean per chapter in a sparse array, creating entries on demand. It fetches
 * chapter-end data and urge counts from the network, merges them into the bean, and reports each
 * change through onChapterUpdated so the caller can lay out and draw again. Layout, drawing and
 * hit testing are handed to one ChapterEndPanel that reads the same beans. The first non-empty
 * ugcId from a response is kept and passed to drawing and touch handling. The urge action plays a
 * PAG animation and commits the urge only if the chapter's bean is not already marked committed.
 */
package reader.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.view.BookNotifySwitchLayout;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;

import app.chapter.ChapterTailBean;
import app.chapter.ReadStyle;
import presenter.ReadingPresenter;

import network.ApiCallback;
import app.net.JsonCallback;
import app.net.NetManager;

import http.RequestParams;

import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGView;


import app.router.ToastUtil;

import app.api.ApiUrls;

import login.LoginChecker;

/**
 * 阅读页里的章末区域控制器。
 *
 * <p>按章节维护章尾数据（作者特征、评论、催更信息），负责发起请求，
 * 绘制和点击命中交给 {@link ChapterEndPanel}，数据变化通过 {@link ChapterEndListener} 回调。</p>
 */
public class ChapterEndController {
    public final int bookId;
    /**
     * Keyed by chapter id; the methods that take pagePos use the same key. Entries are only ever
     * added here.
     */
    public final SparseArray<ChapterTailBean> chapterStates = new SparseArray<>();

    @Nullable
    public final ChapterEndListener listener;

    public final Context context;
    public final ReadingPresenter host;
    public final BookNotifySwitchLayout notifyLayout;
    public final PAGView urgeAnimation;

    public final ChapterEndPanel panel;
    /**
     * Set from the first successful response whose author data yields a non-empty id, and not
     * replaced after that. When it is non-empty, draw passes hasCard as true.
     */
    public String ugcId;

    public ChapterEndController(ReadingPresenter host, @Nullable ChapterEndListener listener,
                                PAGView urgeAnimation,
                                BookNotifySwitchLayout notifyLayout) {
        this.host = host;
        this.bookId = host.bookId;
        this.listener = listener;
        this.urgeAnimation = urgeAnimation;
        this.notifyLayout = notifyLayout;
        // The host's view must already exist when this runs, because the context is taken from it.
        this.context = host.getView().getContext();
        this.panel = new ChapterEndPanel(context);
    }

    /**
     * Uses getChapterState, so a bean always exists here; a null result therefore means only that
     * padding left no content width.
     */
    public Pair<Boolean, int[]> layoutChapterEnd(int pagePos, int contentWidth,
                                                 int horizontalPadding) {
        return panel.layoutItems(getChapterState(pagePos), contentWidth, horizontalPadding);
    }

    public void drawChapterEnd(Canvas canvas, int pagePos,
                               boolean showTopSpacing, int startEvent, int endEvent,
                               boolean showBottomSpacing) {
        // Unlike layout, this does not create a bean, so nothing is drawn for a chapter until a
        // bean has been created for it.
        ChapterTailBean chapterTailBean = chapterStates.get(pagePos);
        panel.draw(canvas, chapterTailBean, showTopSpacing,
                startEvent, endEvent, showBottomSpacing, !TextUtils.isEmpty(ugcId));
    }

    /**
     * Returns the cached bean, or creates and stores a new one, so repeated calls for one chapter
     * share a single object.
     */
    public ChapterTailBean getChapterState(int pagePos) {
        ChapterTailBean state = chapterStates.get(pagePos);
        if (state == null) {
            state = createState(pagePos);
            chapterStates.put(pagePos, state);
        }
        return state;
    }

    public void updateColors(boolean nightMode) {
        panel.updateTheme(nightMode, host == null ? null : host.readSettings);
    }

    /**
     * Setting the listener also starts the footer avatar load, which does nothing if an avatar has
     * already loaded.
     */
    public void loadChapterData(int chapterId, boolean loadUrgeInfo) {
        panel.setListener(listener);
        ChapterTailBean state = chapterStates.get(chapterId);
        if (state == null) {
            state = createState(chapterId);
            chapterStates.put(chapterId, state);
        }

        // Main chapter-end data is fetched again once the stored expiry time has passed. Expiry is
        // moved forward only after a response parses successfully.
        if (state.expireTimestamp <= System.currentTimeMillis()) {
            loadChapterEndData(chapterId);
        }
        // The urge count is refreshed under its own expiry check, and only when the caller asks
        // for it.
        if (loadUrgeInfo && state.isExpired()) {
            loadUrgeInfo(chapterId);
        }
    }

    public void setNightMode(boolean nightMode) {
        panel.applyNightMode(nightMode);
    }

    public void setContentSize(int width, int height) {
        panel.setContentSize(width, height);
    }

    public boolean onTouchEvent(int pagePos, boolean showTopSpacing,
                                int startEvent, int endEvent,
                                MotionEvent event, boolean nightMode,
                                ThemeSettings settings) {
        ChapterTailBean chapterTailBean = chapterStates.get(pagePos);
        return panel.handleTouch(pagePos, showTopSpacing, startEvent, endEvent, listener, chapterTailBean,
                event, nightMode, ugcId, settings);
    }

    public void refreshAvatar() {
        panel.resetAvatar(listener);
    }

    /**
     * Applies n as a delta to ugcCount and clamps the result at zero; for example, a count of 3
     * with n = -5 becomes 0. A new bean starts at max(0, n).
     */
    public void setUrgeCount(int chapterId, int resultCode, Intent data, int n) {
        ChapterTailBean state = chapterStates.get(chapterId);
        if (state == null) {
            state = createState(chapterId);
            state.tailInfo.ugcCount = Math.max(0, n);
            chapterStates.put(chapterId, state);
        } else {
            state.tailInfo.ugcCount = Math.max(0, state.tailInfo.ugcCount + n);
        }

        if (listener != null) {
            listener.onChapterUpdated(chapterId, false);
        }
    }

    public void updateLayoutPositions(int currentLayoutPosition, int[] positions) {
        ChapterTailBean chapterTailBean = chapterStates.get(currentLayoutPosition);
        if (chapterTailBean != null) {
            // Vote selection is updated only for a chapter that already has a bean; nothing is
            // created here.
            chapterTailBean.authorInfo.updateVoteSelection(
                    currentLayoutPosition,
                    positions,
                    listener);
        }
    }

    /**
     * 创建章尾状态对象。
     */
    private ChapterTailBean createState(int chapterId) {
        return new ChapterTailBean(bookId, chapterId, context);
    }

    /**
     * 拉取章尾主接口数据。
     * 成功后会更新作者特征和评论数据。
     */
    private void loadChapterEndData(int pagePos) {
        ReadEngineHelper.logInfo("获取章尾数据, 开始");
        NetManager.getInstance().request(ApiUrls.CHAPTER_END, new JsonCallback<JSONObject>("ReadEngine") {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The bean is looked up again at response time, and recreated if missing, so the
                // result always lands on the entry stored under this key.
                ChapterTailBean chapterTailBean = chapterStates.get(pagePos);
                if (chapterTailBean == null) {
                    chapterTailBean = createState(pagePos);
                    chapterStates.put(pagePos, chapterTailBean);
                }

                // This is marked only after parsing succeeds, so a response whose parsing throws
                // is fetched again next time.
                try {
                    // The author section parses its part and returns a ugc id, which is kept only
                    // while the controller has none yet.
                    String ugcId = chapterTailBean.authorInfo.update(data, listener);
                    if (TextUtils.isEmpty(ChapterEndController.this.ugcId)) {
                        ChapterEndController.this.ugcId = ugcId;
                    }

                    chapterTailBean.tailInfo.update(data);
                    chapterTailBean.refreshExpire();
                    if (listener != null) {
                        // true tells the listener that this update came from the full chapter-end
                        // response.
                        listener.onChapterUpdated(pagePos, true);
                    }
                } catch (Exception e) {
                    ReadEngineHelper.logInfo("获取章尾数据, 解析失败, " + e.getMessage());
                }

                // Logged whether or not parsing succeeded.
                ReadEngineHelper.logInfo("获取章评数+热门章评, 成功, " + chapterTailBean);
            }
        }, RequestParams.param("bookId", String.valueOf(bookId)),
                RequestParams.param("chapterId", String.valueOf(pagePos)));
    }

    /**
     * 只刷新催更数，不重拉整个章尾数据。
     */
    private void loadUrgeInfo(int pagePos) {
        LogUtil.i("获取催更信息, 开始");
        NetManager.getInstance().request(ApiUrls.URGE_INFO, new JsonCallback<JSONObject>("ReadEngine") {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                ChapterTailBean chapterTailBean = chapterStates.get(pagePos);
                if (chapterTailBean == null) {
                    chapterTailBean = createState(pagePos);
                    chapterStates.put(pagePos, chapterTailBean);
                }

                // optInt and optBoolean fall back to 0 and false, so a response without these
                // fields resets the count and the committed flag.
                chapterTailBean.tailInfo.urgeCount = data.optInt("count");
                chapterTailBean.tailInfo.urgeCommitted = data.optBoolean("isCommit");

                if (listener != null) {
                    listener.onChapterUpdated(pagePos, false);
                }
                LogUtil.i("获取催更信息, 成功, count=" + chapterTailBean.tailInfo.urgeCount + ", hasCommit=" +
                        chapterTailBean.tailInfo.urgeCommitted);
            }
        }, RequestParams.param("bookId", String.valueOf(bookId)),
                RequestParams.param("chapterId", String.valueOf(pagePos)));
    }

    /**
     * 催更：播放催更动画，本章未提交过时再提交催更请求。
     * */
    public void requestUrgeChapter(int chapterId) {
        // Without a login, nothing happens at all, neither the animation nor the request.
        if (!LoginChecker.checkLogin()) {
            return;
        }

        ReadEngineHelper.reportFunctionClick(bookId, "章尾催更");
        if (urgeAnimation != null) { // 播放催更动画
            Object currentTheme = urgeAnimation.getTag();
            boolean isNight = ReadSettings.isNightMode();
            // The view tag records which composition is loaded: 1 for day, 2 for night. A tag of 2
            // in night mode keeps it, while a tag of 1 in night mode, or no Integer tag, forces a
            // reload.
            boolean needReload = !(currentTheme instanceof Integer) ||
                    !(((Integer) currentTheme == 2 && isNight) ||
                            ((Integer) currentTheme == 1 && !isNight));
            if (needReload) {
                PAGFile composition = null;
                ReadStyle readStyle =
                        host.readSettings == null ? null : host.readSettings.readStyle;
                // A composition path from the reading style for the current theme wins; otherwise
                // the bundled day or night asset is used.
                if (readStyle != null) {
                    if (isNight && !TextUtils.isEmpty(readStyle.nightUrgeAnim)) {
                        composition = PAGFile.Load(readStyle.nightUrgeAnim);
                    } else if (!isNight && !TextUtils.isEmpty(readStyle.urgeAnim)) {
                        composition = PAGFile.Load(readStyle.urgeAnim);
                    }
                }
                if (composition == null) {
                    composition = PAGFile.Load(ToastUtil.getAppContext().getAssets(),
                            isNight ? "pag/reading/cuigeng-night.pag" : "pag/reading/cuigeng.pag");
                }
                LogUtil.i("催更动画, 设置动画");
                urgeAnimation.setComposition(composition);
                urgeAnimation.setTag(isNight ? 2 : 1);
            }
            // When the animator switch is off, a success toast replaces the animation.
            if (ReadSettings.isParagraphAnimatorSwitch()) {
                urgeAnimation.setVisibility(View.VISIBLE);
                urgeAnimation.setProgress(0);
                urgeAnimation.flush();
                urgeAnimation.play();
            } else {
                ToastUtil.show(ResourceUtil.getString(
                        R.string.read_urge_success));
            }

            // The notification prompt is reached only inside this animation branch, so it never
            // shows when urgeAnimation is null.
            if (!host.notifyDisabled && !host.isNotifyOn()) {
                notifyLayout.show();
            }
        }

        ChapterTailBean chapterTailBean = chapterStates.get(chapterId);
        // The local committed flag is the only guard against duplicates, so a chapter without a
        // bean always sends the commit.
        boolean hasCommit = chapterTailBean != null && chapterTailBean.tailInfo.urgeCommitted;
        if (hasCommit) {
            LogUtil.i("已经催更, 返回");
            return;
        }

        LogUtil.i("提交催更, 开始");
        String failedMessage = ResourceUtil.getString(R.string.read_urge_failed);
        NetManager.getInstance().request(ApiUrls.URGE_COMMIT, new ApiCallback<Object>(failedMessage,
                ReadSettings.isNightMode()) {
                    @Override
                    public void onSuccess(Object obj, boolean isCache) {
                        ToastUtil.show(ResourceUtil.getString(
                                R.string.read_urge_success));
                        ChapterTailBean chapterTailBean = chapterStates.get(chapterId);
                        if (chapterTailBean == null) {
                            chapterTailBean = createState(chapterId);
                            chapterStates.put(chapterId, chapterTailBean);
                        }
                        // For an expired bean, the count comes from the response's "data" field,
                        // falling back to 1 if the field is missing or the body fails to parse.
                        // Otherwise the local count is incremented by one.
                        if (chapterTailBean.isExpired()) {
                            try {
                                chapterTailBean.tailInfo.urgeCount = new JSONObject(obj.toString()).optInt("data", 1);
                            } catch (Exception e) {
                                chapterTailBean.tailInfo.urgeCount = 1;
                            }
                        } else {
                            chapterTailBean.tailInfo.urgeCount++;
                        }
                        chapterTailBean.tailInfo.urgeCommitted = true;

                        if (listener != null) {
                            listener.onChapterUpdated(chapterId, false);
                        }
                    }
                },
                RequestParams.param("bookId", String.valueOf(bookId)),
                RequestParams.param("chapterId", String.valueOf(chapterId)));
    }

    /**
     * Callbacks from the chapter-end area. onChapterUpdated gets true only after the full
     * chapter-end response. The avatar load in ChapterUgcPanel calls it with chapter id -1.
     */
    public interface ChapterEndListener {
        void onRewardClick(int chapterId);

        void onCommentCountChanged(int chapterId, boolean increased);

        void onChapterUpdated(int chapterId, boolean receivedUgcInfo);

        void onRefresh();

        void onUgcClick(int chapterId);

        void onUgcSubmit(int chapterId, String id);

        void onChapterEndShow(int chapterId);
    }
}
