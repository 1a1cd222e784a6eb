/*
 * Reports four analytics events through StatUtil.onEvent, each call passing a flat run of
 * arguments that alternate key then value: a VIP click and its result, and a recharge click and
 * its result. Each result method sends the same keys as its click method, in the same order, and
 * appends the outcome under isSuccess and failReason.
 */
package app.analytics;

import stat.StatUtil;

/**
 * VIP 和充值打点工具类
 * <p>
 * VIP 和充值模块的自定义打点埋点（VIP_click/VIP_result/recharge_click/recharge_result）。
 */
public class VipRechargeTracker {

    // ==================== VIP 模块打点 ====================

    public static void reportVipClick(String VIPProduct, String VIPStatus, int VIPRemain, boolean autoBuy,
                                      String doctype, int VIPDay, double price_real, String platform,
                                      String resourceId, boolean purpose) {
        // price_real is sent twice, as a string under VIPPrice and as the raw double under
        // VIPAmount, so 12.5 goes out as "12.5" and 12.5. The doctype argument is not part of the
        // event, and autoBuy and purpose go under different keys (autoBuy and VIPIsAutoBuy).
        StatUtil.onEvent("VIP_click", "VIPProduct", VIPProduct, "VIPStatus", VIPStatus,
                "VIPRemain", VIPRemain, "autoBuy", autoBuy,
                "VIPDay", VIPDay, "VIPPrice", String.valueOf(price_real),
                "VIPAmount", price_real, "platform", platform,
                "VIPType", resourceId, "VIPIsAutoBuy", purpose);
    }

    public static void reportVipResult(String VIPProduct, String VIPStatus, int VIPRemain, boolean autoBuy,
                                       String doctype, int VIPDay, double price_real, String platform,
                                       String resourceId, boolean purpose, boolean result, String msg) {
        // Same key/value run as reportVipClick, with result sent as isSuccess and msg as
        // failReason.
        StatUtil.onEvent("VIP_result", "VIPProduct", VIPProduct, "VIPStatus", VIPStatus,
                "VIPRemain", VIPRemain, "autoBuy", autoBuy,
                "VIPDay", VIPDay, "VIPPrice", String.valueOf(price_real),
                "VIPAmount", price_real, "platform", platform,
                "VIPType", resourceId, "VIPIsAutoBuy", purpose, "isSuccess", result, "failReason", msg);
    }

    // ==================== 充值模块打点 ====================

    public static void reportRechargeClick(int rechargedBalance, int nonRechargerBalance,
                                           double channelRecharge, String token,
                                           String platform, String type) {
        // Keys differ from the parameter names: channelRecharge is sent as rechargeAmount, token
        // as rechargeProductId, platform as rechargePlatform and type as rechargeType.
        StatUtil.onEvent("recharge_click", "rechargedBalance", rechargedBalance,
                "nonRechargerBalance", nonRechargerBalance,
                "rechargeAmount", channelRecharge, "rechargeProductId", token,
                "rechargePlatform", platform, "rechargeType", type);
    }

    public static void reportRechargeResult(int rechargedBalance, int nonRechargerBalance,
                                            double channelRecharge, String token,
                                            String platform, String type,
                                            boolean result, String msg) {
        // Same pairs as reportRechargeClick, with result under isSuccess and msg under failReason.
        StatUtil.onEvent("recharge_result", "rechargedBalance", rechargedBalance,
                "nonRechargerBalance", nonRechargerBalance,
                "rechargeAmount", channelRecharge, "rechargeProductId", token,
                "rechargePlatform", platform, "rechargeType", type, "isSuccess", result, "failReason", msg);
    }

}
