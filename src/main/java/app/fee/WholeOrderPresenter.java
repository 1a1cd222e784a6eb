/*
 * Loads and submits a whole-book order for the reading fee screen. loadData asks the server for
 * order info using the book and chapter ids on the inherited order, and orderCallback replaces
 * that order with the bean built from the reply before showing content. refreshListener reruns
 * loadData. submitOrder then sends the current order's id; on success it records and reports the
 * purchase, returns the book and chapter ids to the caller unless the screen was opened in
 * jump-chapter mode, and closes the view. onAttach must run first so that jumpChapter and
 * tintColor are set from the arguments and skin state.
 */
package app.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.FeeInfo;
import com.dralaro.reader.fee.ui.fragment.WholeOrderFragment;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ResourceUtil;

import app.analytics.FeeOrderHelper;
import app.api.ApiUrls;
import network.ApiCallback;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;

import reader.overlay.ReadEngineHelper;

public class WholeOrderPresenter extends FeeOrderPresenter<WholeOrderFragment> {

    /**
     * Cleared to null when the info request completes, whether it succeeds or fails.
     */
    public AbsNetHelper.RequestTask request;
    public int tintColor;
    /**
     * Read from the fragment arguments in onAttach; false when there are no arguments or the key
     * is missing.
     */
    public boolean jumpChapter;

    public final BasePageView.OnRefreshListener refreshListener = new BasePageView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    public final JsonCallback<FeeInfo> orderCallback = new JsonCallback<FeeInfo>() {
        @Override
        public void onFailure(NetException exception) {
            // A late reply after the view detaches is dropped, so neither request nor the view is
            // touched.
            if (!isViewAttached()) {
                return;
            }
            request = null;
            getView().showError(exception.msg);
        }

        @Override
        public void onSuccess(FeeInfo data, boolean hasNext) {
            if (!isViewAttached()) {
                return;
            }
            ReadEngineHelper.logInfo("整本购订单获取, 成功");
            request = null;
            // The order is replaced only on success, so a failed load keeps the earlier order and
            // its ids for a retry.
            order = app.fee.order.FeeOrderHelper.buildOrderBean(data);
            getView().showContent();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getView().getArguments();
        if(bundle != null){
            jumpChapter = bundle.getBoolean("BUNDLE_IS_JUMP_CHAPTER", false);
        }
        // There are three sources: the night orange when canShowSkin() is true, otherwise the
        // skin's orange if a skin is applied, otherwise the default orange.
        if (canShowSkin()) {
            tintColor = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD_night);
        } else {
            tintColor = skinInfo.isApplySkin ? skinInfo.colorBranColorOtherOrangeD : ResourceUtil.getColor(R.color.BranColor_Other_OrangeD);
        }
    }

    public void loadData() {
        NetManager.getInstance().request(ApiUrls.WHOLE_ORDER_INFO, orderCallback, RequestParams.of("bookId", String.valueOf(order.mBookId)), RequestParams.of("chapterId", String.valueOf(order.mChapterId)));
    }

    public void submitOrder() {
        String title = ResourceUtil.getString(R.string.order_submit_failed);
        NetManager.getInstance().request(ApiUrls.WHOLE_ORDER_SUBMIT, new ApiCallback<FeeInfo>(title, canShowSkin()) {
            @Override
            public void onSuccess(FeeInfo data, boolean hasNext) {
                super.onSuccess(data, hasNext);
                ToastUtil.show(ResourceUtil.getString(R.string.order_submit_success));
                FeeOrderHelper.recordOrderBook(order.mBookId);
                //全本订阅成功Log打点
                reportButtonAction("整本订阅", -1, "订阅模式");
                // The toast, purchase record and report run before this check, so they happen even
                // after the view has gone.
                if (!isViewAttached()) {
                    return;
                }
                // In jump-chapter mode no result is set, so the caller gets no result data; the
                // view finishes in both cases.
                if(!isJumpChapter(WholeOrderPresenter.this)){
                    Intent intent = new Intent();
                    //是否出现体验vip或者整本购提示条
                    intent.putExtra("BUNDLE_TRY_VIP_OR_WHOLE_BUY", true);
                    //传递订阅成功后的章节id
                    intent.putExtra("BUNDLE_CHAPTER_ID", order.mChapterId);
                    //传递订阅成功的书籍id
                    intent.putExtra("bookId", order.mBookId);
                    getView().setResult(Activity.RESULT_OK,intent);
                }
                getView().finish();
            }

            @Override
            public void onFailure(NetException exception) {
                // The failure code and message are reported first, then ApiCallback, built with
                // the submit-failed title, handles the error.
                reportChapterAction("整本订阅", -1, exception.code, exception.msg, "订阅模式");
                super.onFailure(exception);
            }
        }, RequestParams.of("orderId", String.valueOf(order.mOrderId)));
    }

    public static boolean isJumpChapter(WholeOrderPresenter presenter) {
        return presenter.jumpChapter;
    }

}
