/*
 * Binds TalkInfoBean items into TalkItemView rows: onBind fills the view, sends a row tap to the
 * topic detail by talkId, and turns a follow-button tap into a follow or unfollow call on the
 * holder's presenter, which must be a FollowPresenter for those casts to succeed.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.profile.FollowPresenter;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.talk.TalkInfoBean;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 话题ViewHolder
 */
public class TalkViewHolder extends BaseHolder<TalkItemView, TalkInfoBean> {
    public TalkViewHolder(@NonNull TalkItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        // After the base setup the topic icon is re-tinted once per holder, not on every bind.
        super.initView(itemView);
        ((TalkItemView) view).updateTopicIcon();
    }

    @Override
    public void onBind(TalkInfoBean info, int i) {
        ((TalkItemView) view).bindData(info, i);
        // Both listeners are set again on each bind, so the captured info and i always belong to
        // the row now shown.
        view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openTalkDetailResult(info.talkId);
            }
        });
        ((TalkItemView) view).followView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 无网弹出提示
                if (NetUtil.isInvalid()) {
                    // With no network only a toast is shown and the follow state is left
                    // untouched.
                    ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
                    return;
                }
                // 关注 or 取消关注
                if (info.followStatus == 3) {
                    ((FollowPresenter) presenter).follow(info, i);
                } else {
                    // Status 3 calls follow directly; any other status first asks for
                    // confirmation, and unfollow runs only when the dialog reports which == 11.
                    ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.follow_cancel_tip, info.title), (which, params) -> {
                        if (which == 11) {
                            ((FollowPresenter) presenter).unfollow(info, i);
                        }
                    }, null);
                }
            }
        });
    }
}
