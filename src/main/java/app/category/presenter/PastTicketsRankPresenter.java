/*
 * Configures a tabbed, paged monthly ranking list. Tab i uses the same ranking url, the list key
 * "content" and the params month=monthKeys[i] plus cateId. The tab count comes from the view's
 * monthCount, and parseTabItem turns each entry's book object into a ranked BookBean.
 */
package app.category.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.fragment.PastTicketsRankFragment;
import com.dralaro.utils.ResourceUtil;

import app.pagedlist.TabPagedListPresenter;

import http.RequestParams;

import app.list.ListItem;

import bean.BookBean;

import app.channel.item.ViewTypes;

import app.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 月票榜
 */
public class PastTicketsRankPresenter extends TabPagedListPresenter<PastTicketsRankFragment> {
    /**
     * Read from the BUNDLE_CATE_ID argument; it stays null if the argument or bundle is missing.
     */
    public String cateId; // 分类id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            cateId = bundle.getString("BUNDLE_CATE_ID");
        }
    }

    @Override
    public String[] getListKeys() {
        // All three per-tab arrays and the map are sized by monthCount, so their indexes line up
        // with monthKeys.
        String[] listKeys = new String[getView().monthCount];
        for (int i = 0; i < getView().monthCount; i++) {
            listKeys[i] = "content";
        }
        return listKeys;
    }

    @Override
    public Map<Integer, RequestParams[]> getTabParams() {
        Map<Integer, RequestParams[]> params = new HashMap<>();
        for (int i = 0; i < getView().monthCount; i++) {
            RequestParams[] requestParams = new RequestParams[]{
                    RequestParams.of("month", getView().monthKeys[i]),
                    RequestParams.of("cateId", cateId),
            };
            params.put(i, requestParams);
        }
        return params;
    }

    @Override
    public String[] getRequestUrls() {
        String[] urls = new String[getView().monthCount];
        for (int i = 0; i < getView().monthCount; i++) {
            urls[i] = ApiUrls.PAST_TICKETS_RANK_URL;
        }
        return urls;
    }

    @Override
    public <T extends ListItem> T parseTabItem(@NonNull JSONObject jItem, int positionInTab,
            int listType) {
        JSONObject jBook = jItem.optJSONObject("book");
        if (jBook != null) {
            // An isFinish value of 1 maps to the finished text; any other value maps to the
            // updating text.
            BookBean bookBean = new BookBean(jBook.optInt("bid"),
                    jBook.optString("showName"),
                    jBook.optString("picUrl"),
                    jBook.optString("authorName"),
                    jBook.optString("levelTwoName"),
                    jBook.optInt("wordNum"),
                    ResourceUtil.getString(jBook.optInt("isFinish") == 1 ?
                            R.string.book_state_finish : R.string.read_book_status_updating),
                    jBook.optString("description"),
                    null,
                    null,
                    ViewTypes.VIEW_TYPE_50);
            // rank comes from the outer item's num, not from the book object.
            bookBean.rank = jItem.optInt("num");

            return (T) bookBean;
        }
        // Entries without a book object yield null.
        return null;
    }
}
