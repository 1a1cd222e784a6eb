/*
 * Backs the month ticket screen with two independent requests. One fetches a ranking of books for
 * the user's platform preference and hands them to the view as RankItems. The other fetches the
 * user's ticket totals and gear list and picks the gear to show. The gear request also sets the
 * screen state, showing content on success and a failure view on error. The ranking request leaves
 * the view unchanged when it fails.
 */
package app.profile;

import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.user.ui.fragment.MonthTicketFragment;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.item.RankItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.user.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthTicketPresenter extends FragmentPresenter<MonthTicketFragment> {

    public void loadTicketRanking() {
        NetManager.getInstance().request(ApiUrls.URL_MONTH_TICKET_BOOKS, new JsonCallback<JSONArray>("") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(JSONArray data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);
                if (!isViewAttached()) return;
                List<RankItem> items = new ArrayList<>();
                // An empty or missing array still reaches showChangeBooks, as an empty list.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        RankItem item = new RankItem();
                        JSONObject object = data.optJSONObject(i);
                        item.showName = object.optString("showName");
                        item.authorName = object.optString("authorName");
                        item.picUrl = object.optString("picUrl");
                        // The book id is read from the bid field.
                        item.bookId = object.optInt("bid");
                        items.add(item);
                    }
                }
                getView().showChangeBooks(items);
            }
        }, RequestParams.of("preference", UserHelper.getPlatform()));
    }

    public void loadTicketGears() {
        NetManager.getInstance().requestSimple(ApiUrls.URL_MONTH_TICKET_INFO, new JsonCallback<JSONObject>("") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) return;
                // On failure the composite view is shown in its failure state and the content is
                // hidden, which is the reverse of the success path.
                getView().compositeView.setVisibility(View.VISIBLE);
                getView().contentLayout.setVisibility(View.GONE);
                getView().compositeView.showFailView();
            }

            @Override
            public void onSuccess(JSONObject data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);
                if (!isViewAttached()) return;
                int monthTotal = data.optInt("monthTotal");
                int balance = data.optInt("balance");
                int amount = data.optInt("amount");
                JSONArray gearList = data.optJSONArray("gearList");
                int gearAmount = 0;
                int gearNum = 0;
                boolean isUserHighest = true;
                // Gears are scanned in server order, and the loop stops at the first gear whose
                // amount is above the user's amount. That gear's amount and num are kept, and
                // isUserHighest becomes false. With amount 150 and gears of 100, 200 and 500, the
                // loop stops at 200. If no gear is above, the values are those of the last gear
                // and isUserHighest stays true. An empty list gives 0, 0 and true.
                if (gearList != null && gearList.length() > 0) {
                    for (int i = 0; i < gearList.length(); i++) {
                        JSONObject object = gearList.optJSONObject(i);
                        gearAmount = object.optInt("amount");
                        gearNum = object.optInt("num");
                        if (amount < gearAmount) {
                            isUserHighest = false;
                            break;
                        }
                    }
                }
                getView().updateTicketInfo(monthTotal, balance, amount, gearAmount, gearNum, isUserHighest);
                getView().compositeView.setVisibility(View.GONE);
                getView().contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
