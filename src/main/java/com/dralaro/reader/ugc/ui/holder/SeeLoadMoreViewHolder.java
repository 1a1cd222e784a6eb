/*
 * Renders the "see more" row at the end of a list and drives its three visible states: the idle
 * prompt, the loading spinner and the load-failure message. initView reads the VIP, night-mode and
 * skin settings from the presenter once and builds the colours and backgrounds from them. bindData
 * picks the prompt or the error text from the ReadState and wires the click. That click swaps the
 * text for the spinner and hands the item, its position and this holder to
 * LoadMorePresenter.loadMore. showLoadMoreState reverses that swap, so it is the call that ends a
 * loading cycle.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.widget.view.LoadingView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import presenter.LoadMorePresenter;

import app.drawable.DrawableUtil;

import app.router.ToastUtil;

import readskin.SkinColorUtil;

import app.list.ReadState;

/**
 * desc   : 加载更多
 */
@HolderLayoutId(R.layout.item_see_load_more)
public class SeeLoadMoreViewHolder extends BaseXmlHolder<ReadState> {

    public LoadingView loadingView;
    public TextView loadMoreText;
    /**
     * Rounded, outlined background kept here so that bindData and showLoadMoreState can restore it
     * after the error state has set the background to null.
     */
    public Drawable defaultBackground;

    public SeeLoadMoreViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        loadingView = itemView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        loadMoreText = itemView.findViewById(R.id.tv_see_load_more);
        // These are the defaults when the presenter is not a LoadMorePresenter: day colours,
        // non-VIP and no skin, so SkinColorUtil then receives null skin info.
        boolean isVip = false;
        boolean nightMode = false;
        SimpleReadSkinInfo readSkinInfo = null;
        if (presenter instanceof LoadMorePresenter) {
            LoadMorePresenter loadMorePresenter = (LoadMorePresenter) this.presenter;
            isVip = loadMorePresenter.isVip();
            nightMode = loadMorePresenter.isNightMode();
            readSkinInfo = loadMorePresenter.skinInfo;
        }

        // 背景
        int dividedLine = ResourceUtil.getColor(nightMode ? R.color.DividedLine_night : R.color.DividedLine);
        int contentColor = ResourceUtil.getColor(nightMode ? R.color.Bg_FloatContentCardLight_night : R.color.Bg_FloatContentCardLight);
        defaultBackground = ImageUtil.getShapeRoundBg(ResourceUtil.getDimen(R.dimen.divider_line), dividedLine, ResourceUtil.getDimen(R.dimen.dp_400), contentColor);
        loadMoreText.setBackground(defaultBackground);
        // 条目背景
        int branColor = SkinColorUtil.getBranColor(isVip, readSkinInfo);
        holderView.setBackground(DrawableUtil.createRoundBg(branColor, ResourceUtil.getDimen(R.dimen.dp_18), false, true));

        // In night mode the spinner gets two colours plus a night flag. In day mode it takes the
        // skin's main colour only when skin info exists, and otherwise keeps its own colours.
        if (nightMode) {
            loadMoreText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_40_night));
            loadingView.setColors(ResourceUtil.getColor(R.color.BranColor_Main_Main), ResourceUtil.getColor(R.color.BranColor_Main_Main_night));
            loadingView.setNight(true);
        } else {
            if (readSkinInfo != null) {
                loadingView.setColor(readSkinInfo.colorBranColorMainMain);
            }
        }
    }

    @Override
    public void bindData(ReadState data, int position) {
        // A failed ReadState shows the error text without the rounded background. Each bind sets
        // both the text and the background, so a recycled holder switches cleanly between the two
        // looks.
        if (!data.loadFailed) {
            loadMoreText.setText(ResourceUtil.getString(R.string.see_more));
            loadMoreText.setBackground(defaultBackground);
        } else {
            loadMoreText.setBackground(null);
            showLoadMoreError();
        }
        // The listener is replaced on every bind, so it captures the current data and position
        // rather than those of an earlier item.
        loadMoreText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                loadMoreText.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                ((LoadMorePresenter) presenter).loadMore(data, position, SeeLoadMoreViewHolder.this);
            }
        });
    }

    /**
     * Restores the text after a load attempt. On success it shows the see-more text with its
     * background; on failure it shows the error text with no background. The work is posted
     * through ToastUtil.postDelayed with a delay of 100 instead of running at once.
     */
    public void showLoadMoreState(boolean success) {
        ToastUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                loadMoreText.setVisibility(View.VISIBLE);
                if (success) {
                    loadMoreText.setText(ResourceUtil.getString(R.string.see_more));
                    loadMoreText.setBackground(defaultBackground);
                } else {
                    loadMoreText.setBackground(null);
                    showLoadMoreError();
                }
            }
        }, 100);
    }

    /**
     * Only the text changes here; callers clear the background themselves before calling it.
     */
    public void showLoadMoreError() {
        loadMoreText.setText(ResourceUtil.getString(R.string.common_load_more_error));
    }
}
