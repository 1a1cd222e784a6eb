/*
 * Handles single-chapter purchase for a chapter order fragment, including a free-by-ad route.
 * onAttach decides from the order and its arguments whether ad-free reading is offered and whether
 * the ad prompt shows. syncOrderInfo refreshes the order from the server and may cache a token and
 * download URL. submitChapterOrder either reuses that cached URL or posts the order. Both success
 * paths go through processOrderSuccess, which updates auto-buy state and reporting;
 * setResultAndFinish then returns the chapter id, token and URL to the caller and closes the view.
 */
package app.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.ui.fragment.ChapterOrderFragment;
import com.dralaro.utils.ResourceUtil;

import app.analytics.FeeOrderHelper;
import app.router.ToastUtil;
import http.RequestParams;
import app.fee.order.PurchaseUtil;
import network.ApiCallback;
import app.net.NetManager;
import app.api.ApiUrls;
import network.NetworkGuard;

public class ChapterOrderPresenter extends FeeOrderPresenter<ChapterOrderFragment> {
    /**
     * Cleared in onAttach when ad-free reading is enabled and the order's inspiritShow is 1.
     */
    public boolean showInspiritAd = true;
    /**
     * Token and URL cached by syncOrderInfo when the server says no order is needed.
     * canUseDownloadUrl and setResultAndFinish fall back to them.
     */
    public String token;
    public String downloadUrl;
    // 是否支持求读免广
    public boolean inspiritFree;
    // 是否以广告模式打开弹窗
    public boolean buyAtAdMode;
    // 默认以订阅模式打开弹窗
    public boolean defaultBuyMode = true;

