/*
 * Shows the recharge screen: the user's balance, a tappable pay-way toggle and a list of recharge
 * gears supplied by RechargePresenter. The content is hidden until the presenter calls
 * setContentVisible(true) or showEmptyView, after onViewCreated has asked it to loadRecharge. The
 * list reads mPresenter.visibleGears directly, so the presenter changes that list before calling
 * notifyGearRemoved, and it pushes each row's countdown text through updateGearCountdown. Tapping
 * a gear records it in the presenter and calls selectGear with the current pay way. A RESULT_OK
 * result for the presenter's requestCode refreshes the user info and can close this screen.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.fee.model.bean.RechargeGearInfo;
import com.dralaro.utils.ResourceUtil;

import app.fee.order.FeeOrderHelper;
import app.fee.RechargePresenter;
import app.user.UserHelper;

/**
 * 充值页：余额、支付方式、充值档位（限时档位倒计时，到期移除）
 */
public class RechargeFragment extends AbsFeeFragment<RechargePresenter> {
    /**
     * Holds the balance, pay way and gear list; it is shown or hidden opposite emptyView.
     */
    public View contentView;
    public TextView balanceView;
    public TextView payWayView;
    public TextView emptyView;
    public RecyclerView gearList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        contentView = rootView.findViewById(R.id.recharge_content_layout);
        balanceView = rootView.findViewById(R.id.recharge_balance);
        emptyView = rootView.findViewById(R.id.recharge_empty);
        payWayView = rootView.findViewById(R.id.recharge_pay_way);
        // Each tap flips the stored pay-way flag and then relabels the view from FeeOrderHelper,
        // so the label follows the stored value.
        payWayView.setOnClickListener(v -> {
            FeeOrderHelper.setWxPayWay(!FeeOrderHelper.isWxPayWay());
            updatePayWay();
        });
        // Sets the label once at creation so it is right before any tap.
        updatePayWay();
        gearList = rootView.findViewById(R.id.recharge_gear_list);
        gearList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists before any data arrives; getItemCount returns 0 while visibleGears is
        // null.
        gearList.setAdapter(new GearAdapter());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the content hidden until the presenter reports the load result.
        setContentVisible(false);
        mPresenter.loadRecharge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance text is rebuilt from UserHelper on every resume, so it also updates when the
        // user returns from another screen.
        balanceView.setText(ResourceUtil.getString(R.string.fee_recharge_balance, UserHelper.getCoins(), UserHelper.getCoupons()));
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.fee_recharge_title);
    }

    private void updatePayWay() {
        payWayView.setText(FeeOrderHelper.isWxPayWay() ? R.string.fee_recharge_by_wx : R.string.fee_recharge_by_alipay);
    }

    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            emptyView.setVisibility(View.GONE);
            // Showing the content also rebinds every row, so gears loaded while the list was
            // hidden are drawn.
            gearList.getAdapter().notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void updateGearCountdown(int position, String countdown) {
        // Only rows that are laid out have a holder; an offscreen position returns null and is
        // skipped, and its countdown is computed again in onBindViewHolder when the row comes
        // back.
        RecyclerView.ViewHolder holder = gearList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((GearHolder) holder).countdownView.setText(countdown);
        }
    }

    public void notifyGearRemoved(int position) {
        // Only notifies the list; the gear must already be gone from visibleGears, or the
        // adapter's count will not match the removal.
        gearList.getAdapter().notifyItemRemoved(position);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // 充值结果页返回成功：刷新余额，从订阅弹窗进入时关闭并回传成功
        if (requestCode == mPresenter.requestCode && resultCode == Activity.RESULT_OK) {
            UserHelper.refreshUserInfo();
            if (mPresenter.closeAfterSuccess) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    public static class GearHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView descView;
        public final TextView countdownView;

        public GearHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.recharge_gear_amount);
            descView = itemView.findViewById(R.id.recharge_gear_desc);
            countdownView = itemView.findViewById(R.id.recharge_gear_countdown);
        }
    }

    public class GearAdapter extends RecyclerView.Adapter<GearHolder> {
        @NonNull
        @Override
        public GearHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GearHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_gear, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GearHolder holder, int position) {
            RechargeGearInfo gear = mPresenter.visibleGears.get(position);
            holder.amountView.setText(ResourceUtil.getString(R.string.fee_recharge_gear_amount, gear.amount));
            holder.descView.setText(gear.giftDesc);
            // Rows without mNeedTimeCountDown get null text; for the others, the time left is
            // formatted against the presenter's server time, not the device clock.
            holder.countdownView.setText(gear.mNeedTimeCountDown ? gear.getFormatLeftTime(mPresenter.getServerTime()) : null);
            // Selection is compared by reference, so after a reload replaces the gear objects, no
            // row shows as selected until the user taps again.
            holder.itemView.setSelected(gear == mPresenter.selectedGear2);
            holder.itemView.setOnClickListener(v -> {
                mPresenter.selectedGear2 = gear;
                // A full rebind clears the old row's selected state and sets the new one.
                notifyDataSetChanged();
                mPresenter.selectGear(gear, FeeOrderHelper.isWxPayWay());
            });
        }

        @Override
        public int getItemCount() {
            // Null visibleGears counts as an empty list, so the list can be laid out before the
            // first load.
            return mPresenter.visibleGears == null ? 0 : mPresenter.visibleGears.size();
        }
    }
}
