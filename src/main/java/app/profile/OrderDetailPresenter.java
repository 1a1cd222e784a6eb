/*
 * Supplies the shared PagedListPresenter with a paged list of order records for one book. bookId
 * is sent with every request, and rows are read from content. onAttach reads bookId and the audio
 * flag from the fragment arguments, so it has to run before any request. A bookId of 0 or less,
 * including a missing argument, shows a parameter error.
 */
package app.profile;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.OrderDetailFragment;
import com.dralaro.utils.ResourceUtil;

import app.bean.OrderDetailBean;
import app.api.ApiUrls;
import app.list.ListItem;
import app.pagedlist.PagedListPresenter;
import http.RequestParams;

import org.json.JSONObject;

public class OrderDetailPresenter extends PagedListPresenter<OrderDetailFragment> {
    public int bookId;
    public boolean autoBuy;

    @Override
    public RequestParams[] getBaseParams() {
        return new RequestParams[]{
                RequestParams.of("bookId", String.valueOf(bookId))
        };
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.URL_ORDER_DETAIL;
    }

    @Override
    public String getListKey() {
        return "content";
    }

    @Override
    public <T extends ListItem> T parseItem(@NonNull JSONObject object) {
        OrderDetailBean item = new OrderDetailBean();
        // Each row carries the book id, and isAudio copies autoBuy, the value read under
        // AUDIO_BOOK_KEY.
        item.bookId = bookId;
        item.chapterId = object.optInt("chapterId");
        item.buyTypeDesc = object.optString("buyTypeDesc");
        item.title = object.optString("title");
        item.amountText = object.optString("amountText");
        item.time = object.optString("time");
        item.isAudio = autoBuy;

        return (T) item;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            bookId = arguments.getInt("bookId");
            autoBuy = arguments.getBoolean(OrderDetailFragment.AUDIO_BOOK_KEY);
        }

        if (bookId <= 0) {
            getView().showError(ResourceUtil.getString(R.string.params_error));
        }
    }
}
