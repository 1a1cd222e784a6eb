/*
 * Shows the channels as pages of a ViewPager. ChannelAdapter holds one ChannelView per channel and
 * hands those same view objects to the pager. When the view is created, the presenter starts
 * loading the channels and the continue-read prompt. Page selection and resume both go through
 * onChannelSelected, which marks the chosen page visible and lets it load its first page, and
 * marks every other page invisible. currentPosition keeps the chosen index so onResume can repeat
 * that step.
 */
package com.dralaro.reader.world.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.databinding.FragmentWorldBinding;
import com.dralaro.reader.widget.view.FloatingContinueReadLayout;
import com.dralaro.reader.world.ui.view.ChannelView;

import java.util.ArrayList;

import app.category.presenter.ChannelPresenter;
import app.channel.bean.Channel;

/**
 * The world tab: the channels as tabs over a pager of channel pages.
 */
public class WorldFragment extends BaseFragment<ChannelPresenter> {
    public FragmentWorldBinding binding;
    public ArrayList<Channel> channels = new ArrayList<>();
    public ChannelAdapter channelAdapter;
    /**
     * Index of the page last selected in the pager; it starts at 0 and onResume reuses it.
     */
    public int currentPosition;
    public String channelArgs;
    /**
     * True between onResume and onPause.
     */
    public boolean isVisibleToUser;
    public FloatingContinueReadLayout continueReadLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWorldBinding.inflate(inflater, container, false);
        channelAdapter = new ChannelAdapter();
        binding.viewPage.setAdapter(channelAdapter);
        // The index is stored before the pages are told, so a later onResume repeats the same
        // choice.
        binding.viewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                onChannelSelected(position);
            }
        });
        mPresenter.loadChannels();
        mPresenter.showContinueRead();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
        // The adapter is null until onCreateView has run. Once it is set, resuming sends
        // visibility again, so the page shown restarts and the rest stay stopped.
        if (channelAdapter != null) {
            onChannelSelected(currentPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    /** The selected channel shows (and loads) its feed; the others stop. */
    public void onChannelSelected(int position) {
        // Pages share the pager's indexes. Position 1 makes views[1] visible and loads it if
        // empty, while views[0] and views[2] go invisible. A position past the end marks every
        // page invisible.
        ArrayList<ChannelView> views = channelAdapter.getViews();
        for (int i = 0; i < views.size(); i++) {
            if (i == position) {
                views.get(i).onVisible();
                views.get(i).loadFirstPageIfEmpty();
            } else {
                views.get(i).onInvisible();
            }
        }
    }

    public void showEmpty() {
        binding.commonView.setVisibility(View.VISIBLE);
        binding.viewPage.setVisibility(View.GONE);
    }

    /**
     * Keeps every channel page alive. The pager gets the stored views themselves as page objects,
     * so isViewFromObject compares by identity.
     */
    public class ChannelAdapter extends PagerAdapter {
        public ArrayList<ChannelView> views = new ArrayList<>();

        /**
         * Discards the old pages and creates one ChannelView per channel, in list order, each
         * sharing the fragment's presenter.
         */
        public void setChannels(ArrayList<Channel> channels) {
            views.clear();
            for (Channel channel : channels) {
                views.add(new ChannelView(getContext(), mPresenter, channel.id, channel.name, channel));
            }
        }

        public ArrayList<ChannelView> getViews() {
            return views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the fragment's channels list, so that list must hold the channels in the same
            // order as views.
            return channels.get(position).name;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // A kept view may still be attached from an earlier call, and adding a view that has a
            // parent would throw, so it is added only when it has none.
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on a data change, which
            // fits pages that setChannels rebuilds.
            return POSITION_NONE;
        }
    }
}
