package wechat;

import com.dralaro.utils.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 API 句柄与最近一次微信支付的结果
 */
public class WxManager {
    public static IWXAPI api;
    public static boolean paySuccess;
    public static String orderId;

    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(Util.getApp(), null);
        }
        return api;
    }

    public static void setFlag(boolean isPaySuccess, String payOrderId) {
        paySuccess = isPaySuccess;
        orderId = payOrderId;
    }
}
