/*
 * Builds a rounded content card in code: a shared header, then a vertical list of topic rows. bind
 * fills the header and card style, then reuses, creates or hides child rows so that no more than
 * three topics appear. Child rows are created only when needed and then kept, so later binds reuse
 * them instead of inflating new ones.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.ui.view.TopicVerticalContentView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.TopicListItem;

import java.util.ArrayList;

import app.category.presenter.ChannelPresenter;

import app.drawable.CardBackgroundHelper;
import app.drawable.BookClassification;

import widget.TextViewFactory;

/**
 * Shows up to three topics stacked vertically.
 */
public class PostsVerticalItemView extends FrameLayout {


    /**
     * Header views created by TextViewFactory.createHeader in buildLayout and filled again by
     * bindHeader on each bind.
     */
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> binder;

    /**
     * Holds only TopicVerticalContentView children. bind casts each existing child to that type.
     */
    public LinearLayout itemContainer;

    public PostsVerticalItemView(@NonNull Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        int padding = ResourceUtil.getDimen(R.dimen.channel_list_padding_ver);

        LinearLayout rootView = new LinearLayout(context);
        rootView.setPadding(0, padding, 0, padding);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);


        // The header is attached to rootView before itemContainer, so it sits above the topic
        // rows.
        binder = TextViewFactory.createHeader(rootView);

        itemContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setLayoutParams(layoutParams1);
        rootView.addView(itemContainer);
    }

    public void bind(TopicListItem topicListItem, ChannelPresenter presenter) {
        ArrayList<TopicBean> topics = topicListItem.topics;
        int topicSize = topics == null ? 0 : topics.size();
        // With no topics the method returns at once, and the header and rows keep their earlier
        // content.
        if (topicSize == 0) {
            return;
        }
        TextViewFactory.bindHeader(topicListItem, binder, presenter);
        CardBackgroundHelper.applyCardStyle(topicListItem, this);

        int maxCount = Math.min(topicSize, 3);
        int childCount = itemContainer.getChildCount();
        // Walking to the larger of the shown count and the existing child count makes surplus rows
        // from an earlier, longer list get hidden. For example, three existing rows and two topics
        // give itemSize 3, so row index 2 is set to GONE.
        int itemSize = Math.max(maxCount, childCount);
        for (int i = 0; i < itemSize; i++) {
            if (i >= topicSize) {
                if (itemContainer.getChildAt(i) == null) {
                    // Leaving at the first missing child is enough because the rows after it are
                    // missing too.
                    return;
                }
                itemContainer.getChildAt(i).setVisibility(GONE);
            } else {
                TopicVerticalContentView contentView;
                if (itemContainer.getChildAt(i) != null) {
                    contentView = (TopicVerticalContentView) itemContainer.getChildAt(i);
                    contentView.setVisibility(VISIBLE);
                } else {
                    // Only the first row created is told it is the first, through the i == 0 flag.
                    contentView = new TopicVerticalContentView(itemContainer.getContext(), i == 0);
                    itemContainer.addView(contentView);
                }
                contentView.setData(topicListItem, topics.get(i));
            }
        }
    }

}
