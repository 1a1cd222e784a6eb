/*
 * Binds a two-tab creation header row and sends each tab click to the screen that hosts the list,
 * chosen by data.type. bindData first hands the item to the holder view. It then labels both tabs
 * from the first two options and selects a tab from the first option's flag. Finally it casts the
 * presenter to the class for that type and installs click listeners on both tabs. Types 1, 2 and 4
 * pass the click to a ChannelView, which gets the tab index and this row's adapter position and
 * then moves its indicator under the tapped tab; type 3 passes it to a book detail fragment
 * instead.
 */
package com.dralaro.reader.world.holder;

import android.view.View;

import androidx.annotation.NonNull;

import model.CreationData;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.reader.world.ui.fragment.SingleFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.reader.world.ui.view.ChannelView;

import presenter.PageHost;
import pagepresenter.SinglePresenter;
import pagepresenter.WorldPresenter;

import java.util.ArrayList;

import findpresenter.FindPresenter;

public class CreationViewHolder extends BaseHolder<CreationItemView, CreationData> {

    public CreationViewHolder(@NonNull CreationItemView itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void setPresenter(FragmentPresenter presenter) {
        super.setPresenter(presenter);
    }

    /**
     * Returning false asks the base holder to leave this row without a divider.
     */
    @Override
    public boolean needDivider() {
        return false;
    }

    @Override
    public void bindData(CreationData data, int position) {
        holderView.bindData(data);
        // options must hold at least two entries, because both tabs read indexes 0 and 1; a
        // shorter list throws IndexOutOfBoundsException here.
        ArrayList<CreationData.Option> options = data.options;
        holderView.setTabText(0, options.get(0).text);
        holderView.setTabText(1, options.get(1).text);
        // Only option 0's selected flag is passed to selectTab; option 1's flag is read only by
        // the click guards below.
        holderView.selectTab(options.get(0).selected);
        // The type must match the presenter this holder was given, because each branch casts it to
        // a concrete class and a mismatch throws ClassCastException while binding; any other type
        // value sets no listener here.
        int type = data.type;
        if (type == 1) {
            WorldPresenter worldPresenter = (WorldPresenter) presenter;
            holderView.tabOneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the tab that is already selected does nothing, judged by the
                    // option flags captured when this row was bound.
                    if (options.get(0).selected) {
                        return;
                    }
                    // The ChannelView is looked up when the click happens, at the fragment's
                    // currentIndex in its channel adapter's views, so the page showing at tap time
                    // is the one told; position is the adapter position captured at bind time.
                    ChannelView view = (ChannelView) ((WorldFragment) worldPresenter.getView()).channelAdapter.getViews()
                            .get(((WorldFragment) worldPresenter.getView()).currentIndex);
                    view.onCreationTabClick(0, position);
                    view.moveIndicatorTo(holderView.tabOneText);
                }
            });
            holderView.tabTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(1).selected) {
                        return;
                    }
                    ChannelView view = (ChannelView) ((WorldFragment) worldPresenter.getView()).channelAdapter.getViews()
                            .get(((WorldFragment) worldPresenter.getView()).currentIndex);
                    view.onCreationTabClick(1, position);
                    view.moveIndicatorTo(holderView.tabTwoText);
                }
            });
        } else if (type == 2) {
            // The single fragment exposes one channelView directly, so no index lookup is needed
            // on this path.
            SinglePresenter singlePresenter = (SinglePresenter) presenter;
            holderView.tabOneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(0).selected) {
                        return;
                    }
                    ((SingleFragment) singlePresenter.getView()).channelView.onCreationTabClick(0, position);
                    ((SingleFragment) singlePresenter.getView()).channelView.moveIndicatorTo(holderView.tabOneText);
                }
            });
            holderView.tabTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(1).selected) {
                        return;
                    }
                    ((SingleFragment) singlePresenter.getView()).channelView.onCreationTabClick(1, position);
                    ((SingleFragment) singlePresenter.getView()).channelView.moveIndicatorTo(holderView.tabTwoText);
                }
            });
        } else if (type == 3) {
            // For a book detail page, switchCreationTab gets true for the first tab and false for
            // the second, and onCreationTabSelected gets the tab's current label text instead of
            // an index.
            PageHost pageHost = (PageHost) presenter;
            holderView.tabOneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(0).selected) {
                        return;
                    }
                    ((BookDetailFragment) pageHost.getView()).switchCreationTab(true, false);
                    ((BookDetailFragment) pageHost.getView()).onCreationTabSelected(holderView.tabOneText.getText().toString());
                }
            });
            holderView.tabTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(1).selected) {
                        return;
                    }
                    ((BookDetailFragment) pageHost.getView()).switchCreationTab(false, false);
                    ((BookDetailFragment) pageHost.getView()).onCreationTabSelected(holderView.tabTwoText.getText().toString());
                }
            });
        } else if (type == 4) {
            FindPresenter findPresenter = (FindPresenter) presenter;
            holderView.tabOneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(0).selected) {
                        return;
                    }
                    // The find screen uses the view at index 1 of its channel adapter whichever
                    // page is current, so that adapter must hold at least two views.
                    ChannelView view = (ChannelView) ((FindFragment) findPresenter.getView()).channelAdapter.getViews().get(1);
                    view.onCreationTabClick(0, position);
                    view.moveIndicatorTo(holderView.tabOneText);
                }
            });
            holderView.tabTwoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.get(1).selected) {
                        return;
                    }
                    ChannelView view = (ChannelView) ((FindFragment) findPresenter.getView()).channelAdapter.getViews().get(1);
                    view.onCreationTabClick(1, position);
                    view.moveIndicatorTo(holderView.tabTwoText);
                }
            });
        }
    }
}
