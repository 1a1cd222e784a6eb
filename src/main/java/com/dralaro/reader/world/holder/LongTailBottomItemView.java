/*
 * Builds the list's footer card in code. A vertical, centred content layout with a bottom-rounded
 * card background holds a CommonEmptyPage, inside a root padded on both sides and filled with the
 * full-screen background colour. bindData decides for each item whether the empty page and its
 * text are shown.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonEmptyPage;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.EmptyDataItem;

/**
 * 列表尾部 item
 *
 */

public class LongTailBottomItemView extends LinearLayout {

    public Context context;
    public LinearLayout contentLayout;
    public LinearLayout.LayoutParams layoutParams;

    public CommonEmptyPage emptyPage; // 空数据


    public LongTailBottomItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // pad is 8dp and is used only for the root's left and right padding.
        int pad = ResourceUtil.getDimen(R.dimen.dp_8);
        // 内容ll
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        // The 16dp bottom padding keeps the rounded bottom of the card visible even when the empty
        // page is GONE.
        contentLayout.setPadding(0,0,0,ResourceUtil.getDimen(R.dimen.dp_16));
        contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_bottom_radius_18));
        // 空页面
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dp_320));
        // The empty page is 320dp tall and stays visible until bindData decides otherwise.
        emptyPage = new CommonEmptyPage(context);
        emptyPage.setLayoutParams(layoutParams);
        emptyPage.setVisibility(View.VISIBLE);
        contentLayout.addView(emptyPage);

        // 根布局
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_FullScreenBg));
        this.setPadding(pad,0,pad,0);
        this.addView(contentLayout);
    }

    /**
     * When showEmpty is true, the empty page is shown with the item's text; otherwise it is hidden
     * with GONE, leaving only the card's 16dp bottom. The text is set only in the shown case, so a
     * hidden page keeps whatever text it had before. bean must not be null.
     */
    public void bindData(EmptyDataItem bean) {

        if (bean.showEmpty) {
            emptyPage.setVisibility(View.VISIBLE);
            emptyPage.setEmptyText(bean.emptyText);
        } else {
            emptyPage.setVisibility(View.GONE);
        }

    }
}
