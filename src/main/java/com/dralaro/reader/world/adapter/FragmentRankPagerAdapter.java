/*
 * Feeds the rank page's ViewPager with one RankWith2RecycleView per category, and setData builds
 * all of them up front. The views list and the data list share the same order, so a page index
 * finds both its view and its title. instantiateItem and destroyItem only attach and detach the
 * stored views, so a page keeps its state while it is off screen.
 */
package com.dralaro.reader.world.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralaro.reader.world.ui.view.RankWith2RecycleView;

import java.util.ArrayList;
import java.util.List;

import app.category.presenter.RankListPresenter;
import app.channel.item.ExpandableItem;

/** The rank page's pages: one RankWith2RecycleView a category, titled with its name. */
public class FragmentRankPagerAdapter extends PagerAdapter {
    public Context context;
    public RankListPresenter presenter;
    public ArrayList<ExpandableItem> data;
    public List<View> views = new ArrayList<>();

    public FragmentRankPagerAdapter(Context context, RankListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /** One page a category; the first page shown selects its rank at subIndex. */
    public void setData(ArrayList<ExpandableItem> data, int subIndex) {
        this.data = data;
        // Cleared before rebuilding so the pages of an earlier setData leave the pager; an empty
        // list gives no pages.
        views.clear();
        for (ExpandableItem category : data) {
            views.add(new RankWith2RecycleView(context, presenter, category));
        }
        notifyDataSetChanged();
    }

    public List<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After setData, views from the earlier list are no longer found and get POSITION_NONE, so
        // the pager removes them.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reached only after setData, because getCount is 0 until then and data is still null.
        return data.get(position).title;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
