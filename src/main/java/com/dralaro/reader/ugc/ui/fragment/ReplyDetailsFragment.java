/*
 * A reply-thread page built on UGCFrament: it registers one holder type, shows the reply bar
 * without its like area, and wires pull-to-refresh to the presenter. initContent triggers the
 * first refresh, loadData calls load, and the bar's hint opens a reply to the top reply once the
 * presenter has loaded it. When a reply is published successfully, the page reloads and also marks
 * its own result as OK.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.ugcout.UGCFrament;
import com.dralaro.reader.ugc.ui.holder.ReplyDetailsViewHolder;
import com.dralaro.utils.ClickUtil;

import app.router.RouteLauncher;
import presenter.ReplyDetailsPresenter;

/**
 * 回复详情页：楼主回复和楼中全部回复；底栏回复这一层，发表后刷新。
 */
public class ReplyDetailsFragment extends UGCFrament<ReplyDetailsPresenter> {

    @Override
    public void initContent() {
        // Every row uses view type 0, so the presenter's items must all be of that type to get a
        // holder.
        recyclerView.registerHolder(0, ReplyDetailsViewHolder.class);
        replyBottomView.setVisibility(View.VISIBLE);
        // Likes are not offered here, so the like area of the bottom bar is hidden.
        replyBottomView.likeContainer.setVisibility(View.GONE);
        titleBar.setTitle(getPageName());
        recyclerView.setOnRefreshListener(() -> mPresenter.refresh());
        mPresenter.refresh();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        replyBottomView.hintText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Until the presenter has loaded topReply, tapping the hint does nothing.
                ReplyBean top = mPresenter.topReply;
                if (top != null) {
                    // This opens a level-2 reply where the parent id and the top-reply id are both
                    // the top reply's id, with the top reply's user name and nick passed along.
                    RouteLauncher.openPublishSimple(mPresenter.topicId, top.replyId, 2, top.replyId, false, "", top.userName, top.nick);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Paging goes to load, while the first fill and pull-to-refresh go to refresh.
        mPresenter.load();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // 楼中有了新回复，帖子详情回来时也要刷新
            setResult(Activity.RESULT_OK);
            mPresenter.refresh();
        }
    }

    @Override
    public String getPageName() {
        return "回复详情页";
    }
}
