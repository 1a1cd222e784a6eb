/*
 * Loads the month ticket records for one month into the record fragment. A type read from the
 * fragment arguments chooses between two record endpoints. onCreate must run before loadRecords so
 * that type is set; a missing BUNDLE_TYPE leaves it at 0, which selects the month ticket record
 * URL. The month label is stripped of its year and month characters before it is sent, and a
 * failure shows the empty state.
 */
package app.profile;

import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.user.ui.fragment.MonthTicketRecordFragment;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.item.MonthTicketRecordItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthTicketRecordPresenter extends FragmentPresenter<MonthTicketRecordFragment> {
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            type = bundle.getInt("BUNDLE_TYPE", 0);
        }
    }

    public void loadRecords(String month) {
        NetManager.getInstance().request(type == 0 ? ApiUrls.URL_MONTH_TICKET_RECORD : ApiUrls.URL_SECOND_TYPE_RECORD, new JsonCallback<JSONArray>("") {
            @Override
            public void onFail(NetException e) {
                super.onFail(e);

                if (!isViewAttached()) return;
                getView().showEmptyState();
            }

            @Override
            public void onSuccess(JSONArray data, boolean isFromCache) {
                super.onSuccess(data, isFromCache);

                if (!isViewAttached()) return;
                List items = new ArrayList<>();
                // An empty or missing array still goes to showRecords, with no items.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.optJSONObject(i);
                        MonthTicketRecordItem item = new MonthTicketRecordItem();
                        item.title = object.optString("title");
                        item.time = object.optString("time");
                        item.desc = object.optString("desc");
                        item.num = object.optInt("num");
                        items.add(item);
                    }
                }
                getView().showRecords(items);
            }
        }, RequestParams.of("month", formatMonth(month)));
    }

    public String formatMonth(String month) {
        // Only the characters 年 and 月 are removed, so a label of digits around them becomes those
        // digits joined together. month must not be null.
        return month.replace("年", "").replace("月", "");
    }

    public boolean isLastPosition(int position) {
        BaseAdapter adapter = getView().recordAdapter;
        // True when position is the adapter's final index. For an empty adapter that index is -1,
        // so no valid position matches.
        return adapter.getItems().size() - 1 == position;
    }
}
