/*
 * Builds a horizontally scrolling strip of tab titles from a PairListItem's entries and tracks
 * which tab is selected. bindData clears and recreates every tab. It keeps selectedIndex when the
 * same item object is bound again and resets it to zero for a different one. Tapping an unselected
 * tab moves the highlight, stores the new index and asks the TypeListPresenter to load that
 * entry's value. No tabs are built for any other presenter type.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNHorizontalScrollView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.drawable.DrawableUtil;
import app.channel.item.PairListItem;
import app.category.presenter.TypeListPresenter;

public class TypeListTopView extends LinearLayout {
    public final Context         context;
    /**
     * Index into the bound item's entries of the highlighted tab; it starts at zero and goes back
     * to zero whenever a different item is bound.
     */
    public       int             selectedIndex;
    public       LinearLayout    contentLayout;
    /**
     * Compared by reference in bindData, so an equal but newly created item still counts as a new
     * one.
     */
    private      PairListItem    boundItem;

    public TypeListTopView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.selectedIndex = 0;
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Dimens.PADDING;
        setLayoutParams(layoutParams);
        setGravity(Gravity.BOTTOM);
        int color = ResourceUtil.getColor(R.color.Bg_ContentCard);
        setBackground(DrawableUtil.getRoundDrawable(color, ResourceUtil.getDimen(R.dimen.common_content_radius), true, false));

        HorizontalScrollView scrollView = new BKNHorizontalScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_51)));

        contentLayout = new LinearLayout(context);
        contentLayout.setPadding(Dimens.PADDING, 0, Dimens.PADDING, 0);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_51));
        scrollView.addView(contentLayout, params);
    }

    public void bindData(PairListItem item, FragmentPresenter presenter) {
        // Old tabs and their listeners are discarded first, so an empty or unsupported item leaves
        // an empty strip.
        contentLayout.removeAllViews();
        // The list is rebound with the same header after a tab's reload, which keeps its tab; a
        // new header (a refresh) loads its first entry, so it starts at the first tab.
        if (item != boundItem) {
            boundItem = item;
            selectedIndex = 0;
        }
        // Tab creation is skipped if the item is null or has no entries, or if the presenter is
        // not a TypeListPresenter.
        if (item != null && item.entries != null && item.entries.size() > 0 && presenter instanceof TypeListPresenter) {
            for (int i = 0; i < item.entries.size(); i++) {
                TypeListTopContentView contentView = new TypeListTopContentView(context);
                // The selected tab is created highlighted.
                contentView.setTitle(item.entries.get(i).key, i == selectedIndex);
                contentLayout.addView(contentView);
                // Copied on each pass so that each listener keeps its own tab position.
                int index = i;
                contentView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        // A tap on the tab that is already selected does nothing, and both indices
                        // must still name existing children before the highlights are swapped.
                        if (index != selectedIndex && contentLayout.getChildCount() > index && contentLayout.getChildCount() > selectedIndex) {
                            View view = contentLayout.getChildAt(index);
                            View view1 = contentLayout.getChildAt(selectedIndex);
                            if (view instanceof TypeListTopContentView && view1 instanceof TypeListTopContentView) {
                                ((TypeListTopContentView) view).setHighlighted(true);
                                ((TypeListTopContentView) view1).setHighlighted(false);
                                // The index is stored before the load starts, so a rebind of the
                                // same item during the reload recreates the tapped tab
                                // highlighted. For example, tapping the third tab sets
                                // selectedIndex to 2 and loads entries.get(2).value.
                                selectedIndex = index;
                                ((TypeListPresenter) presenter).load(item.entries.get(selectedIndex).value);
                            }
                        }
                    }
                });
            }
        }
    }
}
