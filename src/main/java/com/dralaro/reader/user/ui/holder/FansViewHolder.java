/*
 * Reuses UserViewHolder unchanged on the same user-row layout, so fan rows bind and react exactly
 * like followed-user rows.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;

/**
 * 粉丝：与关注列表的用户一样展示
 */
@HolderLayoutId(R.layout.item_user_row)
public class FansViewHolder extends UserViewHolder {
    public FansViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
