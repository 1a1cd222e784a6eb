/*
 * Footer view holding a CommonEmptyPage, which is shown while the bound ToggleItem is checked and
 * removed from layout otherwise.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonEmptyPage;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.channel.item.ToggleItem;

public class TypeTailItemView extends LinearLayout {
    public Context      context;
    public CommonEmptyPage emptyPage;

    /**
     * After initView this holds the empty page's layout params, not this view's own.
     */
    public LayoutParams emptyPageParams;

    public TypeTailItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setPadding(0, Dimens.PADDING_SMALL, 0, 0);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
        emptyPageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The variable is reused: this assignment gives the view its full-width params, and it is
        // then replaced by the empty page's params.
        setLayoutParams(emptyPageParams);

        emptyPageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dp_320));
        emptyPage = new CommonEmptyPage(context);
        emptyPage.setLayoutParams(emptyPageParams);
        emptyPage.setVisibility(VISIBLE);
        addView(emptyPage);
    }

    public void bindData(ToggleItem toggleItem) {
        if(toggleItem.checked) {
            emptyPage.setVisibility(VISIBLE);
        } else {
            // GONE takes the empty page out of layout, leaving only the top padding.
            emptyPage.setVisibility(GONE);
        }
    }
}
