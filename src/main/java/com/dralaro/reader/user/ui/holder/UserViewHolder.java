/*
 * Binds a user item to an inflated row: an avatar loaded through ImageLoader, the nickname, the
 * intro and a follow-status label. Tapping the row opens that user's home page by user name.
 * FansViewHolder extends this class unchanged.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.utils.ResourceUtil;

import app.item.UserItem;
import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * 用户：头像、昵称、简介、关注状态；点开用户主页（它返回新的关注状态）
 */
@HolderLayoutId(R.layout.item_user_row)
public class UserViewHolder extends BaseXmlHolder<UserItem> {
    public ImageView avatarView;
    public TextView nameView;
    public TextView introView;
    public TextView statusView;

    public UserViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        avatarView = itemView.findViewById(R.id.user_row_avatar);
        nameView = itemView.findViewById(R.id.user_row_name);
        introView = itemView.findViewById(R.id.user_row_intro);
        statusView = itemView.findViewById(R.id.user_row_status);
    }

    @Override
    public void onBind(UserItem item, int position) {
        ImageLoader.load(item.avatar).into(avatarView);
        nameView.setText(item.nick);
        introView.setText(item.intro);
        // Only status 3 shows the follow label; every other value, 0 and negatives included, shows
        // followed. For example, followStatus 1 reads as followed.
        statusView.setText(ResourceUtil.getString(item.followStatus == 3 ? R.string.follow : R.string.followed));
        // The route is keyed by userName, not by any numeric id.
        itemView.setOnClickListener(v -> RouteLauncher.openUserHome(item.userName));
    }
}
