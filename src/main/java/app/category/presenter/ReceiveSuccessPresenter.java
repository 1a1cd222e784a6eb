/*
 * Backs a screen where a new user receives a welfare reward in one of three modes read from the
 * fragment arguments: choosing books (type 1), daily sign-in (type 2) or a task (type 3). onCreate
 * copies the arguments into public fields, which the request methods later send and report in
 * statistics events. Once its welfare books have been requested, signInDaily switches the screen
 * to choose mode. receiveWelfare then sends the selected book ids and adds those books to the
 * local bookshelf. Selection is read afresh each time from the view's list, and every item in it
 * is cast to ReceiveBooksBean.
 */
package app.category.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.reader.world.ui.fragment.ReceiveSuccessFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.loader.StatisticsUtil;
import app.channel.loader.UserPrivilege;
import app.router.ToastUtil;
import app.user.UserHelper;

import bookshelf.BookShelfRepository;

import http.RequestParams;

import app.list.ListItem;

import network.ApiCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveSuccessPresenter extends FragmentPresenter<ReceiveSuccessFragment> {

    /**
     * 1 means choose books, 2 sign-in and 3 task, as read in onCreate; it stays 0 when there are
     * no arguments.
     */
    public int welfareType;
    public ArrayList<ReceiveBooksBean> choseBooks;
    public String welfareText;
    public String taskAmount;
    public String taskName;
    public int iconType;
    /**
     * For types 2 and 3 this holds the BUNDLE_NEW_USER_ID argument, and receiveTask sends it as
     * taskId.
     */
    public String days;
    /**
     * Number of welfare books to load after sign-in. 0 sends the sign-in straight to the
     * animation.
     */
    public int choseBookCount;
    /**
     * Set once the sign-in flow's welfare-book load has finished, whether it succeeded or failed.
     * receiveWelfare then shows the animation instead of closing the screen.
     */
    public boolean isBooksLoaded;
    public int productId;

    /**
     * Adds each selected book to the local bookshelf; it runs only after the server has accepted
     * the claim.
     */
    private void receiveSelectedBooks() {
        List<ListItem> bookList = getView().getReceiveList();
        for (int i = 0; i < bookList.size(); i++) {
            ReceiveBooksBean receiveBooksBean = (ReceiveBooksBean) bookList.get(i);
            if (!receiveBooksBean.isSelect) {
                continue;
            }
            BookShelfRepository.addBook(receiveBooksBean.mId, receiveBooksBean.mName, receiveBooksBean.mCoverUrl, false, receiveBooksBean.resourceType);
        }
    }

    /**
     * Builds a comma-separated list of the selected ids, so ids 12 and 34 give 12,34. With nothing
     * selected it returns an empty string, which is still sent.
     */
    private String joinSelectedIds() {
        StringBuilder selectedIds = new StringBuilder();
        List<ListItem> bookList = getView().getReceiveList();
        for (int i = 0; i < bookList.size(); i++) {
            ReceiveBooksBean receiveBooksBean = (ReceiveBooksBean) bookList.get(i);
            if (!receiveBooksBean.isSelect) {
                continue;
            }
            if (!TextUtils.isEmpty(selectedIds)) {
                selectedIds.append(",");
            }
            selectedIds.append(receiveBooksBean.mId);
        }
        return selectedIds.toString();
    }

    public void receiveWelfare() {
        // The ids are joined before the network check, and the same string is used for the request
        // and for both statistics events.
        String selectedIds = joinSelectedIds();
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(R.string.common_net_error);
            return;
        }
        NetManager.getInstance().showProgress(true, ResourceUtil.getString(R.string.new_user_receive_ing));
        NetManager.getInstance().submit(ApiUrls.RECEIVE_BOOKS, new ApiCallback<Object>(ResourceUtil.getString(R.string.receive_failed)) {
            @Override
            public void onSuccess(Object data, boolean onChache) {
                super.onSuccess(data, onChache);
                if (!isViewAttached()) {
                    return;
                }
                receiveSelectedBooks();
                if (isBooksLoaded) {
                    getView().showAnimation();
                } else {
                    ToastUtil.showToastText(ResourceUtil.getString(R.string.receive_success));
                    getView().finish();
                }
                // The success event is recorded after the view work, so it is skipped when the
                // view is detached.
                StatisticsUtil.trackEvent(null, null, null, "新人礼包", "新人送书", null, selectedIds, true, null);
            }

            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                if (e != null) {
                    // The failure event is recorded only when an exception object is passed in.
                    StatisticsUtil.trackEvent(null, null, null, "新人礼包", "新人送书", days, selectedIds, false, e.msg);
                }
            }
        }, RequestParams.of("bookIds", selectedIds), RequestParams.of("days", days));
    }

    public void signInDaily() {
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(R.string.common_net_error);
            return;
        }
        ToastUtil.showLoading();
        NetManager.getInstance().execute(ApiUrls.SIGN_IN, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.receive_failed)) {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                if (!isViewAttached()) {
                    return;
                }
                // For these three error codes the screen is closed; any other failure leaves it
                // open.
                if (e.code == 401 || e.code == 80000 || e.code == 410) {
                    getView().finish();
                }
            }

            @Override
            public void onSuccess(JSONObject response, boolean onChache) {
                // The success event is recorded before the attachment check, so it is sent even
                // when the view is gone.
                StatisticsUtil.trackEvent(null, null, null, "新人礼包", "第" + days + "天签到", String.valueOf(productId), null, true, null);
                if (!isViewAttached()) {
                    return;
                }
                UserHelper.refreshUserInfo();
                if (response != null) {
                    welfareText = response.optString("content");
                    JSONArray chosBooksArray = response.optJSONArray("books");
                    // Books returned by sign-in go straight to the bookshelf, and iconType is set
                    // to -1 to mark that case.
                    if (chosBooksArray != null && chosBooksArray.length() > 0) {
                        iconType = -1;
                        for (int i = 0; i < chosBooksArray.length(); i++) {
                            JSONObject bookObject = chosBooksArray.optJSONObject(i);
                            if (bookObject != null) {
                                BookShelfRepository.addBook(bookObject.optInt("bookId"), bookObject.optString("name"), bookObject.optString("picUrl"), false, bookObject.optInt("resourceType", 1));
                            }
                        }
                    }
                }

                // With no books to choose, the reward animation is shown at once. Otherwise the
                // welfare books are loaded and resetState redraws the screen in choose mode
                // (welfareType 1). On a failed load, choseBooks keeps whatever it held before.
                if (choseBookCount == 0) {
                    getView().showAnimation();
                    ToastUtil.hideLoading();
                } else {
                    UserPrivilege.loadWelfareBooks(choseBookCount, new UserPrivilege.WelfareLoadCallback() {
                        @Override
                        public void onLoaded(ArrayList<ReceiveBooksBean> bookList) {
                            if (!isViewAttached()) {
                                return;
                            }
                            isBooksLoaded = true;
                            welfareType = 1;
                            choseBooks = bookList;
                            getView().resetState();
                            ToastUtil.hideLoading();
                        }

                        @Override
                        public void onFailed() {
                            if (!isViewAttached()) {
                                return;
                            }
                            isBooksLoaded = true;
                            welfareType = 1;
                            getView().resetState();
                            ToastUtil.hideLoading();
                        }
                    });
                }
            }
        });
    }

    public void receiveTask() {
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(R.string.common_net_error);
            return;
        }
        NetManager.getInstance().showProgress(true, ResourceUtil.getString(R.string.new_user_receive_ing));
        // The days field is sent as taskId; for type 3 it holds the id taken from the arguments.
        NetManager.getInstance().submit(ApiUrls.RECEIVE_TASK, new ApiCallback<Object>(ResourceUtil.getString(R.string.receive_failed)) {
            @Override
            public void onSuccess(Object data, boolean onChache) {
                if (!isViewAttached()) {
                    return;
                }
                UserHelper.refreshUserInfo();
                getView().showAnimation();
                StatisticsUtil.trackEvent(null, null, null, "新人礼包", taskName, String.valueOf(productId), null, true, null);
            }

            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
            }
        }, RequestParams.of("taskId", days));
    }

    /**
     * Counts the selected items in the view's list; refreshConfirmEnabled repeats the same count
     * for the confirm button.
     */
    public int countSelected() {
        int result = 0;
        List<ListItem> bookList = getView().getReceiveList();
        for (int i = 0; i < bookList.size(); i++) {
            if (((ReceiveBooksBean) bookList.get(i)).isSelect) {
                result++;
            }
        }
        return result;
    }

    public boolean isChoseType() {
        return welfareType == 1;
    }

    /**
     * Call this after a selection changes: the confirm state is updated before the adapter
     * redraws.
     */
    public void updateSelectionState() {
        refreshConfirmEnabled();
        getView().refreshAdapter();
    }

    public void refreshConfirmEnabled() {
        int selectedCount = 0;
        List<ListItem> bookList = getView().getReceiveList();
        for (ListItem item : bookList) {
            if (((ReceiveBooksBean) item).isSelect) {
                selectedCount++;
            }
        }
        // Confirm is enabled only while at least one book is selected.
        getView().setConfirmEnabled(selectedCount > 0);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Bundle bundle = getView().getArguments();
        // Without arguments every field keeps its default, so welfareType stays 0 and no welfare
        // refresh is made.
        if (bundle == null) {
            return;
        }
        welfareType = bundle.getInt("BUNDLE_NEW_USER_WELFARE_TYPE", 0);
        // Choose mode takes the prepared book list and all display fields, while types 2 and 3
        // read their own keys. Every type other than 1 also triggers a welfare refresh.
        if (isChoseType()) {
            choseBooks = bundle.getParcelableArrayList("BUNDLE_WELFARE_CHOSE_BOOKS");
            welfareText = bundle.getString("BUNDLE_WELFARE_TEXT");
            choseBookCount = bundle.getInt("BUNDLE_WELFARE_CHOSE_COUNT", 0);
            days = bundle.getString("BUNDLE_WELFARE_DAYS");
            iconType = bundle.getInt("BUNDLE_WELFARE_ICON_TYPE", 1);
            taskAmount = bundle.getString("BUNDLE_NEW_USER_TASK_AMOUNT");
            productId = bundle.getInt("BUNDLE_NEW_PRODUCT_ID", 0);
        } else {
            if (welfareType == 2) {
                days = bundle.getString("BUNDLE_NEW_USER_ID");
                choseBookCount = bundle.getInt("BUNDLE_NEW_USER_SIGN_BOOK_NUM", 0);
                welfareText = bundle.getString("BUNDLE_WELFARE_TEXT");
                productId = bundle.getInt("BUNDLE_NEW_PRODUCT_ID", 0);
            } else if (welfareType == 3) {
                days = bundle.getString("BUNDLE_NEW_USER_ID");
                taskAmount = bundle.getString("BUNDLE_NEW_USER_TASK_AMOUNT");
                taskName = bundle.getString("BUNDLE_NEW_USER_TASK_NAME");
                productId = bundle.getInt("BUNDLE_NEW_PRODUCT_ID", 0);
            }
            UserPrivilege.refreshWelfare();
        }
    }
}
