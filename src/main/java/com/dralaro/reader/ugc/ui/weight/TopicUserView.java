/*
 * Shows a post author's avatar, nickname and badges in a single CommonAvatarNameView, which is
 * added as the only child in the constructor. bindTopic fills that view from a TopicBean and makes
 * the whole row open the author's home page.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.CommonAvatarNameView;
import com.dralaro.utils.ClickUtil;

import app.router.RouteLauncher;

/**
 * 帖子作者行：头像、昵称与粉丝标识；点击打开作者主页。
 */
public class TopicUserView extends LinearLayout {
    public CommonAvatarNameView avatarNameView;
    public OnSuccessListener successListener;

    public interface OnSuccessListener {
        void onSuccess();
    }

    public TopicUserView(Context context) {
        this(context, null);
    }

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor also comes here, through this(context, null), so every
        // instance has this child.
        avatarNameView = new CommonAvatarNameView(context);
        avatarNameView.initAvatarStyle();
        avatarNameView.initNameStyle();
        addView(avatarNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The topic must be non-null. Each call replaces the click listener, so only the last bound
     * topic is opened.
     */
    public void bindTopic(TopicBean topic) {
        avatarNameView.setUserInfo(topic.avatarUrl, topic.nickName, topic.userName);
        avatarNameView.setBadge(topic.identity, topic.mFansGrade, topic.mIsGold, topic.mIsSilver, topic.isBoyBook, true);
        // The listener captures this topic and reads its userName when the row is clicked.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUserHome(topic.userName);
            }
        });
    }

    /**
     * Only stores the listener in successListener.
     */
    public void setOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
    }
}
