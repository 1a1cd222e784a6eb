/*
 * Drives the reading menu's bottom tab bar: catalogue, night mode, listen and settings, plus buy
 * and one-tap download while the catalogue is open. One click listener dispatches to toggle
 * methods that swap which tabs are visible and report the new state through MenuTabListener. The
 * catalogue and setting tabs keep their open state in their animated icons' reversed flag rather
 * than in fields. Downloading happens in two steps: prepareDownload scans the catalogue list for a
 * start chapter and a chapter count and subscribes a progress listener, and a later download click
 * hands those values to DownloadManager. The downloading, finished and cancelled flags are shared
 * between the click handler, the progress callbacks and the download result.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.widget.ReadSkinThemeLinearLayout;
import com.dralaro.reader.sdk.pag.PAGViewWithReverse;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.ReadingPresenter;

import engine.ReadContext;

import java.util.List;

import reader.overlay.ReadEngineHelper;
import reader.overlay.ReadSettings;

import download.DownloadManager;

import task.DownloadListener;

import app.list.ListItem;


import app.router.ToastUtil;

import catalog.ChapterItem;

import app.analytics.FeeOrderHelper;

public class MenuBottomTabLayout extends ReadSkinThemeLinearLayout {

    public ViewGroup ttsItem;
    public ViewGroup settingItem;
    public ViewGroup buyItem;
    public ViewGroup downloadItem;
    public TextView catalogueDesc;
    public PAGViewWithReverse catalogueIcon;
    public PAGViewWithReverse nightModeIcon;
    public TextView nightModeDesc;
    public PAGViewWithReverse settingIcon;
    public ImageView downloadIcon;
    public TextView downloadDesc;

    /**
     * True from a download click until the result callback, or as reported by
     * DownloadManager.observe. While it is set, download clicks are ignored.
     */
    public boolean downloading;
    /**
     * Once true, the label stays at the finished text and further download clicks only show a tip.
     */
    public boolean downloadFinished;
    /**
     * Set by cancelDownload and cleared by prepareDownload. While set, it stops progress callbacks
     * and the failure handler from changing the label.
     */
    public boolean downloadCancelled;
    /**
     * First chapter id to download. It equals the current chapter id when no uncached chapter
     * follows the current one.
     */
    public int startIndex;
    /**
     * Number of non-excluded chapters, from startIndex onward, that the download request asks for.
     */
    public int pendingCount;
    public ReadContext readInfo;
    public MenuTabListener listener;
    public ReadingPresenter bookInfo;

    public MenuBottomTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public MenuBottomTabLayout(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public MenuBottomTabLayout(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }

    public MenuBottomTabLayout(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.read_menu_bottom_tab, this);

        ViewGroup catalogueItem = view.findViewById(R.id.menu_main_tab_catalogue_item);
        catalogueItem.setOnClickListener(clickListener);
        catalogueIcon = catalogueItem.findViewById(R.id.menu_main_tab_catalogue_icon);
        catalogueDesc = catalogueItem.findViewById(R.id.menu_main_tab_catalogue_desc);

        ViewGroup nightModeItem = view.findViewById(R.id.menu_main_tab_yejian_item);
        nightModeItem.setOnClickListener(clickListener);
        nightModeIcon = nightModeItem.findViewById(R.id.menu_main_tab_yejian_icon);
        nightModeDesc = nightModeItem.findViewById(R.id.menu_main_tab_yejian_desc);

        ttsItem = view.findViewById(R.id.menu_main_tab_tts_item);
        ttsItem.setOnClickListener(clickListener);

        settingItem = view.findViewById(R.id.menu_main_tab_setting_item);
        settingItem.setOnClickListener(clickListener);
        settingIcon = settingItem.findViewById(R.id.menu_main_tab_setting_icon);

        buyItem = view.findViewById(R.id.menu_main_tab_buy_item);
        buyItem.setOnClickListener(clickListener);

        downloadItem = view.findViewById(R.id.menu_main_tab_download_item);
        downloadItem.setOnClickListener(clickListener);
        downloadIcon = downloadItem.findViewById(R.id.menu_main_tab_download_icon);
        downloadDesc = downloadItem.findViewById(R.id.menu_main_tab_download_desc);
    }

    /**
     * Loads the three animated icons from assets and tints the catalogue and setting icons for the
     * current night state. The night icon is not tinted here.
     */
    private void loadIcons() {
        catalogueIcon.loadFile("pag/reading/menu-icon-liebiao-guanbi.pag");
        nightModeIcon.loadFile("pag/reading/menu-icon-yejian.pag");
        settingIcon.loadFile("pag/reading/menu-icon-setting.pag");
        updateIconColor(ToastUtil.isNightMode());
    }

    private void updateIconColor(boolean night) {
        int color = ResourceUtil.getColor(night ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        catalogueIcon.tintColor(color);
        settingIcon.tintColor(color);
    }

    private void toggleNightMode() {
        // 播放动画
        nightModeIcon.play();
        // 设置夜间/日间模式
        boolean night = !ReadSettings.isNightMode();
        // Writes the flipped mode to the global settings and copies it into the reading context.
        // The label then names the mode a further click would switch to, so night mode shows the
        // day-mode text.
        ReadSettings.setNightMode(night);
        if (readInfo != null) {
            readInfo.setNightMode(night);
        }
        // 刷新文案
        nightModeDesc.setText(night ? R.string.read_menu_day_mode : R.string.read_menu_night_mode);
        // 通知回调层
        if (listener != null) {
            listener.onNightModeChanged(night);
        }
        // 埋点
        ReadEngineHelper.reportFunctionClick(getReadInfoId(), night ? "夜间模式" : "日间模式");
    }

    public void bind(ReadingPresenter bookInfo, ReadContext readInfo, MenuTabListener listener) {
        // The icons are reloaded on every bind.
        loadIcons();
        this.readInfo = readInfo;
        this.listener = listener;
        this.bookInfo = bookInfo;
        applySettings(bookInfo == null ? null : bookInfo.skinInfo);
    }

    public void showDefaultTabs() {
        pauseSettingAnim();
        updateCatalogueText();
        ttsItem.setVisibility(VISIBLE);
        settingItem.setVisibility(VISIBLE);
        buyItem.setVisibility(GONE);
        downloadItem.setVisibility(GONE);
    }

    /**
     * Counting begins only after the current chapter has been passed in the list, unless the
     * current chapter is special, in which case it starts at the first item. The first uncached
     * chapter met while counting becomes startIndex. From then on each non-excluded chapter,
     * including that one, adds to pendingCount. Example: current chapter 5, list 1 to 10, chapters
     * 6 and 7 cached, none excluded. Chapters 6 and 7 are skipped, 8 becomes startIndex, and 8, 9
     * and 10 give a pendingCount of 3.
     */
    public void prepareDownload(@NonNull BasePageRecyclerView recyclerView) {
        downloadCancelled = false;
        pendingCount = 0;
        int currentChapterIndex = readInfo != null ? readInfo.getChapterId() : 0;
        startIndex = currentChapterIndex;

        List<ListItem> list = recyclerView.getItems();
        if (list != null) {
            boolean isRead = ReadContext.isSpecialChapter(currentChapterIndex);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Every item is cast to ChapterItem, so the list must hold only catalogue
                // chapters.
                ChapterItem item = (ChapterItem) list.get(i);
                // 当前章节之后第一个未缓存的章节作为起始章节
                if (isRead && startIndex == currentChapterIndex && !item.cached) {
                    startIndex = item.chapterId;
                }
                // 统计起始章节之后未排除的章节数量
                if (isRead && startIndex > currentChapterIndex && !item.excluded) {
                    pendingCount++;
                }
                // 当前章节之后的章节才参与统计
                if (item.chapterId == currentChapterIndex) {
                    isRead = true;
                }
            }
        }

        // 没有找到未缓存的章节时视为已全部下载
        downloadFinished = startIndex == currentChapterIndex;
        updateDownloadProgress(0.0f);

        if (!downloadFinished) {
            // Stored in a field so that startDownload can pass the same listener to
            // DownloadManager.
            downloadProgressListener = (chapterId, downloadSize, totalSize) -> {
                if (downloadCancelled) {
                    return;
                }

                // A downloaded size equal to the total counts as complete. Otherwise the ratio is
                // used, with the total raised to at least 1 so it never divides by zero. Example:
                // 3 of 8 gives 0.375, shown as 37 percent.
                updateDownloadProgress(downloadSize == totalSize ? 1.0f : (float) downloadSize / Math.max(1, totalSize));

                // Progress still updates the label, but chapters before the start are not looked
                // up in the list.
                if (chapterId < startIndex) {
                    return;
                }

                List<ListItem> items = recyclerView.getItems();
                if (items == null) {
                    return;
                }

                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ChapterItem chapterItem = (ChapterItem) items.get(i);
                    if (chapterId == chapterItem.chapterId) {
                        // The cached flag is read again from the engine, and the row is redrawn
                        // only when the flag changed. The search stops at the first matching
                        // chapter.
                        boolean cached = ReadEngineHelper.isChapterCached(getReadInfoId(), chapterItem.chapterId);
                        if (chapterItem.cached != cached) {
                            chapterItem.cached = cached;
                            recyclerView.getRecyclerView().getAdapter().notifyItemChanged(i);
                        }
                        break;
                    }
                }
            };
            // observe reports whether a download for this book is already running; if so, download
            // clicks are ignored.
            downloading = DownloadManager.observe(getReadInfoId(), downloadProgressListener);
        }
    }

    /**
     * Affects only the download entry, its icon and its text. The buy entry is handled in
     * toggleCatalogue.
     */
    public void setItemsEnabled(boolean enabled) {
        downloadItem.setEnabled(enabled);
        downloadIcon.setEnabled(enabled);
        downloadDesc.setEnabled(enabled);
    }

    // 目录动画
    public void toggleCatalogue() {
        // An open settings icon is reset first. The catalogue state is then read from the
        // catalogue icon's reversed flag after it plays.
        if (settingIcon.isReversed()) {
            pauseSettingAnim();
        }
        catalogueIcon.play();
        boolean showCatalogue = catalogueIcon.isReversed();
        catalogueDesc.setText(showCatalogue ? R.string.read_menu_close : R.string.read_menu_catalogue);

        // When the catalogue is open, the row swaps listen and settings for buy and download;
        // closing it swaps them back.
        if (showCatalogue) {
            ttsItem.setVisibility(GONE);
            settingItem.setVisibility(GONE);
            buyItem.setVisibility(VISIBLE);

            boolean isAd = false;
            if (bookInfo != null) {
                // Buying is disabled when the book is ad-unlocked and this book id is in ad mode.
                // With no presenter, buying stays enabled.
                isAd = bookInfo.isAdUnlock() && FeeOrderHelper.isAdMode(getReadInfoId());
            }
            buyItem.setEnabled(!isAd);
            // Each direct child is disabled as well, so its state styling follows the item.
            for (int i = buyItem.getChildCount() - 1; i >= 0; i--) {
                buyItem.getChildAt(i).setEnabled(!isAd);
            }
            downloadItem.setVisibility(VISIBLE);
        } else {
            ttsItem.setVisibility(VISIBLE);
            settingItem.setVisibility(VISIBLE);
            buyItem.setVisibility(GONE);
            downloadItem.setVisibility(GONE);
        }

        if (listener != null) {
            listener.onCatalogueToggled(showCatalogue);
        }
    }

    private void updateCatalogueText() {
        catalogueIcon.reset();
        // The label is taken from the icon's reversed flag after the reset rather than set
        // directly.
        catalogueDesc.setText(catalogueIcon.isReversed() ? R.string.read_menu_close : R.string.read_menu_catalogue);
    }

    // 设置动画
    private void toggleSetting() {
        if (catalogueIcon.isReversed()) {
            // An open catalogue has its icon and label reset first. The listener then gets the
            // settings icon's reversed flag as the open state.
            updateCatalogueText();
        }
        settingIcon.play();
        if (listener != null) {
            listener.onSettingToggled(settingIcon.isReversed());
        }
    }

    private void pauseSettingAnim() {
        settingIcon.reset();
    }

    public String progressFormat = null;
    private void startDownload() {
        // With no network, a toast is shown and no flags or labels change.
        if (NetUtil.isInvalid()) {
            ToastUtil.show(R.string.common_net_error);
            return;
        }

        ReadEngineHelper.reportFunctionClick(getReadInfoId(), "一键下载");
        ToastUtil.sendEvent(102);
        // Set before the request so that further clicks are ignored until the result callback
        // clears it.
        downloading = true;
        DownloadListener listener = (task, result, data) -> {
            downloading = false;
            if (!result) {
                ToastUtil.show(R.string.read_download_all_failed);
                // On failure, the label returns to the download text only if the download was not
                // cancelled.
                if (!downloadCancelled) {
                    updateDownloadProgress(0.0f);
                }
            }
        };
        updateDownloadProgress(0.0f);
        // Uses the startIndex, pendingCount and progress listener set by prepareDownload, so
        // prepareDownload must run first.
        DownloadManager.download(getReadInfoId(), startIndex, pendingCount, listener
            , downloadProgressListener);
    }

    /**
     * 刷新下载进度文案
     */
    private void updateDownloadProgress(float progress) {
        ReadEngineHelper.logInfo("一键下载, progress=" + progress);

        String value;
        // 0%为“下载”
        if (progress == 0) {
            value = ResourceUtil.getString(R.string.read_download_download);
        } else if (progress >= 1.0f) {
            // The finished text is applied once. Later full-progress reports return without
            // touching the label.
            if (downloadFinished) {
                return;
            }
            downloadFinished = true;
            // 100%为“完成”
            value = ResourceUtil.getString(R.string.read_download_finish);
        } else {
            // 不为0%且不为100%，则显示进度百分比
            int p = (int) (progress * 100);
            // 进度超过99，设置为99
            if (p > 99) {
                // Capping at 99 keeps 100 percent for the finished text.
                p = 99;
            }
            // 缓存格式化字符串
            if (progressFormat == null) {
                // The format string is fetched once and reused for later updates.
                progressFormat = ResourceUtil.getString(R.string.read_download_progress_format);
            }
            value = String.format(progressFormat, p);
        }

        downloadDesc.setText(value);
    }

    public final ClickUtil.OnAvoidQuickClickListener clickListener = new ClickUtil.OnAvoidQuickClickListener() {
        @Override
        public void onAvoidQuickClick(View v) {
            int id = v.getId();

            if (id == R.id.menu_main_tab_catalogue_item) {
                toggleCatalogue();
            } else if (id == R.id.menu_main_tab_yejian_item) {
                toggleNightMode();
            } else if (id == R.id.menu_main_tab_setting_item) {
                toggleSetting();
            } else if (id == R.id.menu_main_tab_tts_item) {
                if (bookInfo != null) {
                    // Listening starts through the presenter's view. The click is reported even
                    // when there is no presenter.
                    bookInfo.getView().startTts();
                }
                ReadEngineHelper.reportFunctionClick(getReadInfoId(), "听书");
            } else if (id == R.id.menu_main_tab_buy_item) {
                if (readInfo == null || bookInfo == null) {
                    return;
                }
                // Jump-order books request a jump order from the current chapter; other books
                // request a batch order. Both need the context and presenter from bind.
                if (bookInfo.isJumpOrder()) {
                    ReadEngineHelper.requestJumpChapterOrder(readInfo.getBookId(), readInfo.getChapterId(), bookInfo, true);
                } else {
                    ReadEngineHelper.requestBatchOrder(readInfo.getBookId(), readInfo.getChapterId(), bookInfo, true);
                }
                ReadEngineHelper.reportFunctionClick(readInfo.getBookId(), "订阅-底部");
            } else if (id == R.id.menu_main_tab_download_item) {
                // A finished download only shows a tip, and a running one ignores the click.
                if (downloadFinished) {
                    ToastUtil.show(R.string.read_download_all_finish_tips);
                } else if (!downloading) {
                    startDownload();
                }
            }
        }
    };

    private int getReadInfoId() {
        // Falls back to 0 before bind, so reports and download calls made then use book id 0.
        return readInfo == null ? 0 : readInfo.getBookId();
    }

    // 切换日夜间模式，刷新图标
    @Override
    public boolean applyNightMode(boolean night) {
        // The icons are updated only when the superclass reports that the mode was applied.
        boolean result = super.applyNightMode(night);
        if (result) {
            updateIconColor(night);
            // 是否正在执行动画
            boolean playing = nightModeIcon.isPlaying();
            // A running night-mode animation is left untouched. Otherwise the icon jumps to its
            // end frame for night, or resets for day, but only when it does not already match.
            if (!playing) {
                boolean reverse = nightModeIcon.isReversed();
                if (night && !reverse) {
                    nightModeIcon.showEndFrame();
                    nightModeDesc.setText(R.string.read_menu_day_mode);
                } else if (!night && reverse) {
                    nightModeIcon.reset();
                    nightModeDesc.setText(R.string.read_menu_night_mode);
                }
            }
        }
        return result;
    }

    public void cancelDownload() {
        // The flag is set before cancelling so that late progress callbacks and the failure
        // handler leave the label alone.
        downloadCancelled = true;
        DownloadManager.cancel(getReadInfoId(), null);
    }

    /**
     * Null until prepareDownload finds chapters left to download.
     */
    public DownloadManager.DownloadProgressListener downloadProgressListener;

    /**
     * Implemented by the menu owner to hear about night mode, catalogue and settings toggles. Each
     * boolean is the new night or open state.
     */
    public interface MenuTabListener {
        void onNightModeChanged(boolean night);
        void onCatalogueToggled(boolean showCatalogue);
        void onSettingToggled(boolean showSetting);
    }
}
