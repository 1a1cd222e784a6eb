/*
 * Loads the recharge price gears, shows up to a fixed number of them, and keeps a countdown for
 * gears that expire. Server time is estimated from one sync plus the device's elapsed realtime. A
 * single CountDownTimer ticks once a second until the latest stop time among gears due within
 * three days. Expired or unavailable gears are removed from visibleGears with adapter notices and
 * replaced from the head of hiddenGears, so the visible count stays at visibleCount while spares
 * remain. The timer is rebuilt on resume, pruning gears that expired while paused, and cancelled
 * on pause.
 */
package app.fee;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.fee.model.bean.RechargeGearInfo;
import com.dralaro.reader.fee.model.bean.RechargeInfo;
import com.dralaro.reader.fee.ui.fragment.RechargeFragment;
import com.dralaro.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.router.RouteLauncher;
import app.user.UserHelper;
import app.net.JsonCallback;
import app.net.NetManager;
import service.FeeServiceHelper;
import app.api.ApiUrls;

public class RechargePresenter extends FeePresenter<RechargeFragment> {
    public boolean closeAfterSuccess;
    /**
     * Server time at the last sync, paired with syncTime, the elapsedRealtime reading taken at
     * that moment. Zero means no sync has happened, and startCountDown then does nothing.
     */
    public long baseElapsedTime;
    public long syncTime;
    public CountDownTimer countDownTimer;
    public boolean showCustom;
    public int customAmount;
    /**
     * Target size of visibleGears: 9 when a custom-amount entry is shown, otherwise 10.
     */
    public int visibleCount;
    public List<RechargeGearInfo> visibleGears;
    /**
     * Spare gears used in order to refill visibleGears; set to null once empty.
     */
    public List<RechargeGearInfo> hiddenGears;
    /**
     * The selected gear. It moves to the first visible gear, or to null, when the selected one is
     * removed.
     */
    public RechargeGearInfo selectedGear2;

    /**
     * Content is shown only after the time sync succeeds, so expiring gears never appear with an
     * unknown countdown. On failure the content stays hidden.
     */
    private void syncServerTime() {
        FeeServiceHelper.requestServerTime(new FeeServiceHelper.TimeSyncCallback() {
            @Override
            public void onResult(boolean isSuccess, long serverTime) {
                if (isSuccess) {
                    baseElapsedTime = serverTime;
                    syncTime = SystemClock.elapsedRealtime();
                    startCountDown(false);
                    getView().setContentVisible(true);
                } else {
                    showLoadError("");
                }
            }
        });
    }