    /**
     * Values from the response take precedence; the cached fields are used only when data or its
     * downloadInfo is null. With no download URL, or with the view detached, nothing is returned
     * and the view stays open.
     */
    private void setResultAndFinish(FeeInfo data) {
        String token;
        String downloadUrl;
        if (data != null && data.downloadInfo != null) {
            token = data.downloadInfo.token;
            downloadUrl = data.downloadInfo.downloadUrl;
        } else {
            token = this.token;
            downloadUrl = this.downloadUrl;
        }
        if (!isViewAttached() || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_CHAPTER_ID", order.mChapterId);
        intent.putExtra("BUNDLE_TOKEN", token);
        intent.putExtra("BUNDLE_DOWNLOAD_URL", downloadUrl);
        getView().setResult(Activity.RESULT_OK, intent);
        getView().finish();
    }

    /**
     * freeAd says whether the purchase took the ad-free route; the matching helper call is made
     * only when ad-free reading is enabled for this order. autoCommit turns the book's auto-buy on
     * or off to match the checkbox value at submit time.
     */
    private void processOrderSuccess(FeeInfo data, boolean freeAd, boolean autoCommit) {
        if (inspiritFree) {
            if (freeAd) {
                FeeOrderHelper.canReadChapter(order.mBookId, order.mResourceType);
            } else {
                FeeOrderHelper.isPaidBook(order.mBookId);
            }
        }
        FeeOrderHelper.recordOrderBook(order.mBookId);
        if (autoCommit) {
            PurchaseUtil.enableAutoBuy(order.mBookId, order.mBookName, order.mBookCoverUrl, order.mResourceType);
        } else {
            PurchaseUtil.disableAutoBuy(order.mBookId, order.mBookName, order.mBookCoverUrl);
        }
        reportButtonAction("单章订阅", 1, getView().adMode ? "广告模式" : "订阅模式");
        setResultAndFinish(data);
    }

    @Override
    public void onAttach(Activity view) {
        super.onAttach(view);

        Bundle args = getView().getArguments();
        // Ad mode is off unless the arguments explicitly set it. In showInspiritAd below, order is
        // read only when inspiritFree is true, which already implies order is non-null.
        buyAtAdMode = args != null && args.getBoolean("ORDER_BUY_AT_AD_MODE", false);

        // 订单支持求读免广且非特殊资源时开启
        inspiritFree = order != null
                && order.mInspiritFree == 1
                && NetworkGuard.isInspiritSupported()
                && !isSpecialResource();
        // 未开启求读免广或 inspiritShow 不为 1 时展示广告
        showInspiritAd = !inspiritFree || order.inspiritShow != 1;
    }

    /**
     * autoShowInspirit is sent as inspiritFree 1 or 0, together with the book's current
     * auto-commit setting. If the server says no order is needed and ad mode was not requested,
     * the view closes at once with the server's result. With ad mode requested, the token and URL
     * are cached for a later submitChapterOrder instead. A reply carrying both action and
     * downloadInfo replaces order and switches the fragment's mode; any other reply only shows the
     * sync failure tip.
     */
    public void syncOrderInfo(boolean autoShowInspirit) {
        NetManager.getInstance().showProgressDialog(true, ResourceUtil.getString(R.string.common_syncing), canShowSkin());
        String tip = ResourceUtil.getString(R.string.sync_fail);
        NetManager.getInstance().postRequest(ApiUrls.SYNC_ORDER, new ApiCallback<FeeInfo>(tip) {
            @Override
            public void onSuccess(FeeInfo data, boolean cache) {
                if (!isViewAttached()) {
                    return;
                }
                if (data != null && data.action != null && !data.action.needShowOrder()) {
                    if (!autoShowInspirit) {
                        setResultAndFinish(data);
                        return;
                    }
                    if (data.downloadInfo != null) {
                        token = data.downloadInfo.token;
                        downloadUrl = data.downloadInfo.downloadUrl;
                    }
                }
                // 重置数据
                if (data != null && data.action != null && data.downloadInfo != null) {
                    order = app.fee.order.FeeOrderHelper.buildOrderBean(data);
                    getView().switchMode(autoShowInspirit);
                } else {
                    ToastUtil.showToast(tip, canShowSkin());
                }
            }
        }, RequestParams.param("bookId", String.valueOf(order.mBookId)),
                RequestParams.param("chapterId", String.valueOf(order.mChapterId)),
                RequestParams.param("inspiritFree", String.valueOf(autoShowInspirit ? 1 : 0)),
                RequestParams.param("autoCommit", String.valueOf(FeeOrderHelper.isAutoCommitEnabled(order.mBookId))));
    }

    public void submitChapterOrder(boolean inspiritFree) {
        // The checkbox is read once here, so the success path applies the auto-buy setting as it
        // was at submit time.
        boolean autoCommit = getView().autoBuyCheckView.isChecked();
        // With ad-free chosen and a URL already cached by syncOrderInfo, no request is made and
        // the purchase completes from the cached token and URL.
        if (canUseDownloadUrl(inspiritFree)) {
            processOrderSuccess(null, inspiritFree, autoCommit);
        } else {
            NetManager.getInstance().showLoading(true, null);
            String tip = ResourceUtil.getString(R.string.order_submit_failed);
            NetManager.getInstance().postRequest(ApiUrls.CHAPTER_ORDER, new ApiCallback<FeeInfo>(tip, canShowSkin()) {
                @Override
                public void onError(NetException e) {
                    // super.onError runs before the report, which reads adMode from the view.
                    super.onError(e);
                    reportChapterAction("单章订阅", 1, e.code, e.msg,
                            getView().adMode ? "广告模式" : "订阅模式");
                }

                @Override
                public void onSuccess(FeeInfo data, boolean cache) {
                    processOrderSuccess(data, inspiritFree, autoCommit);
                }
            }, RequestParams.param("orderId", order.mOrderId),
                    RequestParams.param("inspiritFree", String.valueOf(inspiritFree ? 1 : 0)),
                    RequestParams.param("autoCommit", String.valueOf(autoCommit)));
        }
    }

    /**
     * Uses the argument, not the field of the same name, so the caller decides whether the cached
     * URL applies.
     */
    public boolean canUseDownloadUrl(boolean inspiritFree) {
        // 求读免广且已有下载地址时可直接使用下载地址
        return inspiritFree && !TextUtils.isEmpty(downloadUrl);
    }
}
