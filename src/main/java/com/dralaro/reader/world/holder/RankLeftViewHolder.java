/*
 * Binds one rank category entry in the left-hand list of a ranking page. The expanded flag
 * switches the row between a highlighted card style and a plain transparent style. A click goes
 * through the presenter's RankListFragment to the rank view of the page currently shown and
 * selects this position there.
 */
package com.dralaro.reader.world.holder;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.ui.fragment.RankListFragment;
import com.dralaro.reader.world.ui.view.RankWith2RecycleView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ExpandableItem;

import app.category.presenter.RankListPresenter;

public class RankLeftViewHolder extends BaseHolder<RankLeftItemView, ExpandableItem> {
    public RankLeftViewHolder(@NonNull RankLeftItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void attachPresenter(FragmentPresenter presenter) {
        super.attachPresenter(presenter);
    }

    @Override
    public void bindData(final ExpandableItem item, final int position) {
        // The holder assumes its presenter is a RankListPresenter; the cast fails for any other
        // presenter.
        final RankListPresenter rankPresenter = (RankListPresenter) presenter;
        // Both branches set the background, typeface and colour, so a recycled row never keeps the
        // highlight from an earlier item.
        if (item.expanded) {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
            itemView.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemView.titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        } else {
            itemView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            itemView.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            itemView.titleView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        }

        itemView.titleView.setText(item.title);
        itemView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // The target view is looked up at click time, not at bind time, so it follows the
                // fragment's currentIndex when the user has changed pages since the bind.
                RankWith2RecycleView rankWith2RecycleView = (RankWith2RecycleView) ((RankListFragment) (rankPresenter.getView())).pagerAdapter.getViews().get(((RankListFragment) (rankPresenter.getView())).currentIndex);
                // The position is the one captured at bind time.
                rankWith2RecycleView.selectRank(position);
            }
        });
    }
}
