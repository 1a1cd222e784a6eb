/*
 * Removes a book from the auto-buy list in AutoBuyFragment and updates the adapter. removeItem
 * reads the list size before removing, so a list that held one item switches to the empty view
 * instead of animating the removal.
 */
package app.profile;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.fragment.AutoBuyFragment;

import app.analytics.FeeOrderHelper;
import app.list.ListItem;
import app.router.ToastUtil;

import java.util.List;

public class AutoBuyPresenter extends FragmentPresenter<AutoBuyFragment> {

    public void removeItem(int bookId, int position) {

        FeeOrderHelper.isAutoOrderable(bookId);
        List<ListItem> list = getView().adapter.getData();
        int size = list == null ? 0 : list.size();
        if (size > position && position >= 0) {
            list.remove(position);
        }
        if (size == 1) {
            getView().showEmpty();
        } else {
            // 删除首项或末项时刷新相邻的item
            if (position == 0) {
                getView().adapter.notifyItemChanged(1);
            } else if (position == size - 1) {
                // Example: with 5 items and position 4, item 3 is refreshed before item 4 is
                // reported removed.
                getView().adapter.notifyItemChanged(position - 1);
            }

            getView().adapter.notifyItemRemoved(position);
        }
        ToastUtil.showToastRes(R.string.cancel_success);
    }
}
