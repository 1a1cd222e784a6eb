/*
 * Shows a role's fans ranking from RoleFansPresenter. Creating the view binds three widgets, sends
 * buy taps to purchaseRole and starts loadFans. The presenter answers with onFansLoaded, onEmpty
 * or onLoadFailed, and the first two rebuild the list and then refresh the header (fanCount and
 * myRankText) and the buy button (owned).
 */
package com.dralaro.reader.role.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import app.list.ListItem;
import app.role.RoleFansPresenter;
import app.role.model.FanHeaderItem;
import app.role.model.FanItem;

/** A role's fans ranking, the user's own rank, and buying the role. */
public class RoleFansFragment extends BaseFragment<RoleFansPresenter> {

    public TextView headerView;
    public LinearLayout fansView;
    public TextView bottomView;

    @Override
    public String getTitle() {
        return mPresenter.actorName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_role_fans, container, false);
        headerView = root.findViewById(R.id.role_fans_header);
        fansView = root.findViewById(R.id.role_fans_list);
        bottomView = root.findViewById(R.id.role_fans_buy);
        bottomView.setOnClickListener(v -> mPresenter.purchaseRole());
        mPresenter.loadFans();
        return root;
    }

    public void onFansLoaded() {
        fansView.removeAllViews();
        for (ListItem item : mPresenter.fanItems) {
            if (item instanceof FanHeaderItem) {
                // A header item expands into its topFans, in their order, ahead of the items that
                // follow it.
                for (FanItem fan : ((FanHeaderItem) item).topFans) {
                    addFan(fan);
                }
            } else {
                // Every item that is not a header must be a FanItem for this cast to succeed.
                addFan((FanItem) item);
            }
        }
        refreshHeader();
        refreshBottom();
    }

    public void onEmpty() {
        // An empty result still clears old rows and refreshes the header and button.
        fansView.removeAllViews();
        refreshHeader();
        refreshBottom();
    }

    public void onLoadFailed() {
        showError(getContext().getString(R.string.data_error));
    }

    public void refreshHeader() {
        headerView.setText(mPresenter.fanCount + " " + mPresenter.myRankText);
    }

    public void refreshBottom() {
        // The buy button disappears once the presenter reports the role as owned.
        bottomView.setVisibility(mPresenter.owned ? View.GONE : View.VISIBLE);
    }

    private void addFan(FanItem fan) {
        TextView fanView = new TextView(getContext());
        // Each row reads rank, nickname and number, separated by spaces.
        fanView.setText(fan.rank + " " + fan.nick + " " + fan.num);
        fansView.addView(fanView);
    }
}
