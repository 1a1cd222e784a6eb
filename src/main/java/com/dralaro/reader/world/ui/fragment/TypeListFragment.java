/*
 * Builds a title bar over a BasePageRecyclerView with five registered holder types, and asks the
 * presenter for the header on creation and on every refresh. The list is filled only through
 * showItems and showError. No load-more listener is set here.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.reader.world.holder.TypeListCenterHolder;
import com.dralaro.reader.world.holder.TypeListTagHolder;
import com.dralaro.reader.world.holder.TypeListTopHolder;
import com.dralaro.reader.world.holder.TypeListTypeHolder;
import com.dralaro.reader.world.holder.TypeTailViewHolder;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.category.presenter.TypeListPresenter;
import app.channel.item.ViewTypes;
import app.list.ListItem;

/**
 * The category list (RouteLauncher.openTypeList): the channel header, the categories two a row and
 * the tags three a row; refresh and retry load the header again.
 */
public class TypeListFragment extends BaseFragment<TypeListPresenter> {

    public BasePageRecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setId(R.id.id_common_titlebar);
        titleBar.enableBackButton(true);
        titleBar.setTitle(ResourceUtil.getString(R.string.type_list_title));
        rootLayout.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));

        recyclerView = new BasePageRecyclerView(getContext(), true, false);
        // A grid with one span puts each item on its own full-width row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setPresenter(mPresenter);
        recyclerView.registerHolder(ViewTypes.VIEW_TYPE_35, TypeListTopHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_32, TypeListTypeHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_33, TypeListTagHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_34, TypeListCenterHolder.class)
                .registerHolder(ViewTypes.VIEW_TYPE_69, TypeTailViewHolder.class);
        rootLayout.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Refresh repeats the same loadHeader call that is made on creation just below.
        recyclerView.setOnRefreshListener(() -> mPresenter.loadHeader());
        mPresenter.loadHeader();
        return rootLayout;
    }

    public void showItems(List<ListItem> items, boolean isEnd) {
        // A null list is replaced by an empty one before setData, and the empty state is then
        // shown over it; a list that is not null but empty is set without the empty state.
        recyclerView.setData(items == null ? new ArrayList<>() : items, isEnd);
        if (items == null) {
            recyclerView.showEmpty();
        }
    }

    public void showError() {
        // Only switches the list to its load-error state; the items are not touched here.
        recyclerView.showLoadError();
    }

    @Override
    public String getPageName() {
        return "分类页";
    }
}
