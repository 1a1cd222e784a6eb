/*
 * Loads VIP products, keeps the first ten in primaryProducts for display and the rest in
 * secondaryProducts as a reserve, and manages the auto-renew entry. When any product is
 * recharging, server time is fetched once and projected forward with the device's monotonic clock,
 * so products ending within three days show a countdown that ticks each second. Products that
 * expire, or that conflict with the selected product's payment rule, leave the shown list and the
 * reserve refills the gap. The timer is cancelled on pause and rebuilt on resume.
 */
package app.fee;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.api.ApiUrls;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;
import app.time.ServerTimeHelper;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.ui.fragment.VIPCenterFragment;
import com.dralaro.utils.ResourceUtil;

import fee.RechargeFeeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterPresenter extends FeePresenter<VIPCenterFragment> {

    public boolean audioTab = false;
    /**
     * Server time at the last sync; 0 means no sync has succeeded yet, which makes
     * scheduleCountdown do nothing.
     */
    public long serverTimeBase;
    /**
     * elapsedRealtime taken at the same moment as serverTimeBase; getServerTime adds the time
     * passed since then.
     */
    public long elapsedBase;
    public String renewDesc;    // 自动续费描述
    public String renewAmount;  // 自动续费金额
    public String renewTime;    // 自动续费时间
    public RechargeFeeInfo selectedProduct;
    public boolean wxPayOnly;
    public String picUrl;
    public String jumpUrl;
    public List<RechargeFeeInfo> primaryProducts;    // 前10个商品
    public List<RechargeFeeInfo> secondaryProducts;  // 超过10个之后的商品
    /**
     * Exists only while some shown product ends within three days; cancelled on pause and rebuilt
     * on resume.
     */
    public CountDownTimer renewTimer;
    public static final int PRIMARY_COUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            audioTab = bundle.getBoolean("BUNDLE_IS_AUDIO_TAB", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renewTimer != null) {
            // Stops per-second refreshes while the page is paused.
            renewTimer.cancel();
            renewTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // true also drops recharging products that ended while the page was paused.
        scheduleCountdown(true);
    }

    public void loadRenewInfo() {
        NetManager.getInstance().request(ApiUrls.URL_RENEW_INFO, new app.net.JsonCallback<Object>("") {
            @Override
            public void onSuccess(Object data, boolean cache) {
                super.onSuccess(data, cache);
                if (!isViewAttached()) return;
                try {
                    // The body arrives as a plain object and is reparsed from its string form; a
                    // parse failure only logs and leaves the entry unchanged.
                    JSONObject json = new JSONObject(data.toString());
                    JSONObject renewData = json.optJSONObject("data");
                    // A missing data object means no active auto-renew, so the entry is hidden but
                    // keeps its space (INVISIBLE, not GONE).
                    if (renewData != null) {
                        getView().hasAutoRenew = true;
                        getView().renewEntryView.setVisibility(View.VISIBLE);
                        renewDesc = renewData.optString("desc");
                        renewAmount = renewData.optString("amount");
                        renewTime = renewData.optString("renewTime");
                    } else {
                        getView().hasAutoRenew = false;
                        getView().renewEntryView.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetException netException) {
                super.onFailure(netException);
            }
        });
    }

    public void cancelRenew() {
        ToastUtil.showLoading();
        NetManager.getInstance().request(ApiUrls.URL_RENEW_CANCEL, new app.net.JsonCallback<Object>("") {
            @Override
            public void onSuccess(Object data, boolean cache) {
                super.onSuccess(data, cache);
                // The loading indicator is hidden before the attach check, so it does not stay up
                // after the page is gone.
                ToastUtil.hideLoading();
                if (!isViewAttached()) return;
                try {
                    JSONObject json = new JSONObject(data.toString());
                    String result = json.optString("data");
                    // Only the exact reply "success" counts; any other value changes nothing and
                    // shows no toast.
                    if (TextUtils.equals(result, "success")) {
                        getView().hasAutoRenew = false;
                        getView().renewEntryView.setVisibility(View.INVISIBLE);
                        ToastUtil.showToast(ResourceUtil.getString(R.string.renew_cancel_success));
                        // After a successful cancel the product lists are rebuilt through
                        // productsCallback.
                        loadProducts();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetException netException) {
                super.onFailure(netException);
                ToastUtil.hideLoading();
                ToastUtil.showToast(ResourceUtil.getString(R.string.renew_cancel_fail));
            }
        });
    }

    public void loadProducts() {
        NetManager.getInstance().requestWithParams(ApiUrls.URL_VIP_PRODUCTS, productsCallback,
                RequestParams.of("modelType", "1"));
    }

    private void showLoadError() {
        if (!isViewAttached()) return;
        getView().showLoadError();
    }

    private void hideProducts() {
        if (!isViewAttached()) return;
        getView().showContent(false);
    }

    public void removeIncompatibleProducts() {
        // A selected product with count 1 is the case in which the wx payment layout is hidden.
        wxPayOnly = selectedProduct.count == 1;
        // Copied because removeProduct can change selectedProduct and wxPayOnly during the loop,
        // while the filter must stay the same for every product.
        boolean wxOnly = wxPayOnly;
        boolean primaryDirty = false;
        if (secondaryProducts != null) {
            // Backward loops keep the indexes of unvisited items valid after a remove.
            for (int i = secondaryProducts.size() - 1; i >= 0; i--) {
                RechargeFeeInfo product = secondaryProducts.get(i);
                if ((!wxOnly && product.status == 2) || (wxOnly && product.count == 1)) {
                    secondaryProducts.remove(i);
                }
            }
            if (secondaryProducts.size() == 0) {
                // An emptied reserve becomes null, which fillFromSecondary and checkAutoRenewItems
                // treat as having nothing.
                secondaryProducts = null;
            }
        }
        if (primaryProducts != null) {
            for (int i = primaryProducts.size() - 1; i >= 0; i--) {
                RechargeFeeInfo product = primaryProducts.get(i);
                if ((!wxOnly && product.status == 2) || (wxOnly && product.count == 1)) {
                    // Shown products go through removeProduct so the adapter and the selection are
                    // updated; reserve items need no adapter notice.
                    removeProduct(product, i);
                    primaryDirty = true;
                }
            }
            if (primaryDirty) {
                // true makes fillFromSecondary rebuild the countdown even when no recharging item
                // moves in, because removed items may have been counting down.
                fillFromSecondary(true);
            }
        }
    }

    private void scheduleCountdown(boolean isResume) {
        if (!isViewAttached()) return;

        if (renewTimer != null) {
            renewTimer.cancel();
            renewTimer = null;
        }

        // Without a synced server time no countdown can be computed.
        if (primaryProducts == null || primaryProducts.isEmpty() || serverTimeBase == 0) return;

        long now = getServerTime();

        // On resume, products whose end passed during the pause are removed first, then the
        // reserve refills the gap.
        if (isResume) {
            boolean removed = false;
            for (int i = primaryProducts.size() - 1; i >= 0; i--) {
                RechargeFeeInfo product = primaryProducts.get(i);
                if (product.isRecharging() && product.endTime < now) {
                    removeProduct(product, i);
                    removed = true;
                }
            }
            if (removed) fillFromSecondary(false);
        }

        // 3天内结束的商品显示倒计时
        long threshold = now + 3 * 24 * 60 * 60 * 1000L;
        long maxEnd = 0;
        int primarySize = primaryProducts.size();
        for (int i = 0; i < primarySize; i++) {
            RechargeFeeInfo product = primaryProducts.get(i);
            // autoRenew is the flag that refreshCountdowns reads; clearing it first stops updates
            // for products that left the window.
            product.autoRenew = false;
            if (product.isRecharging() && product.endTime < threshold) {
                product.autoRenew = true;
                if (product.endTime > maxEnd) maxEnd = product.endTime;
            }
        }

        if (maxEnd > 0) {
            // The timer lasts until the latest flagged end; onFinish refreshes once more so that
            // product is removed at its end.
            renewTimer = new CountDownTimer(maxEnd - now, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    refreshCountdowns();
                }

                @Override
                public void onFinish() {
                    refreshCountdowns();
                }
            };
            renewTimer.start();
        }
    }

    private void refreshCountdowns() {
        if (!isViewAttached()) return;
        if (primaryProducts == null || primaryProducts.isEmpty()) return;

        long now = getServerTime();

        boolean removed = false;
        // Backward order means a remove never shifts the index i passed to updateCountdown for
        // items still to be visited.
        for (int i = primaryProducts.size() - 1; i >= 0; i--) {
            RechargeFeeInfo product = primaryProducts.get(i);
            if (product.autoRenew) {
                // Ended products are removed; others get their text from formatCountdown using the
                // projected server time.
                if (product.endTime <= now) {
                    removeProduct(product, i);
                    removed = true;
                } else {
                    getView().updateCountdown(i, product.formatCountdown(now));
                }
            }
        }

        if (removed) {
            fillFromSecondary(false);
        }
    }

    private void removeProduct(@NonNull RechargeFeeInfo product, int index) {
        primaryProducts.remove(index);

        // Removing the selected product moves the selection to the first remaining one, or null
        // when none remain, and recomputes the wx-only layout from it.
        if (selectedProduct == product) {
            int changedPosition = index == 0 ? 1 : 0;
            selectedProduct = !primaryProducts.isEmpty() ? primaryProducts.get(0) : null;
            // 选中剩余的第一个商品
            wxPayOnly = selectedProduct != null && selectedProduct.count == 1;
            getView().rootView.findViewById(R.id.recharge_submit_wx_layout)
                    .setVisibility(wxPayOnly ? View.GONE : View.VISIBLE);
            getView().setRenewSelected(wxPayOnly);
            if (getView().productRecyclerView.getAdapter() != null)
                getView().productRecyclerView.getAdapter().notifyItemChanged(changedPosition);
        }

        getView().onProductRemoved(index);
    }

    /**
     * Looks at the reserve only when primaryProducts is null or empty; a true result decides
     * whether server time must be synced before content is shown.
     */
    private boolean checkAutoRenewItems() {
        if (primaryProducts != null && primaryProducts.size() > 0) {
            for (RechargeFeeInfo item : primaryProducts) {
                if (item.isRecharging()) return true;
            }
        } else if (secondaryProducts != null && secondaryProducts.size() > 0) {
            for (RechargeFeeInfo item : secondaryProducts) {
                if (item.isRecharging()) return true;
            }
        }
        return false;
    }

    private void syncServerTime() {
        ServerTimeHelper.fetchServerTime(new ServerTimeHelper.TimeSyncCallback() {
            @Override
            public void onSyncResult(boolean success, long time) {
                if (success) {
                    serverTimeBase = time;
                    // Both bases are taken together so getServerTime measures from the moment of
                    // this reply.
                    elapsedBase = SystemClock.elapsedRealtime();
                    scheduleCountdown(false);
                    // Content appears only after a sync, so countdowns have a valid time; a failed
                    // sync hides the products instead.
                    getView().showContent(true);
                } else {
                    hideProducts();
                }
            }
        });
    }

    public final JsonCallback<JSONObject> productsCallback = new JsonCallback<JSONObject>() {
        @Override
        public void onFailure(NetException netException) {
            hideProducts();
        }

        @Override
        public void onSuccess(JSONObject data, boolean cache) {
            if (!isViewAttached()) return;

            picUrl = data.optString("picUrl");
            jumpUrl = data.optString("jumpUrl");

            JSONArray items = data.optJSONArray("items");
            // An empty or missing item list shows the load error and leaves the earlier lists and
            // selection as they were.
            if (items == null || items.length() <= 0) {
                showLoadError();
                return;
            }

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                RechargeFeeInfo info = new RechargeFeeInfo(
                        item.optString("vipLevel"),
                        item.optString("showName"),
                        item.optDouble("amount"),
                        item.optDouble("showAmount"),
                        item.optString("gearDesc"),
                        item.optInt("type"),
                        item.optLong("stopTime"),
                        item.optInt("days", 0),
                        item.optString("giftValue"),
                        item.optString("giftType"),
                        item.optString("productId"),
                        item.optString("vipProductId"),
                        item.optString("id"),
                        item.optInt("renewSupport", 0));

                // Example: 13 items put indexes 0–9 in primary and 10–12 in the reserve; each list
                // is created when its first item arrives.
                if (i < PRIMARY_COUNT) {
                    if (i == 0) primaryProducts = new ArrayList<>();
                    primaryProducts.add(info);
                } else {
                    if (i == PRIMARY_COUNT) secondaryProducts = new ArrayList<>();
                    secondaryProducts.add(info);
                }
            }

            // The first product starts selected; count 1 hides the wx layout and selects renew.
            selectedProduct = primaryProducts.get(0);
            wxPayOnly = selectedProduct.count == 1;
            getView().rootView.findViewById(R.id.recharge_submit_wx_layout)
                    .setVisibility(selectedProduct.count == 1 ? View.GONE : View.VISIBLE);
            getView().setRenewSelected(selectedProduct.count == 1);

            // Server time is fetched only when some product is recharging; otherwise content is
            // shown at once.
            if (checkAutoRenewItems()) syncServerTime();
            else getView().showContent(true);
        }
    };

    public long getServerTime() {
        // Example: synced at 1,000,000 with elapsedBase 50,000; at elapsedRealtime 55,000 this
        // returns 1,005,000. elapsedRealtime is monotonic, so changing the device clock does not
        // move it.
        return serverTimeBase + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    private void fillFromSecondary(boolean isDelete) {
        if (!isViewAttached()) return;

        boolean primaryChanged = false;
        boolean hasRecharging = false;

        if (primaryProducts != null
                && primaryProducts.size() < PRIMARY_COUNT
                && secondaryProducts != null
                && !secondaryProducts.isEmpty()) {
            long now = getServerTime();
            int migrated = 0;
            int positionStart = primaryProducts.size();
            // Takes from the reserve front until primary holds 10 or the reserve runs out;
            // recharging items already ended are discarded. Example: primary 8, reserve [A ended,
            // B, C, D] gives primary 10 with B and C, and reserve [D].
            do {
                RechargeFeeInfo item = secondaryProducts.remove(0);
                if (!item.isRecharging() || item.endTime >= now) {
                    primaryProducts.add(item);
                    if (item.isRecharging()) hasRecharging = true;
                    ++migrated;
                }
                if (secondaryProducts.size() == 0) {
                    secondaryProducts = null;
                }
            } while (secondaryProducts != null
                    && primaryProducts.size() < PRIMARY_COUNT);

            // Items are appended, so the range starts at the old size; in the example it starts at
            // 8 and covers 2 items.
            if (migrated > 0 && getView().productRecyclerView.getAdapter() != null) {
                getView().productRecyclerView.getAdapter().notifyItemRangeInserted(positionStart, migrated);
            }

            // Newly shown recharging items may need a countdown, so the timer is rebuilt.
            if (hasRecharging) {
                scheduleCountdown(false);
                primaryChanged = true;
            }
        }

        // After a delete the countdown is rebuilt once even if nothing recharging arrived, so the
        // timer's end matches the products left.
        if (isDelete && !primaryChanged) {
            scheduleCountdown(false);
        }
    }
}
