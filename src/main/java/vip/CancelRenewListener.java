package vip;

import com.dralaro.reader.fee.holder.MultiVipBannerView;

import app.fee.model.VipItemData;
import app.fee.VipPagePresenter;
import dialog.ConfirmCallback;

/**
 * 确认取消自动续费后，向服务器取消该会员等级的续费
 */
public class CancelRenewListener implements ConfirmCallback {
    private final MultiVipBannerView view;
    private final VipPagePresenter presenter;
    private final VipItemData vipInfo;

    public CancelRenewListener(MultiVipBannerView view, VipPagePresenter presenter, VipItemData vipInfo) {
        this.view = view;
        this.presenter = presenter;
        this.vipInfo = vipInfo;
    }

    @Override
    public void onResult(int which, Object data) {
        if (which == CONFIRM) {
            MultiVipBannerView.cancelRenew(view, presenter, vipInfo.levelId);
        }
    }
}
