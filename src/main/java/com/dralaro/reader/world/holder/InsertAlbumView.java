/*
 * Builds a card with a bold title above a horizontally scrolling row of album items, and fills
 * that row from an InsertAlbumBean. Each constructor calls initViews to create the title and the
 * scroll view with its inner LinearLayout. bindData reuses the children already in that
 * LinearLayout, creates new ones when too few exist, and hides the leftovers. Each shown item
 * either binds an album or shows a "more" entry, and its click opens the matching picture list
 * through RouteLauncher.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNHorizontalScrollView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;


import java.util.List;

import app.drawable.CardBackgroundHelper;
import app.router.RouteLauncher;
import res.Dimens;


/**
 * 插入的书单视图
 */
public class InsertAlbumView extends FrameLayout {
    public Context context;

    public BKNTextView titleView;
    public LinearLayout albumContainer;

    /**
     * horizontalPadding is the start margin of the first item and the end margin of the last;
     * itemSpacing separates items and also sets this frame's padding.
     */
    public int horizontalPadding;
    public int itemSpacing;

    public InsertAlbumView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public InsertAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public InsertAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Run this once per instance, since every call adds another title and scroll view to this
     * frame.
     */
    public void initViews() {
        horizontalPadding = Dimens.PADDING_HORIZONTAL;
        itemSpacing = Dimens.MARGIN_MEDIUM;
        final int contentCardRadius = Dimens.MARGIN_LARGE;
        final int titleHeight = ResourceUtil.getDimen(R.dimen.dp_51);
        // The scroll view is sized to the screen width minus one horizontalPadding, not to the
        // parent's measured width.
        int containerWidth = ScreenUtil.getScreenWidth() - horizontalPadding;

        setPadding(itemSpacing, itemSpacing / 2, itemSpacing, itemSpacing / 2);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));

        // 标题
        titleView = new BKNTextView(context);
        titleView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_top_radius_18));
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setPadding(horizontalPadding, 0, 0, Dimens.MARGIN_SMALL);
        titleView.getPaint().setFakeBoldText(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        addView(titleView, layoutParams);

        // 书单容器
        HorizontalScrollView scrollView = new BKNHorizontalScrollView(context);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(containerWidth,LayoutParams.WRAP_CONTENT);
        // Both children sit in this FrameLayout, so the scroll view is pushed down by titleHeight
        // to begin where the title ends.
        fl.topMargin = titleHeight;
        scrollView.setLayoutParams(fl);
        // The bottom padding equals the card corner radius, leaving that much space below the
        // items.
        scrollView.setPadding(0, 0, 0, contentCardRadius);
        scrollView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
        scrollView.setHorizontalScrollBarEnabled(false);

        albumContainer = new LinearLayout(context);
        albumContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        albumContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(albumContainer);
        addView(scrollView, fl);

    }

    /**
     * A null bean changes nothing. A null or empty album list returns after the card style is
     * applied but before the title is set, so the title and items from an earlier bind stay as
     * they were.
     */
    public void bindData(InsertAlbumBean bean) {
        if (bean == null) {
            return;
        }
        CardBackgroundHelper.applyCardStyle(bean, this);
        List<InsertAlbumBean.AlbumItem> albumList = bean.albumItems;
        if (albumList == null || albumList.size() == 0) {
            return;
        }

        titleView.setText(bean.title);

        // 最多展示4本，多余的子View隐藏
        int albumCount = albumList.size();
        // Example: 6 albums with 4 existing children give maxAlbumCount 4 and loopCount 4, so all
        // four are rebound; 2 albums with 4 existing children give loopCount 4, binding indexes 0
        // and 1 and hiding 2 and 3.
        int maxAlbumCount = Math.min(albumCount, 4);
        int loopCount = Math.max(maxAlbumCount, albumContainer.getChildCount());
        for (int i=0; i < loopCount; i++) {
            View itemView = albumContainer.getChildAt(i);
            if (i >= albumCount) {
                if (itemView == null) {
                    // A missing child past the album count means there is nothing left to hide.
                    break;
                }
                itemView.setVisibility(GONE);
                continue;
            }

            InsertAlbumItemView view;
            if (itemView != null) {
                // The cast assumes every child of albumContainer was added by this loop as an
                // InsertAlbumItemView.
                view = (InsertAlbumItemView)itemView;
                view.setVisibility(VISIBLE);
            } else {
                view = new InsertAlbumItemView(getContext());
                albumContainer.addView(view);
            }
            InsertAlbumBean.AlbumItem album = bean.albumItems.get(i);
            // The cast holds because addView without params gives the child
            // LinearLayout.LayoutParams from albumContainer; the margins below change that object
            // in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The first item starts after horizontalPadding. The item at maxAlbumCount - 1 ends with
            // horizontalPadding, and all others end with itemSpacing. A single item takes the
            // first branch.
            if (i == 0) {
                layoutParams.setMarginStart(horizontalPadding);
                layoutParams.setMarginEnd(itemSpacing);
            } else if (i == maxAlbumCount - 1) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(horizontalPadding);
            } else {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(itemSpacing);
            }
            // An id of zero or less marks the "more" slot, and the click handler below applies the
            // same test.
            if (album.mId <= 0) {
                view.showMoreItem();
            } else {
                view.bindData(album);
            }
            // The listener captures this bind's album and bean, and it is replaced on every bind
            // for every shown item.
            view.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    if (album.mId <= 0 ) {
                        RouteLauncher.openMultiPicForBook(bean.sortOrder);
                    } else {
                        RouteLauncher.openMultiPic(bean.sortOrder, null, album.mId);
                    }
                }
            });
        }
    }

}
