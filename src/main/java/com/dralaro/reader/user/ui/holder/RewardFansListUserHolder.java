/*
 * Holder for one fan row below the top three. It converts a RewardItem into a StatusEntry with a
 * computed rank and passes it, with the presenter, to TicketFansSingleUserView. initView and
 * setPresenter only call super.
 */
package com.dralaro.reader.user.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.view.TicketFansSingleUserView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.BookStatusItem;
import app.channel.item.RewardListItem;

public class RewardFansListUserHolder extends BaseHolder<TicketFansSingleUserView, RewardListItem.RewardItem> {

    public RewardFansListUserHolder(@NonNull TicketFansSingleUserView view) {
        super(view);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    /**
     * The rank passed to StatusEntry is pos + 3. For example, pos 1 gives rank 4 and pos 2 gives
     * rank 5.
     */
    @Override
    public void bindData(RewardListItem.RewardItem rewardItem, int pos) {
        // ranks after the top three start at 4
        BookStatusItem.StatusEntry userItem = new BookStatusItem.StatusEntry(rewardItem.title, rewardItem.icon,
                rewardItem.subtitle, rewardItem.count, rewardItem.maxCount, rewardItem.highlight,
                rewardItem.clickable, pos + 3, rewardItem.style);
        // Both branches set a background because rows are recycled. Otherwise a row reused after
        // showing the last item would keep the bottom-rounded shape.
        if (rewardItem.isLastItem) {
            rowView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
        } else {
            rowView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        }
        // Binding happens after the background is set. The view gets the derived entry, not the
        // raw RewardItem.
        rowView.bindUserData(userItem, presenter);
    }
}
