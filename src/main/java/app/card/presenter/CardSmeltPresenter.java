/*
 * Prepares and submits a card-smelting request. onCreate takes the MyCardBean list from the
 * arguments and keeps only cards with a positive smeltNum. It records their viewType and sums the
 * expected shards through smeltValue; if nothing is kept, it shows a parameter error. smelt turns
 * the kept cards into a JSON object that maps cardId to smeltNum and sends it with its MD5. On
 * success it returns the same JSON to the caller as the activity result, shows the server's gain,
 * tracks it and closes the screen.
 */
package app.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.bean.MyCardBean;
import com.dralaro.reader.card.ui.fragment.CardSmeltFragment;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;
import app.card.ui.CardNavigator;
import app.drawable.StringUtil2;
import app.router.ToastUtil;
import network.ApiCallback;
import stat.StatUtil;
import app.net.NetManager;
import http.RequestParams;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 熔卡相关逻辑处理
 *
 */
public class CardSmeltPresenter extends FragmentPresenter<CardSmeltFragment> {
    /**
     * Filled only in onCreate, and only with cards whose smeltNum is positive.
     */
    public List<ListItem> myCards;
    /**
     * Copied from each kept card in turn, so the last kept card decides it.
     */
    public int viewType;
    /**
     * Sum of smeltValue over the kept cards, worked out locally before any request.
     */
    public int totalGain; //总共能获得的碎片


    //--------- 熔卡相关逻辑-----------------
    //计算一张卡，根据等级和熔卡数量，计算可得碎片

    private int smeltValue(MyCardBean bean) {
        // Multiplier by grade: 5 gives 10, 4 gives 5, 3 gives 2, and any other grade gives 1. For
        // example, grade 4 with smeltNum 3 yields 15. A null bean or a smeltNum of zero or less
        // yields 0.
        int smeltNum = 0;
        if (bean != null && bean.smeltNum > 0) {
            int grade = bean.gradle;
            return grade == 5 ? 10 * bean.smeltNum : grade == 4 ? bean.smeltNum * 5 : grade == 3 ? bean.smeltNum * 2 : bean.smeltNum * 1;
        }
        return smeltNum;
    }



    public void smelt() {

        // Nothing is sent when onCreate kept no card.
        if (myCards == null || myCards.size() == 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        int cardAmount = 0;
        // A repeated cardId keeps only the later count in the JSON, while cardAmount adds both.
        for (ListItem item : myCards) {

            if (item instanceof MyCardBean) {
                try {

                    cardAmount += ((MyCardBean) item).smeltNum;
                    jsonObject.put(((MyCardBean) item).cardId, ((MyCardBean) item).smeltNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The same string is sent, hashed and returned in the result intent, so all three always
        // match.
        final String smeltData = jsonObject.toString();
        String md5 = StringUtil2.md5(smeltData);

        NetManager.getInstance().showLoading(true,
                ResourceUtil.getString(R.string.card_smelt_smelting));

        //这里需要回调时把cardAmount带过去
        final int finalCardAmount = cardAmount;
        // cardAmount changes inside the loop, so a final copy is made for the callback to capture.
        NetManager.getInstance().requestWithLoading(ApiUrls.CARD_SMELT, new ApiCallback<Object>(ResourceUtil.getString(R.string.card_smelt_fail)) {
            @Override
            public void onSuccess(Object data, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // A static flag set on success, before the result is set and the screen closes.
                CardNavigator.isSmelting = true;
                Intent intent = new Intent();
                // The caller receives the sent JSON under smeltInfo together with RESULT_OK.
                intent.putExtra("smeltInfo", smeltData);
                getView().setResult(Activity.RESULT_OK, intent);

                int gain = 0;
                try {
                    // The response is turned into a string and parsed again, and its data field is
                    // the gain. Any parsing failure leaves the gain at 0, and the success toast
                    // still shows.
                    JSONObject dataObj = new JSONObject(data.toString());
                    gain = dataObj.optInt("data");
                } catch (Exception ignore) {
                }
                ToastUtil.showToast(ResourceUtil.getString(R.string.card_smelt_success_toast, gain));
                // 熔卡结果
                StatUtil.track("drawCard_smeltCardResult", "isSuccess", true, "cardAmount", finalCardAmount, "stoneAmount", gain);
                getView().finishWithoutAnimation();
            }

            @Override
            public void onFail(NetException error) {
                super.onFail(error);
                // The failure is tracked with the error code and message, joined by a hyphen.
                StatUtil.track("drawCard_smeltCardResult", "isSuccess", false, "failReason",error.code+"-"+error.msg);
            }

        }, RequestParams.of("data", smeltData), RequestParams.of("md5", md5));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传入的参数
        if (getView().getArguments() != null) {
            // Missing arguments or a missing list leave myCards null, which leads to the error
            // below.
            ArrayList<MyCardBean> mCards = getView().getArguments().getParcelableArrayList("myCardList");
            if (mCards != null && mCards.size() > 0) {
                myCards = new ArrayList<>(mCards.size());
                for (MyCardBean myCardBean : mCards) {
                    // Cards with zero or a negative smeltNum add nothing and are left out.
                    if (myCardBean.smeltNum > 0) {
                        this.viewType = myCardBean.viewType;
                        this.totalGain += smeltValue(myCardBean);
                        myCards.add(myCardBean);
                    }
                }
            }
        }

        // This also covers a list in which every card had no smeltNum.
        if (myCards == null || myCards.size() == 0) {
            getView().showError(ResourceUtil.getString(R.string.params_error));
        }
    }


}
