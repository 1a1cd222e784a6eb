// Stand-in for the second billing SDK (one-off/Alipay pay): no payment can be made here, every payment ends unpaid.
package app.payment.second;

import app.fee.FeePayUtil;

public class PayChannelTwo {
    public static void pay(String payData, FeePayUtil.PayCallback callback) {
        if (FeePayUtil.checkPayInfo(payData)) {
            FeePayUtil.showPayError(null, callback);
        }
    }
}
