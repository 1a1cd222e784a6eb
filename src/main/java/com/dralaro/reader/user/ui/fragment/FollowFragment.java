/*
 * Shows the follow list as two tabs, followed users and followed talks, on top of
 * BaseSimpleTabPageFragment. The base class calls back for the titles, the page margin and the
 * view holders, which are registered under type ids 1 and 2. When a detail page returns with
 * RESULT_OK, the request code tells which kind of follow state changed. The new state goes to the
 * presenter so it can update the matching row.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Intent;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseSimpleTabPageFragment;
import com.dralaro.reader.user.ui.holder.TalkViewHolder;
import com.dralaro.reader.user.ui.holder.UserViewHolder;
import com.dralaro.utils.ResourceUtil;

import app.profile.FollowPresenter;

/**
 * 关注列表
 */
public class FollowFragment extends BaseSimpleTabPageFragment<FollowPresenter> {
    public static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.follow_title);
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result code is ignored for both request codes.
        if (resultCode != -1) {
            return;
        }
        // Request code 10 carries a user's follow status as an int and 12 carries a talk's as a
        // boolean. Other codes are ignored.
        if (requestCode == 10) {
            if (data != null) {
                String userName = data.getStringExtra("user_name");
                int followStatus = data.getIntExtra("follow_status", -1);
                // A missing int extra gives -1 and is skipped.
                if (followStatus != -1) {
                    mPresenter.updateUserFollowStatus(userName, followStatus);
                }
            }
        } else if (requestCode == 12) {
            if (data != null) {
                String talkId = data.getStringExtra("talkId");
                // A missing boolean extra defaults to false, so a result without this extra is
                // still forwarded as "not followed".
                boolean followStatus = data.getBooleanExtra("follow_status", false);
                mPresenter.updateTalkFollowStatus(talkId, followStatus);
            }
        }
    }

    @Override
    public int getPageMargin() {
        return ResourceUtil.getDimen(R.dimen.common_page_margin_hor);
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{ResourceUtil.getString(R.string.follow_tab_user),
                ResourceUtil.getString(R.string.follow_tab_talk)};
    }

    @Override
    public void registerViewHolders() {
        // Type 1 rows are users and type 2 rows are talks, in the same order as the tab titles.
        registerViewHolder(1, UserViewHolder.class);
        registerViewHolder(2, TalkViewHolder.class);
    }
}
