// Stand-in for the first billing SDK (monthly/WeChat pay): no payment can be made here, every payment ends unpaid.
package app.payment.first;

import app.fee.FeePayUtil;

public class PayChannelOne {
    public static void pay(String payData, FeePayUtil.PayCallback callback) {
        if (FeePayUtil.checkPayInfo(payData)) {
            FeePayUtil.showPayError(null, callback);
        }
    }
}