    private void startCountDown(boolean isFromResume) {
        if (!isViewAttached()) return;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // There is nothing to count down without gears or before a time sync.
        if (visibleGears == null || visibleGears.isEmpty() || baseElapsedTime == 0)
            return;

        long currentServerTime = getServerTime();
        boolean isRemoved = false;
        // After a resume, gears whose stopTime passed while paused are removed first, and the list
        // is then refilled. The loop walks backwards so removals do not shift indices still to be
        // visited.
        if (isFromResume) {
            for (int i = visibleGears.size() - 1; i >= 0; i--) {
                RechargeGearInfo gearInfo = visibleGears.get(i);
                if (!gearInfo.needCheckExpired()) {
                    continue;
                }

                if (gearInfo.stopTime < currentServerTime) {
                    removeGear(gearInfo, i);
                    isRemoved = true;
                }
            }

            if (isRemoved) {
                fillVisibleGears(false);
            }
        }
        // 计算最晚过期时间
        long latestStopTime = 0;
        // Three days in milliseconds, 259,200,000. Gears stopping within this window from now get
        // a per-gear countdown.
        long countDownMargin = 3 * 24 * 3600 * 1000L;
        for (int i = 0, size = visibleGears.size(); i < size; i++) {
            RechargeGearInfo gearInfo = visibleGears.get(i);
            // Every flag is reset first, so a gear flagged by an earlier run is not counted again
            // unless it still qualifies.
            gearInfo.mNeedTimeCountDown = false;
            if (!gearInfo.needCheckExpired()) {
                continue;
            }
            if (gearInfo.stopTime < currentServerTime + countDownMargin) {  // 提前3天开始倒计时
                gearInfo.mNeedTimeCountDown = true;
                if (gearInfo.stopTime > latestStopTime) {
                    latestStopTime = gearInfo.stopTime;
                }
            }
        }

        // The refill above can itself call startCountDown and start a timer, so any timer is
        // cancelled again before the one below is created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (latestStopTime > 0) {
            // One timer covers all flagged gears and runs until the latest stop time. For example,
            // stops 2 h and 5 h away give a 5 h timer ticking every 1000 ms, and each tick
            // rechecks every flagged gear.
            countDownTimer = new CountDownTimer(latestStopTime - currentServerTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i("充值", "onTick");
                    tickCountDown();
                }

                @Override
                public void onFinish() {
                    LogUtil.i("充值", "onFinish");
                    tickCountDown();
                }
            }.start();
            LogUtil.i("充值", "开始倒计时");
        }
    }

    /**
     * 显示数据加载错误
     */
    private void showLoadError(String message) {
        if (!isViewAttached()) return;
        getView().setContentVisible(false);
    }

    /**
     * 倒计时 Tick 回调，更新 UI
     */
    private void tickCountDown() {
        // Flagged gears at or past their stopTime are removed, and the rest get their
        // remaining-time label updated at the same index. The backward walk keeps the indices of
        // unvisited gears valid while removing.
        if (!isViewAttached()) return;
        if (visibleGears == null || visibleGears.isEmpty()) return;

        long currentServerTime = getServerTime();
        boolean isRemoved = false;
        // 从后往前遍历
        for (int i = visibleGears.size() - 1; i >= 0; i--) {
            RechargeGearInfo gearInfo = visibleGears.get(i);
            if (!gearInfo.mNeedTimeCountDown) continue;
            if (gearInfo.stopTime <= currentServerTime) {
                removeGear(gearInfo, i);
                isRemoved = true;
            } else {
                getView().updateGearCountdown(i, gearInfo.getFormatLeftTime(currentServerTime));
            }
        }
        if (isRemoved) {
            fillVisibleGears(false);
        }
    }

    /**
     * 移除档位并通知列表更新
     */
    private void removeGear(@NonNull RechargeGearInfo gearInfo, int position) {
        // The adapter hears of the selection change before notifyGearRemoved. So when index 0 was
        // removed, the new first gear still sits at position 1 and is refreshed there; otherwise
        // it is at 0.
        visibleGears.remove(position);
        if (selectedGear2 == gearInfo) {
            boolean isFirst = position == 0;
            selectedGear2 = visibleGears.size() > 0 ? visibleGears.get(0) : null;
            getView().gearList.getAdapter().notifyItemChanged(isFirst ? 1 : 0);
        }
        getView().notifyGearRemoved(position);
    }

    /**
     * 是否存在可过期的档位
     */
    private boolean hasExpirableGear() {
        // Hidden gears are checked only when the visible list is null or empty.
        if (visibleGears != null && visibleGears.size() > 0) {
            for (int i = 0, size = visibleGears.size(); i < size; i++) {
                RechargeGearInfo element = visibleGears.get(i);
                if (element.needCheckExpired()) {
                    return true;
                }
            }
        } else if (hiddenGears != null && hiddenGears.size() > 0) {
            for (int i = 0, size = hiddenGears.size(); i < size; i++) {
                RechargeGearInfo element = hiddenGears.get(i);
                if (element.needCheckExpired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 补充正常可见档位, 保持固定数量
     */
    private void fillVisibleGears(boolean isShowCountdown) {
        if (!isViewAttached()) {
            return;
        }
        boolean needCountDown = false;
        // Refills from the head of hiddenGears until visibleCount is reached or the spares run
        // out, discarding expired expirable gears unseen. For example, with visibleCount 10, 8
        // visible gears and spares [expired A, B, C], A is dropped, B and C are added, and two
        // inserts are announced from position 8.
        if (visibleGears != null && visibleGears.size() < visibleCount && hiddenGears != null && !hiddenGears.isEmpty()) {
            long currentTime = getServerTime();
            int itemInsertStartPosition = visibleGears.size();
            int count = 0;
            do {
                RechargeGearInfo gearInfo = hiddenGears.remove(0);
                if (gearInfo.needCheckExpired() && gearInfo.stopTime < currentTime) {
                    // 时间已过, 不补充
                } else {
                    visibleGears.add(gearInfo);
                    if (gearInfo.needCheckExpired()) {
                        needCountDown = true;
                    }
                    count++;
                }
                if (hiddenGears.size() == 0) {
                    hiddenGears = null;
                }
            } while (hiddenGears != null && visibleGears.size() < visibleCount);

            if (count > 0) {
                getView().gearList.getAdapter().notifyItemRangeInserted(itemInsertStartPosition, count);
            }
            // A newly shown expirable gear needs the countdown rebuilt so that it is flagged and
            // covered by the timer.
            if (needCountDown) {
                startCountDown(false);
            }
        }

        // Callers passing true want the flags recomputed after removals. The restart is skipped
        // when it already happened above.
        if (isShowCountdown && !needCountDown) {
            // 未重新开始倒计时时仍要刷新倒计时
            startCountDown(false);
        }
    }

    public void loadRecharge() {
        // Guests are sent to login and the content is hidden; no list is requested.
        if (UserHelper.isGuest()) {
            RouteLauncher.openLogin();
            showLoadError("");
            return;
        }
        NetManager.getInstance().getRequest(ApiUrls.RECHARGE_LIST, rechargeCallback);
    }

    /**
     * 获取服务器当前时间
     */
    public long getServerTime() {
        // For example, if the sync happened at server time 1,000,000 when elapsedRealtime read
        // 50,000, an elapsedRealtime of 53,000 gives 1,003,000. Elapsed realtime keeps counting
        // through sleep and ignores wall-clock changes.
        return baseElapsedTime + (SystemClock.elapsedRealtime() - syncTime);
    }

    /**
     * Gears of type 2 or 4 are dropped from the spares silently and from the visible list with
     * adapter notices. The spares are cleaned first, so the refill that follows cannot bring those
     * types back.
     */
    public void removeUnavailableGears() {
        if (hiddenGears != null) {
            for (int i = hiddenGears.size() - 1; i >= 0; i--) {
                int type = hiddenGears.get(i).type;
                if (type == 2 || type == 4) {
                    hiddenGears.remove(i);
                }
            }
            if (hiddenGears.size() == 0) hiddenGears = null;
        }
        if (visibleGears != null) {
            boolean isRemoved = false;
            for (int i = visibleGears.size() - 1; i >= 0; i--) {
                RechargeGearInfo gearInfo = visibleGears.get(i);
                int type = gearInfo.type;
                if (type == 2 || type == 4) {
                    removeGear(gearInfo, i);
                    isRemoved = true;
                }
            }

            if (isRemoved) {
                fillVisibleGears(true);
            }
        }
    }

    public final JsonCallback<RechargeInfo> rechargeCallback = new JsonCallback<RechargeInfo>() {
        @Override
        public void onError(NetException e) {
            showLoadError(e.msg);
        }

        @Override
        public void onSuccess(RechargeInfo data, boolean cache) {
            if (!isViewAttached()) {
                return;
            }
            // A reply with no items shows the empty view instead of the list.
            if (data.items == null || data.items.size() <= 0) {
                showEmptyView();
                return;
            }

            showCustom = data.showCustom;
            customAmount = data.customAmount;
            visibleCount = showCustom ? 9 : 10;

            // For example, 12 items with showCustom true give visibleCount 9: items 0–8 are
            // visible and items 9–11 become spares.
            if (data.items.size() <= visibleCount) {
                visibleGears = new ArrayList<>(data.items);
                hiddenGears = null;
            } else {
                visibleGears = new ArrayList<>(data.items.subList(0, visibleCount));
                hiddenGears = new ArrayList<>(data.items.subList(visibleCount, data.items.size()));
            }

            // The first visible gear starts selected. items is non-empty here, so the list has at
            // least one entry.
            selectedGear2 = visibleGears.get(0);

            // 存在可过期档位则需要同步服务器时间
            if (hasExpirableGear()) {
                // Expirable gears need server time before their countdowns can be shown.
                syncServerTime();
            } else {
                getView().setContentVisible(true);
            }
        }
    };

    private void showEmptyView() {
        if (!isViewAttached()) {
            return;
        }
        getView().showEmptyView();
    }

    @Override
    public void onAttach(Activity view) {
        super.onAttach(view);

        Bundle args = getView().getArguments();
        if (args != null) {
            closeAfterSuccess = args.getBoolean("BUNDLE_CLOSE_AFTER_SUCCESS", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true prunes gears that expired while the screen was paused.
        startCountDown(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is dropped while paused; onResume rebuilds it from the current server time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
