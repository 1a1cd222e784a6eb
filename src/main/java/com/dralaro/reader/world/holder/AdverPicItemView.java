/*
 * A full-width poster of fixed dp_80 height with rounded dp_8 corners. bindData loads the picture
 * and stores the item that the click listener reads.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.PostItem;
import app.router.RouteLauncher;
import image.ImageLoader;

/**
 * The book end page's poster: the picture (PostItem.author) opens its link (PostItem.title) when tapped.
 */
public class AdverPicItemView extends FrameLayout {
    public RoundImageView picView;
    public PostItem item;

    /**
     * Takes an AttributeSet so the view can be inflated from layout XML.
     */
    public AdverPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picView = new RoundImageView(context);
        picView.setRadius(ResourceUtil.getDimen(R.dimen.dp_8));
        addView(picView, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_80)));
        setOnClickListener(v -> {
            // A tap before bindData has no item to open, so it does nothing.
            if (item != null) {
                RouteLauncher.openUrl(item.title);
            }
        });
    }

    public void bindData(PostItem item, FragmentPresenter presenter) {
        this.item = item;
        // The stored item supplies both the image here and the link on tap, so a rebind updates
        // both together.
        ImageLoader.load(item.author).into(picView);
    }
}
