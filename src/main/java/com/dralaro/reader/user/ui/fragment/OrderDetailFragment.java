/*
 * Lists consumption detail rows in a paged list using holder type 12, with its title taken from
 * resources.
 */
package com.dralaro.reader.user.ui.fragment;

import app.profile.OrderDetailPresenter;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.user.ui.holder.OrderDetailItemHolder;
import com.dralaro.utils.ResourceUtil;

/**
 * 消费详情
 */
public class OrderDetailFragment extends BaseRecyclerViewFragment<OrderDetailPresenter> {
    /**
     * Key name for an audio book flag; static and not final, and not read in this class.
     */
    public static String AUDIO_BOOK_KEY = "IS_AUDIO_BOOK";
    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.order_detail_title);
    }

    @Override
    public String getPageName() {
        return "消费详情";
    }

    @Override
    public void registerHolders() {
        addHolder(12, OrderDetailItemHolder.class);
    }
}
