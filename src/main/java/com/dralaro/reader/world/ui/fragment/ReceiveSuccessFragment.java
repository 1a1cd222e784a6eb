/*
 * Shows a new-user welfare popup in one of two modes, picked by the presenter's isChoseType(). In
 * the choose mode, a four-column grid of books and a push-notification switch appear, and the
 * confirm button starts disabled until the presenter re-enables it. In the other mode, sign-in or
 * task texts and a cancel button appear, and a show or click event goes to UserPrivilege.
 * Presenter fields such as welfareType, iconType, welfareText, choseBooks and taskName drive every
 * text and icon. onCreateView binds the views, wires the listeners and then calls updateView, so
 * the views and adapter exist before any presenter data is applied.
 */
package com.dralaro.reader.world.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.widget.widget.SwitchView;
import com.dralaro.reader.world.holder.ReceiveBooksHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.ReceiveSuccessPresenter;
import app.channel.loader.UserPrivilege;
import app.drawable.DrawableUtil;
import app.notify.BookUpdateNotify;
import notify.NotifyCallback;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.list.ListItem;

import java.util.List;

/**
 * @desc: 新人领取成功
 */
public class ReceiveSuccessFragment extends BaseFragment<ReceiveSuccessPresenter> {

    /**
     * View-type key under which ReceiveBooksHolder is registered in the adapter; it is public,
     * static and not final, so any reassignment must happen before onCreateView registers it.
     */
    public static int ITEM_VIEW_TYPE = 1;
    public ViewGroup rootLayout;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView descView;
    public TextView choseCountView;
    public TextView pushTipView;
    public ImageView descImage;
    public SwitchView pushSwitch;
    public TextView confirmView;
    public TextView cancelView;
    public BaseAdapter adapter;
    public ViewGroup chooseBookLayout;
    public ViewGroup animLayout;
    public LottieAnimationView animView;
    public View closeView;
    public View welfareView;
    /**
     * Set only by showNoTasks; the confirm listener reads it in choose mode to close or animate
     * instead of calling receiveWelfare.
     */
    public boolean noTasks = false;

    /**
     * Reads the adapter directly, so it is only valid after onCreateView has created the adapter.
     */
    public List<ListItem> getReceiveList() {
        return adapter.getData();
    }

