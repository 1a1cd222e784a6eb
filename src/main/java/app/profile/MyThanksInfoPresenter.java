/*
 * Configures the shared PagedListPresenter for a paged list of thanked books. It adds no extra
 * request parameters, reads rows from the items array and turns each row into a BookInfoBean.
 */
package app.profile;

import androidx.annotation.NonNull;

import com.dralaro.reader.user.ui.fragment.MyThanksInfoFragment;

import app.bean.BookInfoBean;
import app.api.ApiUrls;
import app.list.ListItem;
import app.pagedlist.PagedListPresenter;
import http.RequestParams;
import app.user.UserHelper;

import org.json.JSONObject;

public class MyThanksInfoPresenter extends PagedListPresenter<MyThanksInfoFragment> {

    @Override
    public RequestParams[] getBaseParams() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.URL_MY_THANKS_INFO;
    }

    @Override
    public String getListKey() {
        return "items";
    }

    @Override
    public <T extends ListItem> T parseItem(@NonNull JSONObject obj) {
        // The display name is built from both author and pen name. Status 1 sets the flag true;
        // any other or missing value sets it false.
        BookInfoBean item = new BookInfoBean(
                obj.optString("topicId"),
                obj.optString("bookName"),
                UserHelper.buildDisplayName(obj.optString("author"), obj.optString("authorPenName")),
                obj.optInt("status", 0) == 1
        );

        return (T) item;
    }

    @Override
    public boolean isLastPage(@NonNull JSONObject data, int count) {
        // A missing hasNext counts as the last page.
        return !data.optBoolean("hasNext", false);
    }
}
