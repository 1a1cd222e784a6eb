package app.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardTaskFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.card.ui.CardNavigator;
import app.find.model.NotificationItem;
import app.router.ToastUtil;
import app.user.UserHelper;
import network.ApiCallback;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.api.ApiUrls;
import app.login.LoginChecker;

/**
 * 任务相关
 */
public class CardTaskPresenter extends FragmentPresenter<CardTaskFragment> {
    public ArrayList<NotificationItem> taskList;    //每日任务
    public ArrayList<NotificationItem> signTaskList;  //常规任务
    public int jewelAmount = 0; //奖励的玉石数量
    public boolean fromMine; //是否从“我的”页面进入


    //领取任务奖励，成功后刷新页面
    public interface TaskCompleteCallback {
        void onComplete();
    }

    /**
     * Requires login. rewardName is appended to the toast. A receiveType of "2" is tracked as a
     * daily task, and any other value as a regular task.
     */
    public void receiveReward(final TaskCompleteCallback callback, boolean isSign, String rewardName, final String receiveType, final String taskId, final String wallState, int receiveStatus) {
        if (!LoginChecker.checkLogin()) {
            return;
        }
        NetManager.getInstance().request(ApiUrls.TASK_RECEIVE,

                new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.receive_failed)) {

                    @Override
                    public void onSuccess(final JSONObject result, boolean fromCache) {
                        super.onSuccess(result, fromCache);
                        if (!isViewAttached()) {
                            return;
                        }
                        ToastUtil.showToast(ResourceUtil.getString(isSign? R.string.sign_success : R.string.card_task_complete)
                                + "    "
                                + rewardName);

                        // The callback runs before jewelAmount is updated, so code inside it still
                        // sees the previous amount.
                        if (callback != null) {
                            callback.onComplete();
                        }
                        // A response without jewelAmount resets it to 0.
                        jewelAmount = result.optInt("jewelAmount", 0);
                        CardNavigator.trackTaskResult(taskId,TextUtils.equals(receiveType,"2")?"每日任务":"常规任务",wallState,receiveStatus);

                    }

                }, RequestParams.of("taskType", receiveType), RequestParams.of("taskId", taskId));
    }


    // 任务列表
    public void loadTasks() {
        // Guests get no request, and the page closes.
        if(UserHelper.isGuest()) {
            //游客模式，直接关闭页面
            getView().finish();
            return;
        }

        NetManager.getInstance().request(ApiUrls.TASK_LIST,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void onFail(NetException error) {
                        super.onFail(error);
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().onLoadFail();
                    }

                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        if (!isViewAttached()) {
                            return;
                        }
                        // Both lists are rebuilt on every successful load.
                        taskList = new ArrayList<>();
                        signTaskList = new ArrayList<>();

                        //处理 taskType 为 "2" 的数据
                        JSONArray taskType2Array = response.optJSONArray("2");
                        if (taskType2Array != null && taskType2Array.length() > 0) {
                            for (int i = 0; i < taskType2Array.length(); i++) {
                                JSONObject taskItem = taskType2Array.optJSONObject(i);
                                JSONObject taskInfo = taskItem.optJSONObject("taskInfo");
                                if(taskInfo != null) {
                                    // The position is 1-based in server order. Only daily tasks
                                    // carry a jumpUrl; regular tasks get "".
                                    NotificationItem item = new NotificationItem(taskInfo.optString("taskId"),i + 1,taskInfo.optString("taskName"),taskInfo.optString("jumpUrl"),taskInfo.optString("amountString"),taskInfo.optInt("amountInt"),taskItem.optInt("taskStatus"),"2",taskItem.optInt("sort"));

                                    taskList.add(item);
                                }
                            }
                        }

                        //处理 taskType 为 "3" 的数据
                        JSONArray taskType3Array = response.optJSONArray("3");
                        if (taskType3Array != null && taskType3Array.length() > 0) {
                            for (int i = 0; i < taskType3Array.length(); i++) {
                                JSONObject taskItem = taskType3Array.optJSONObject(i);
                                JSONObject taskInfo = taskItem.optJSONObject("taskInfo");
                                if(taskInfo != null) {
                                    NotificationItem item = new NotificationItem(taskInfo.optString("taskId"),i + 1,taskInfo.optString("taskName"),"",taskInfo.optString("amountString"),taskInfo.optInt("amountInt"),taskItem.optInt("taskStatus"),"3",taskItem.optInt("sort"));
                                    signTaskList.add(item);
                                }
                            }
                        }
                        getView().onLoadSuccess();
                    }
                }, RequestParams.of("taskType", "2,3"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        // Without arguments, fromMine stays false.
        if (bundle != null) {
            fromMine = bundle.getBoolean("FROM_MINE", false);
        }

    }
}