    /**
     * Rebuilds all texts, icons and visibilities from the presenter's current fields; the branch
     * is chosen by isChoseType().
     */
    public void updateView() {
        if (mPresenter.isChoseType()) {
            rootLayout.findViewById(R.id.layout_push).setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            // In choose mode, confirm gets a fixed minimum width and stays disabled until
            // showBooks lets the presenter recompute it.
            confirmView.setMinWidth(ResourceUtil.getDimen(R.dimen.dp_128));
            setConfirmEnabled(false);
            // Weight 0 lets the minimum width size the button instead of sharing row space; the
            // cast sits in a try because the parent's params may not be LinearLayout params.
            try {
                ((LinearLayout.LayoutParams) confirmView.getLayoutParams()).weight = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            descView.setText(mPresenter.welfareText);
            choseCountView.setText(ResourceUtil.getString(R.string.new_user_welfare_chose_books, mPresenter.choseBookCount));
            descImage.setImageDrawable(getTypeIcon(mPresenter.iconType));
            rootLayout.findViewById(R.id.tv_task_desc).setVisibility(View.GONE);
            titleView.setText(ResourceUtil.getString(R.string.new_user_welfare_sign_complete));
            confirmView.setText(ResourceUtil.getString(R.string.btn_ok));
            // iconType 3 shows the task description with 18dp top padding and forces the
            // money-voucher icon, the same drawable getTypeIcon(3) returns; the other lines repeat
            // settings already made above.
            if (mPresenter.iconType == 3) {
                rootLayout.findViewById(R.id.tv_task_desc).setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.tv_task_desc).setPadding(0, ResourceUtil.getDimen(R.dimen.dp_18), 0, 0);
                rootLayout.findViewById(R.id.layout_push).setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                descView.setText(mPresenter.welfareText);
                descImage.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_money_voucher));
                titleView.setText(ResourceUtil.getString(R.string.new_user_welfare_sign_complete));
                confirmView.setText(ResourceUtil.getString(R.string.btn_ok));
            }
            // Runs last, so that an empty or null book list switches to the no-tasks state, which
            // turns confirm back on.
            showBooks(mPresenter.choseBooks);
        } else {
            rootLayout.findViewById(R.id.tv_task_desc).setVisibility(View.VISIBLE);
            // Outlined pill for cancel: a 0.5dp divider-coloured stroke and a 400dp corner radius,
            // large enough to round the ends fully.
            cancelView.setBackground(ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.dp_0_5),
                    ResourceUtil.getColor(R.color.DividedLine),
                    ResourceUtil.getDimen(R.dimen.dp_400),
                    ResourceUtil.getColor(R.color.Bg_FloatContentCardLight)));
            chooseBookLayout.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.layout_push).setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            // The success animation is only loaded here; showAnimation plays it later.
            animView.setAnimation("lottie/fee/fee_success.json");
            // welfareType 2 takes the sign-in texts, reportShow label and typed icon; every other
            // value takes the task texts and the money-voucher icon.
            if (mPresenter.welfareType == 2) {
                UserPrivilege.reportShow("新人签到领取", mPresenter.days);
                titleView.setText(ResourceUtil.getString(R.string.new_user_welfare_sign_title));
                descView.setText(mPresenter.welfareText);
                confirmView.setText(ResourceUtil.getString(R.string.sign_to_receive));
                rootLayout.findViewById(R.id.tv_task_desc).setPadding(0, ResourceUtil.getDimen(R.dimen.dp_18), 0, 0);
                descImage.setImageDrawable(getTypeIcon(mPresenter.iconType));
            } else {
                UserPrivilege.reportShow("新人任务领取", mPresenter.days);
                descImage.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_money_voucher));
                titleView.setText(ResourceUtil.getString(R.string.new_user_welfare_task_title));
                // In the task path, the amount goes into the description, and taskName is
                // formatted into the task-description line.
                descView.setText(mPresenter.taskAmount);
                ((TextView)rootLayout.findViewById(R.id.tv_task_desc)).setText(ResourceUtil.getString(R.string.new_user_task_desc, mPresenter.taskName));
                confirmView.setText(ResourceUtil.getString(R.string.click_to_receive));
            }
        }
    }

    /**
     * Maps iconType 1 to 4 to specific drawables; any other value, for example 0 or 5, falls
     * through to the box icon.
     */
    private Drawable getTypeIcon(int iconType) {
        if (iconType == 1) {
            return DrawableUtil.getDrawable(R.drawable.ic_receive_success_vip);
        } else if (iconType == 2) {
            return DrawableUtil.getDrawable(R.drawable.ic_sign_vip_book);
        } else if (iconType == 3) {
            return DrawableUtil.getDrawable(R.drawable.ic_money_voucher);
        } else if (iconType == 4) {
            return DrawableUtil.getDrawable(R.drawable.ic_sign_book);
        }
        return DrawableUtil.getDrawable(R.drawable.ic_sign_box);
    }

    /**
     * Hides the book grid and keeps the task line INVISIBLE rather than GONE, so it still holds
     * its space with 18dp top padding; confirm is enabled so the user can leave the dialog.
     */
    public void showNoTasks() {
        noTasks = true;
        chooseBookLayout.setVisibility(View.GONE);
        rootLayout.findViewById(R.id.tv_task_desc).setVisibility(View.INVISIBLE);
        rootLayout.findViewById(R.id.tv_task_desc).setPadding(0, ResourceUtil.getDimen(R.dimen.dp_18), 0, 0);
        setConfirmEnabled(true);
    }

    /**
     * Rebinds every row from the adapter's current list.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void initClickListeners() {
        pushSwitch.setOnClickListener(v -> {
            // Without a network, only the error toast shows, and no loading indicator is started.
            if (NetUtil.isInvalid()) {
                ToastUtil.showToast(R.string.common_net_error);
                return;
            }
            ToastUtil.showLoading();
            // When the switch is already open or system notifications are enabled, the push switch
            // is set to "1" and then the update switch is toggled; otherwise the user is sent to
            // the notification settings.
            if (pushSwitch.isOpened() || BookUpdateNotify.isNotifyEnabled()) {
                BookUpdateNotify.setPushSwitch("1", new NotifyCallback() {
                    @Override
                    public void onSuccess() {
                        // op is the opposite of the current switch state: an opened switch sends
                        // "0", a closed one sends "1".
                        String op = "1";
                        if (pushSwitch.isOpened()) {
                            op = "0";
                        }
                        BookUpdateNotify.setUpdateSwitch(op, new NotifyCallback() {
                            @Override
                            public void onSuccess() {
                                // The callback can arrive after the view is gone, so no views are
                                // touched then.
                                if (!mPresenter.isViewAttached()) {
                                    return;
                                }
                                ToastUtil.hideLoading();
                                // The local state flips only after both requests succeed, and the
                                // switch is hidden once it is active.
                                boolean active = !pushSwitch.isOpened();
                                pushSwitch.setOpened(active);
                                pushTipView.setText(ResourceUtil.getString(active ? R.string.new_user_push_tip_open : R.string.new_user_push_tip_def));
                                pushSwitch.setVisibility(active ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.hideLoading();
                    }
                });
            } else {
                ToastUtil.hideLoading();
                BookUpdateNotify.openNotifySettings(true);
            }
        });

        confirmView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // In choose mode with no tasks, confirm plays the animation if the books were
                // loaded, or else closes; with tasks, it asks the presenter to receive the
                // welfare.
                if (mPresenter.isChoseType()) {
                    if (noTasks) {
                        if (mPresenter.isBooksLoaded) {
                            showAnimation();
                        } else {
                            finish();
                        }
                    } else {
                        mPresenter.receiveWelfare();
                    }
                } else {
                    // Outside choose mode, welfareType 4 only closes, 2 reports a click and signs
                    // in, and any other value reports a click and receives the task; the button's
                    // current text is sent with each report.
                    if (mPresenter.welfareType == 4) {
                        finish();
                    } else if (mPresenter.welfareType == 2) {
                        UserPrivilege.reportClick("新人签到领取", mPresenter.days, confirmView.getText().toString());
                        mPresenter.signInDaily();
                    } else {
                        UserPrivilege.reportClick("新人任务领取", mPresenter.days, confirmView.getText().toString());
                        mPresenter.receiveTask();
                    }
                }
            }
        });

        cancelView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });

        closeView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });

        welfareView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Opens the home route with the welfare parameters supplied by UserPrivilege.
                RouteLauncher.openHome(1, UserPrivilege.getWelfareParams());
            }
        });
    }

    @Override
    public String getPageName() {
        return "新人福利弹窗";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params in XML are not applied against
        // the container.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_receive_success, null);
        contentLayout = rootLayout.findViewById(R.id.layout_content);
        RecyclerView recyclerView = rootLayout.findViewById(R.id.recyclerview_receive_books);
        choseCountView = rootLayout.findViewById(R.id.tv_chose_count);
        titleView = rootLayout.findViewById(R.id.tv_receive_success_title);
        descView = rootLayout.findViewById(R.id.tv_receive_success_desc);
        descImage = rootLayout.findViewById(R.id.iv_receive_success_desc_img);
        pushSwitch = rootLayout.findViewById(R.id.switch_view_active);
        confirmView = rootLayout.findViewById(R.id.tv_receive);
        cancelView = rootLayout.findViewById(R.id.tv_cancel);
        pushTipView = rootLayout.findViewById(R.id.tv_push_tip);
        chooseBookLayout = rootLayout.findViewById(R.id.layout_chose_book);

        // Confirm gets a filled pill with no stroke, a 400dp radius and an orange fill.
        confirmView.setBackground(ImageUtil.getShapeRoundBg(0, 0,
                ResourceUtil.getDimen(R.dimen.dp_400),
                ResourceUtil.getColor(R.color.BranColor_Other_OrangeD)));

        // The presenter is attached before updateView runs, because showBooks calls setData and
        // then refreshConfirmEnabled.
        adapter = new BaseAdapter();
        adapter.registerHolder(ITEM_VIEW_TYPE, ReceiveBooksHolder.class);
        adapter.setPresenter(mPresenter);
        // Four books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);

        // The close and welfare views are looked up inside the animation overlay, not the content
        // layout.
        animLayout = rootLayout.findViewById(R.id.layout_receive_success_anim);
        animView = animLayout.findViewById(R.id.lottie_view);
        closeView = animLayout.findViewById(R.id.iv_close);
        welfareView = animLayout.findViewById(R.id.layout_go_user_welfare);

        // Listeners are wired before updateView, and updateView runs last because its showBooks
        // call needs the adapter and presenter set above.
        initClickListeners();

        updateView();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The push status is only queried in choose mode, the only mode that shows the push row.
        if (mPresenter.isChoseType()) {
            BookUpdateNotify.checkStatus(new BookUpdateNotify.StatusListener() {
                @Override
                public void onStatus(boolean sysOpen, boolean channelDisabled, boolean deviceState, boolean isFollow) {
                    // The tip shows the default text unless the system switch is on and isFollow
                    // is true.
                    pushTipView.setText(ResourceUtil.getString(!sysOpen || !isFollow ?  R.string.new_user_push_tip_def : R.string.new_user_push_tip_open));
                    // The switch counts as active only when isFollow is true and notifications are
                    // enabled; an active switch is hidden, the same as after a successful toggle.
                    boolean active = isFollow && BookUpdateNotify.isNotifyEnabled();
                    pushSwitch.setOpened(active);
                    pushSwitch.setVisibility(active ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onFail(int errCode) {

                }
            });
        }
    }

    /**
     * A disabled confirm is dimmed to 40% alpha, and an enabled one is fully opaque.
     */
    public void setConfirmEnabled(boolean enabled){
        confirmView.setEnabled(enabled);
        if (enabled) {
            confirmView.setAlpha(1f);
        } else {
            confirmView.setAlpha(0.4f);
        }
    }

    /**
     * A null or empty list goes to the no-tasks state. refreshConfirmEnabled is only called after data is
     * set.
     */
    public void showBooks(List books) {
        if (books != null && books.size() > 0) {
            chooseBookLayout.setVisibility(View.VISIBLE);
            adapter.setData(books);
            mPresenter.refreshConfirmEnabled();
        } else {
            showNoTasks();
        }
    }

    /**
     * Swaps the content for the animation overlay, whose close and welfare views then take over.
     */
    public void showAnimation() {
        contentLayout.setVisibility(View.GONE);
        animLayout.setVisibility(View.VISIBLE);
        animView.playAnimation();
    }


    /**
     * Switches a shown popup into the choose-mode layout, like the first branch of updateView but
     * without the iconType 3 case; welfareType is set to 1 only after showBooks has run.
     */
    public void resetState() {
        rootLayout.findViewById(R.id.layout_push).setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        confirmView.setMinWidth(ResourceUtil.getDimen(R.dimen.dp_128));
        setConfirmEnabled(false);
        try {
            ((LinearLayout.LayoutParams) confirmView.getLayoutParams()).weight = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        descView.setText(mPresenter.welfareText);
        choseCountView.setText(ResourceUtil.getString(R.string.new_user_welfare_chose_books, mPresenter.choseBookCount));
        descImage.setImageDrawable(getTypeIcon(mPresenter.iconType));
        rootLayout.findViewById(R.id.tv_task_desc).setVisibility(View.GONE);
        titleView.setText(ResourceUtil.getString(R.string.new_user_welfare_sign_complete));
        confirmView.setText(ResourceUtil.getString(R.string.btn_ok));
        showBooks(mPresenter.choseBooks);
        mPresenter.welfareType = 1;
    }
}
