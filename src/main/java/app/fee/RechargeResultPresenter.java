/*
 * Shows the result of a payment by polling the order status for the order id passed in the
 * fragment arguments. startQuery arms a 10 s timeout flag and sends the first request. Each reply
 * that is not yet complete schedules another request 1 s later on the shared handler. Polling
 * stops when the order completes, when a request fails, or when a reply arrives after the flag is
 * set. The message, and on success the amount and ext3 value, are kept in fields for the view.
 */
package app.fee;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.ui.fragment.RechargeResultFragment;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * 充值结果页Presenter
 * 订单未完成时每隔1秒重新查询，10秒后超时
 */

public class RechargeResultPresenter extends FragmentPresenter<RechargeResultFragment> {
    public static final int TIMEOUT_MS    = 10000;
    public static final int RETRY_DELAY_MS = 1000;

    public  double amount;
    public  String extValue;
    public  String message = "";
    public  String orderId;
    public boolean timedOut;
    public Handler handler;

    /**
     * Only raises a flag; polling ends when the next reply sees it, so the wait can run past 10 s
     * by one request round trip.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            LogUtil.i(TAG, "等待时间到");
        }
    };

    public final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // NET_ONLY makes every poll reach the server instead of reusing a stored status.
            NetManager.getInstance().requestWithCache(
                    ApiUrls.URL_ORDER_STATUS,
                    orderCallback,
                    AbsNetHelper.CacheMode.NET_ONLY,
                    RequestParams.of("orderId", orderId)
            );
        }
    };

    public final JsonCallback<JSONObject> orderCallback = new JsonCallback<JSONObject>() {
        @Override public void onFailure(NetException error) {
            if (!isViewAttached()) return;
            message = error.msg;
            // A failed request ends the query at once, so the pending timeout is dropped too.
            handler.removeCallbacks(timeoutTask);
            getView().showResult(false);}

        @Override public void onSuccess(JSONObject data, boolean cache) {
            if (!isViewAttached()) return;
            String status = data.optString("seqType");
            message       = data.optString("msg");
            // Only status "3" leads to the success result; any other value keeps polling or times
            // out.
            if ("3".equals(status)) {
                amount   = data.optDouble("amount");
                extValue = data.optString("ext3");
                handler.removeCallbacks(timeoutTask);
                getView().showResult(true);
            } else if (timedOut) {
                getView().showResult(false);
            } else {
                handler.postDelayed(requestTask, RETRY_DELAY_MS);
            }
        }
    };

    public void startQuery() {
        // Cleared so a repeated query does not end after its first reply.
        timedOut = false;
        handler.postDelayed(timeoutTask, TIMEOUT_MS);
        requestTask.run();}

    public boolean hasOrderId() {
        return !TextUtils.isEmpty(orderId);}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            orderId = bundle.getString("BUNDLE_ORDER_ID");
        }
        if (!hasOrderId()) {
            getView().showError(ResourceUtil.getString(R.string.params_error));
        } else {
            // The handler is set only when an order id exists, so startQuery depends on this
            // branch having run.
            handler = ToastUtil.getHandler();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler stays null when no order id was found, and then nothing was ever posted.
        if (handler != null) {
            handler.removeCallbacks(requestTask);
            handler.removeCallbacks(timeoutTask);
        }
    }

}
