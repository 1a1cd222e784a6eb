/*
 * Drives a batch chapter-purchase screen: it fetches a batch order quote for a chosen chapter
 * count, stores the rebuilt order, and asks the fragment to redraw. It then submits that order and
 * closes the hosting activity with a result. loadBatchOrder feeds orderCallback, which replaces
 * the inherited order field; submitOrder later reads its orderId from that field. After a
 * successful submit, the result path depends on special-resource status and on the
 * isSecondNotFullPage flag read in onAttach, which can add a second request for download URLs
 * before finishing. onAttach also picks the card and accent colors from the night, skin or default
 * palette.
 */
package app.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.ui.fragment.BatchOrderFragment;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

import app.analytics.FeeOrderHelper;
import app.router.ToastUtil;
import app.net.JsonCallback;
import http.RequestParams;
import network.ApiCallback;
import app.net.NetManager;
import reader.overlay.ReadEngineHelper;
import service.FeeServiceHelper;
import app.api.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchOrderPresenter extends FeeOrderPresenter<BatchOrderFragment> {

    /**
     * Pending quote request, kept so a new loadBatchOrder can cancel it. orderCallback clears it
     * on success, or on a failure that is not handled as a buy error.
     */
    public AbsNetHelper.RequestTask request;
    public boolean isSecondNotFullPage;
    public int floatCardBgColor;
    public int orangeColor;
    public int lastCount = -1;

    /**
     * Cancels any quote still in flight before posting a new one, so a stale response for an
     * earlier count does not land after the latest. bookId and chapterId come from the current
     * order, so after a successful quote the next call uses the rebuilt order's ids.
     */
    public void loadBatchOrder(int count) {
        if (request != null) {
            request.cancel();
        }
        ReadEngineHelper.logInfo("批量订单获取, chapterCount=" + count);
        request = NetManager.getInstance().postRequest(ApiUrls.BATCH_ORDER, orderCallback,
                RequestParams.param("bookId", String.valueOf(order.mBookId)),
                RequestParams.param("chapterId", String.valueOf(order.mChapterId)),
                RequestParams.param("count", String.valueOf(count)));
    }

    /**
     * Posts the current order's orderId to confirm the purchase, after showing a loading
     * indicator. On failure the action is reported first, and further error handling is left to
     * super.onError.
     */
    public void submitOrder() {
        String tip = ResourceUtil.getString(R.string.order_submit_failed);
        NetManager.getInstance().showLoading(true, null);
        NetManager.getInstance().postRequest(ApiUrls.SUBMIT_ORDER, new ApiCallback<FeeInfo>(tip, canShowSkin()) {
            @Override
            public void onError(NetException e) {
                if (isViewAttached()) {
                    reportChapterAction("批量订阅", getView().selectedGear, e.code, e.msg, "订阅模式");
                }
                super.onError(e);
            }

            @Override
            public void onSuccess(FeeInfo data, boolean cache) {
                // The success toast and the book record run before the attach check, so they
                // happen even when the fragment is already gone.
                ToastUtil.showToast(ResourceUtil.getString(R.string.order_submit_success), canShowSkin());

                FeeOrderHelper.recordOrderBook(order.mBookId);

                if (!isViewAttached()) {
                    return;
                }
                reportButtonAction("批量订阅", getView().selectedGear, "订阅模式");

                // Special resources skip any download step. The activity returns RESULT_OK with
                // the purchased chapter id, or 0 when downloadInfo is absent, plus a flag telling
                // the caller to ignore the download URL.
                if (isSpecialResource()) {
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_CHAPTER_ID", data.downloadInfo != null ? data.downloadInfo.chapterId : 0);
                    intent.putExtra("BUNDLE_IGNORE_DOWNLOAD_URL", true);
                    getView().getActivity().setResult(Activity.RESULT_OK, intent);
                    getView().getActivity().finish();
                    return;
                }

                // 处理 action 结果
                if (data.action != null && data.downloadInfo != null) {
                    int bookId = data.downloadInfo.bookId;
                    String encData = data.downloadInfo.encData;

                    // 先获取下载地址，再返回结果
                    if (isSecondNotFullPage) {
                        // On the second, not-full page the result carries a concrete chapter id
                        // and download URL, so a further request resolves URLs from encData before
                        // finishing. The return below skips the outer finish.
                        NetManager.getInstance().showProgressDialog(true, null, canShowSkin());
                        NetManager.getInstance().postRequest(ApiUrls.DOWNLOAD_URLS, new JsonCallback<JSONObject>() {
                            @Override
                            public void onError(NetException e) {
                                if (isViewAttached()) {
                                    ToastUtil.showToast(ResourceUtil.getString(R.string.data_error), canShowSkin());
                                    getView().getActivity().finish();
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject data, boolean cache) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // Inside this callback, data is the JSON reply and shadows the
                                // FeeInfo; only the first entry of its urls array is used.
                                JSONArray jsonArray = data.optJSONArray("urls");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                                    int chapterId = jsonObject.optInt("id");
                                    String downloadUrl = jsonObject.optString("url");
                                    Intent finishData = new Intent();
                                    finishData.putExtra("BUNDLE_CHAPTER_ID", chapterId);
                                    finishData.putExtra("BUNDLE_DOWNLOAD_URL", downloadUrl);
                                    finishData.putExtra("ORDER_FINISH_BY_BATCH", true);
                                    getView().getActivity().setResult(Activity.RESULT_OK, finishData);
                                    getView().getActivity().finish();

                                    // The background download starts at the chapter after the
                                    // returned one. For example, a first entry with id 120 starts
                                    // downloading from 121.
                                    FeeServiceHelper.startDownload(bookId, encData, chapterId + 1, null);
                                    return;
                                }

                                // An empty or missing urls array is treated as a data error, and
                                // the screen still closes.
                                ToastUtil.showToast(ResourceUtil.getString(R.string.data_error), canShowSkin());
                                getView().getActivity().finish();
                            }
                        }, RequestParams.param("encData", encData));
                        return;
                    }
                    else {
                        // Otherwise the download starts right away with -1 as the start-chapter
                        // argument, and the screen closes below without extra result data.
                        FeeServiceHelper.startDownload(bookId, encData, -1, null);
                    }
                }

                // 关闭当前页面
                getView().getActivity().finish();
            }
        }, RequestParams.param("orderId", order.mOrderId));
    }

    /**
     * Receives quote results for loadBatchOrder and for the refresh listener. Responses that
     * arrive after the view detached are dropped without clearing request.
     */
    public final JsonCallback<FeeInfo> orderCallback = new JsonCallback<FeeInfo>() {
        @Override
        public void onError(NetException e) {
            // 当前 Presenter 对应的 View 已经失效，相应请求直接忽略
            if (!isViewAttached()) return;

            // 错误已被处理时直接关闭页面
            if (ReadEngineHelper.handleBuyError(isSpecialResource(), e, canShowSkin())) {
                // When handleBuyError reports that it dealt with the error, the page closes
                // instead of showing the failure state.
                getView().finish();
                return;
            }

            request = null;
            getView().showLoadFailure(e.msg);
        }

        @Override
        public void onSuccess(FeeInfo data, boolean cache) {
            // 当前 Presenter 对应的 View 已经失效，相应请求直接忽略
            if (!isViewAttached()) return;

            ReadEngineHelper.logInfo("批量订单获取, 成功");
            request = null;
            // The quote replaces order wholesale, so submitOrder later sends the orderId from this
            // latest quote.
            order = app.fee.order.FeeOrderHelper.buildOrderBean(data);

            // 刷新批量弹窗自身数据
            getView().refreshOrderInfo();
        }
    };

    @Override
    public void onAttach(Activity view) {
        super.onAttach(view);

        // The second-not-full-page flag stays false when there are no arguments or the key is
        // missing.
        Bundle args = getView().getArguments();
        if (args != null) {
            isSecondNotFullPage = args.getBoolean("BUNDLE_IS_SECOND_NOTFULL_PAGE", false);
        }

        // 根据夜间模式和皮肤设置颜色
        if (canShowSkin()) {
            // canShowSkin takes priority and selects the night color resources. A custom skin's
            // colors come next, and the default resources are the fallback.
            floatCardBgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night);
            orangeColor = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD_night);
        } else if (skinInfo.isApplySkin) {
            floatCardBgColor = skinInfo.colorReadingBgFloatContentCardLight;
            orangeColor = skinInfo.colorBranColorOtherOrangeD;
        } else {
            floatCardBgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
            orangeColor = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD);
        }
    }

    public final BasePageView.OnRefreshListener refreshListener = new BasePageView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the quote with count 0.
            loadBatchOrder(0);
        }
    };
}
