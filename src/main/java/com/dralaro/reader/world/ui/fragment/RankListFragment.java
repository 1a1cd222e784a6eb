/*
 * Shows a ranking screen whose pages are categories, each holding a list of ranks. onCreateView
 * reads the requested category id and rank type from the arguments, creates the pager adapter and
 * asks the presenter to load the list, passing the callback field. onCateLoaded keeps only
 * categories that have ranks and fills the pager. It then moves to the requested page and rank and
 * reports the shown category and rank to statistics. After that, the page-change listener repeats
 * the reporting and rank selection for each page the user reaches. categoryIndex and subIndex
 * carry the requested target from the callback to the listener, and subIndex is reset to 0 once it
 * has been applied.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import app.category.presenter.RankListPresenter;
import app.channel.item.ExpandableItem;
import app.channel.loader.StatisticsUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentRankBinding;
import com.dralaro.reader.world.adapter.FragmentRankPagerAdapter;
import com.dralaro.reader.world.ui.view.RankWith2RecycleView;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import res.Dimens;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankListFragment extends BaseFragment<RankListPresenter> {
    /**
     * Argument keys read in onCreateView. Callers must store the matching values under these exact
     * strings.
     */
    public static final String PREFERENCE_KEY = "preference";
    public static final String RANK_TYPE_KEY = "rankType";
    public static final String CATEGORY_ID_KEY = "categoryId";
    public FragmentRankBinding binding;
    public FragmentRankPagerAdapter pagerAdapter;
    /**
     * Index of the page currently shown. It is kept in step by both the pager listener and the tab
     * listener.
     */
    public int currentIndex = 0;
    /**
     * Page that matched the requested category id. It stays 0 when no id is given or none matches.
     */
    public int categoryIndex = 0;
    /**
     * Rank position requested for categoryIndex's page. It is applied once, then reset to 0 so
     * that later visits to that page open its first rank.
     */
    public int subIndex = 0;
    public String categoryId;
    public String rankType;
    public String preference;
    public String title = "排行榜";
    public String categoryKey;
    public String statKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rank, container, false);
        // 顶部占位高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.topView.getLayoutParams();
        // Sizes the top placeholder to Dimens.topHeight so the content sits below the area it
        // reserves.
        layoutParams.height = Dimens.topHeight;
        binding.topView.setLayoutParams(layoutParams);
        // getArguments() is dereferenced directly, so this fragment expects to be created with an
        // arguments Bundle.
        Bundle bundle = getArguments();
        categoryId = bundle.getString(CATEGORY_ID_KEY);
        rankType = bundle.getString(RANK_TYPE_KEY);
        preference = bundle.getString(PREFERENCE_KEY);
        initListeners();
        // The adapter must exist before loadRankList, because the callback fills and reads it.
        pagerAdapter = new FragmentRankPagerAdapter(getContext(), mPresenter);
        mPresenter.loadRankList(listener);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListeners() {
        binding.backImage.setOnClickListener(v -> finish());
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // The bounds checks let reporting be skipped when the page has fewer ranks than
                // subIndex.
                if (pagerAdapter.data != null && pagerAdapter.data.size() > currentIndex && pagerAdapter.data.get(currentIndex).getItems() != null && pagerAdapter.data.get(currentIndex).getItems().size() > subIndex) {
                    categoryKey = pagerAdapter.data.get(currentIndex).subtitle;
                    // Joins the category and rank titles, so a category "Male" whose rank at
                    // subIndex is "Hot" reports "Male+Hot".
                    statKey = pagerAdapter.data.get(currentIndex).title + "+" + ((ExpandableItem) pagerAdapter.data.get(currentIndex).getItems().get(subIndex)).title;
                    StatisticsUtil.reportRank(title, categoryKey, statKey);
                }
                // Only the requested category's page opens on the requested rank. Any other page,
                // or a later visit, opens on rank 0.
                if (i == categoryIndex) {
                    ((RankWith2RecycleView) pagerAdapter.getViews().get(currentIndex)).selectRank(subIndex);
                    subIndex = 0;
                } else {
                    ((RankWith2RecycleView) pagerAdapter.getViews().get(currentIndex)).selectRank(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public String getPageName() {
        return "排行榜";
    }

    public RankListPresenter.RankListCallback listener = new RankListPresenter.RankListCallback() {

        @Override
        public void onCateLoaded(ArrayList<ExpandableItem> expandableItems) {
            if (expandableItems == null) {
                return;
            }
            // Categories with no ranks are dropped, and the first rank of each kept category is
            // marked expanded.
            ArrayList<ExpandableItem> trueData = new ArrayList<>();
            for (int i = 0; i < expandableItems.size(); i++) {
                if (expandableItems.get(i).getItems() != null && expandableItems.get(i).getItems().size() > 0) {
                    ((ExpandableItem) expandableItems.get(i).getItems().get(0)).expanded = true;
                    trueData.add(expandableItems.get(i));
                }
            }
            // An empty filtered list shows the empty-state view instead of the pager.
            if (trueData.size() == 0) {
                binding.commonView.setEmptyMessage(ResourceUtil.getString(R.string.common_data_empty));
                binding.commonView.setEmptyState(true);
                binding.commonView.setVisibility(View.VISIBLE);
                binding.viewPager.setVisibility(View.GONE);
            } else {
                binding.commonView.setVisibility(View.GONE);
                binding.viewPager.setVisibility(View.VISIBLE);
            }
            // 根据传入的categoryId和rankType定位初始页和榜单
            if (!TextUtils.isEmpty(categoryId)) {
                // The loop does not break, so if several categories share the id, the last one
                // wins.
                for (int i = 0; i < trueData.size(); i++) {
                    if (trueData.get(i).subtitle.equals(categoryId)) {
                        categoryIndex = i;
                        currentIndex = i;
                    }
                }
            }
            // Looks up rankType only within the chosen page. The last matching rank wins, and
            // subIndex stays 0 when none matches.
            if (!TextUtils.isEmpty(rankType) && currentIndex < trueData.size()) {
                for (int i = 0; i < trueData.get(currentIndex).getItems().size(); i++) {
                    if (((ExpandableItem) trueData.get(currentIndex).getItems().get(i)).subtitle.equals(rankType)) {
                        subIndex = i;
                    }
                }
            }

            // subIndex is passed to the adapter together with the filtered data.
            pagerAdapter.setData(trueData, subIndex);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.slidingTab.setViewPager(binding.viewPager);
            binding.slidingTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelected(int position) {
                    // Tab taps update currentIndex directly, alongside the pager's own page-change
                    // callback.
                    currentIndex = position;
                }

                @Override
                public void onTabReselected(int state) {

                }
            });
            // For a page other than 0 this fires onPageSelected, which reports and selects the
            // rank. Page 0 is already current, so no event fires and the block below handles it.
            binding.viewPager.setCurrentItem(currentIndex);
            binding.slidingTab.onPageSelected(currentIndex);
            // Reports the first category and its first rank for the initial page 0, since
            // onPageSelected did not run for it.
            if (currentIndex == 0) {
                if (pagerAdapter.data != null && pagerAdapter.data.size() > 0 && pagerAdapter.data.get(0).getItems() != null && pagerAdapter.data.get(0).getItems().size() > 0) {
                    categoryKey = pagerAdapter.data.get(0).subtitle;
                    statKey = pagerAdapter.data.get(0).title + "+" + ((ExpandableItem) pagerAdapter.data.get(0).getItems().get(0)).title;
                    StatisticsUtil.reportRank(title, categoryKey, statKey);
                }
            }
            // The requested rank is applied to the initial page here when it is page 0, because no
            // page-change event selects it; on another page onPageSelected has selected it already.
            if (currentIndex == 0 && currentIndex == categoryIndex && pagerAdapter.getViews() != null && pagerAdapter.getViews().size() > categoryIndex) {
                ((RankWith2RecycleView) pagerAdapter.getViews().get(categoryIndex)).selectRank(subIndex);
                subIndex = 0;
            }
        }

        @Override
        public void onBooksLoaded(ArrayList<ListItem> listItems) {

        }

        @Override
        public void onFailed() {
            // Shows the error view with a retry that repeats the same load through this same
            // callback, so success later fills the pager as usual.
            binding.commonView.showError();
            binding.commonView.setRetryListener(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadRankList(listener);
                }
            });
            binding.commonView.setVisibility(View.VISIBLE);
            binding.viewPager.setVisibility(View.GONE);
        }
    };


}
