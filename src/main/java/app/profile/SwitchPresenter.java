/*
 * Loads, in one request, the books that have update notifications on and shows them as a complete
 * list with no paging. Each book becomes a row that knows whether it is first or last in the list.
 * onNotifyClosed marks a row disabled and redraws it in place, so a switched-off book is not
 * removed.
 */
package app.profile;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.user.ui.fragment.UpdateNotifyFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.book.UpdateNotifyBean;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;

/**
 * The books whose update notifications are on; a switched-off book stays listed as closed.
 */
public class SwitchPresenter extends FragmentPresenter<UpdateNotifyFragment> {

    public void loadBooks() {
        NetManager.getInstance().request(ApiUrls.BOOK_UPDATE_NOTIFY, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                if (!isViewAttached()) return;
                JSONArray books = data.optJSONArray("books");
                List<ListItem> list = new ArrayList<>();
                // A missing books array gives an empty list, shown as complete.
                for (int i = 0; books != null && i < books.length(); i++) {
                    JSONObject book = books.optJSONObject(i);
                    UpdateNotifyBean item = new UpdateNotifyBean();
                    item.bookId = book.optInt("bookId");
                    item.bookName = book.optString("bookName");
                    item.coverUrl = book.optString("coverUrl");
                    item.type = book.optInt("type");
                    // With three books, i 0 is first and i 2 is last; a single book is both.
                    item.isFirst = i == 0;
                    item.isLast = i == books.length() - 1;
                    item.viewType = 1;
                    list.add(item);
                }
                // true marks the list as ended, since every book comes in this one answer.
                getView().recyclerView.setData(list, true);
            }

            @Override
            public void onFail(NetException e) {
                if (isViewAttached()) {
                    getView().recyclerView.showError();
                }
            }
        });
    }

    /** The book at position was switched off. */
    public void onNotifyClosed(int position) {
        if (!isViewAttached()) return;
        ((UpdateNotifyBean) getView().recyclerView.getData().get(position)).isDisabled = true;
        getView().recyclerView.getAdapter().notifyItemChanged(position);
    }
}
