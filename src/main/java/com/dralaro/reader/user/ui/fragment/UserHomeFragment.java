/*
 * Builds the head section of a user's home page for the toUserName argument. The owner's own
 * nickname and avatar are filled from the local account. Other users get only their userName here.
 * Edit, fans and follow clicks open their pages through the router.
 */
package com.dralaro.reader.user.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.user.ui.widget.UserHomeHeadView;

import app.router.RouteLauncher;
import app.user.UserHelper;
import model.UserInfo;

/**
 * 个人主页：toUserName 的头部信息；本人可编辑资料，粉丝与关注可点开
 */
public class UserHomeFragment extends BaseFragment {
    public UserHomeHeadView headView;
    public String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userName = getArguments() == null ? null : getArguments().getString("toUserName");
        // The owner is detected by comparing the argument with the current account id.
        boolean isOwner = TextUtils.equals(userName, UserHelper.getAccountId());
        headView = new UserHomeHeadView(getContext(), isOwner);
        // For a non-owner, only userName is set before binding, so other fields stay at their
        // defaults.
        UserInfo user = new UserInfo();
        user.userName = userName;
        if (isOwner) {
            user.nickName = UserHelper.getDisplayName();
            user.avatar = UserHelper.getBindInfo();
        }
        headView.fixHeadView.bindUser(user);
        // The loading view is hidden straight away, because no request is made here.
        headView.fixHeadView.loadingView.setVisibility(View.GONE);
        headView.fixHeadView.editButton.setOnClickListener(v -> RouteLauncher.openEditProfile());
        // Both lambdas read the userName field when clicked, not when the listener is set.
        headView.fixHeadView.fansView.setOnClickListener(v -> RouteLauncher.openFans(userName));
        headView.fixHeadView.followView.setOnClickListener(v -> RouteLauncher.openFollow(userName));
        return headView;
    }
}
