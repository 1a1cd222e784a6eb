/*
 * Static helpers for a payment flow: checkPayInfo guards a request before it starts, while
 * showPayError and notifyPaySuccess report the outcome through a toast and an optional
 * PayCallback.
 */
package app.fee;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.StringUtil;

import app.drawable.SystemUtil;
import app.router.ToastUtil;

/**
 * 支付工具类
 */
public class FeePayUtil {
    /**
     * 校验支付参数有效性：防止快速双击、payInfo 为空时提示。
     *
     * @return 参数有效返回 true，无效返回 false
     */
    public static boolean checkPayInfo(String payInfo) {
        // A rapid repeat tap is rejected silently, with no toast, so only the first tap goes on.
        if (SystemUtil.isFastDoubleClick()) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(payInfo)) {
            // No callback is passed here, so only the toast reports the empty payment info.
            showPayError(ResourceUtil.getString(R.string.fee_pay_info_null), null);
            return false;
        }
        return true;
    }

    /**
     * 显示支付失败提示并回调。
     *
     * @param message 提示文案，为空时使用默认文案
     * @param callback 支付结果回调，可为 null
     */
    public static void showPayError(String message, PayCallback callback) {
        if (StringUtil.isEmptyOrNull(message)) {
            // Falls back to the default failure text, and the callback receives the same text the
            // toast showed.
            message = ResourceUtil.getString(R.string.fee_order_fail);
        }
        ToastUtil.showToast(message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * 通知支付成功回调。
     *
     * @param callback 支付结果回调，可为 null
     */
    public static void notifyPaySuccess(PayCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 支付结果回调
     */
    public interface PayCallback {
        /**
         * 支付成功。
         */
        void onSuccess();

        /**
         * 支付失败。
         *
         * @param message 失败文案
         */
        void onError(String message);
    }
}
