/*
 * Binds a SecondReplyBean to a SecondReplyItemView in a list through the full (non-simple)
 * bindReply. It then overrides the outer background and padding by list position. It installs a
 * listener that routes load-more and like taps to the presenter, cast to BasePresenter, and reply
 * and user taps to RouteLauncher.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.utils.ResourceUtil;

import app.router.RouteLauncher;

import base.BasePresenter;

/**
 * 评论二级评论
 */
public class SecondReplyViewHolder extends BaseHolder<SecondReplyItemView, SecondReplyBean> {

    public SecondReplyViewHolder(@NonNull SecondReplyItemView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(SecondReplyBean bean, int index) {
        view.bindReply(bean, false);
        // Stores the reply id on the like-count view, which is later passed to likeReply together
        // with the like view.
        view.likeCountView.setTag(bean.mChildReplyBean.replyId);
        //底部圆角背景
        if (((BasePresenter) presenter).isLastItem(index)) {
            view.setBackgroundResource(R.drawable.shape_bg_contentcard_bottom_radius_24);
            view.setPadding(0, 0, 0, view.paddingBottom);
        } else {
            view.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
            view.setPadding(0, 0, 0, 0);
        }
        //当前回复项，底部增加距离
        if (bean.isCurrentReplyItem) {
            view.setPadding(0, 0, 0, view.highlightPaddingBottom);
        }
        // A new listener is created on each bind and captures this bean, so taps on a recycled
        // view act on the reply currently shown.
        view.setListener(new SecondReplyItemView.ItemActionListener() {
            @Override
            public void onLoadMoreClick() {
                ((BasePresenter) presenter).loadMore(bean);
            }

            @Override
            public void onReplyClick() {
                //发表二级回复的参数
                String bookId = bean.mChildReplyBean.topicId;
                String parentId = bean.mChildReplyBean.replyId;
                // The new reply's level is one deeper but capped at 3: level 1 gives 2, level 2
                // gives 3, and level 5 gives 3. A level-1 reply is its own top reply; deeper
                // replies pass topReplyId.
                int parentLevel = bean.mChildReplyBean.level >= 3 ? 3 : bean.mChildReplyBean.level + 1;
                String parentPriId = bean.mChildReplyBean.level == 1 ? bean.mChildReplyBean.replyId : bean.mChildReplyBean.topReplyId;
                boolean onlyPublishSecondReply = bean.isChapterReply;
                // A null or empty inserted top-reply id becomes "".
                String parentTopId = TextUtils.isEmpty(bean.mChildReplyBean.mInsertTopReplyId) ? "" : bean.mChildReplyBean.mInsertTopReplyId;
                String parentUserName = bean.mChildReplyBean.userName;
                String parentNick = bean.mChildReplyBean.nick;
                RouteLauncher.openPublishSimple(bookId, parentId, parentLevel, parentPriId, onlyPublishSecondReply, parentTopId, parentUserName, parentNick);
            }

            @Override
            public void onLikeClick() {
                ((BasePresenter) presenter).likeReply(bean.mChildReplyBean, view.likeView, view.likeCountView);
            }

            @Override
            public void onUserClick(boolean isParent) {
                // true selects the replied-to user from mFaterReplyBean; false selects the reply's
                // author.
                ReplyBean bean1 = isParent ? bean.mFaterReplyBean : bean.mChildReplyBean;
                RouteLauncher.openUserHome(bean1.userName);
            }
        });
    }
}
