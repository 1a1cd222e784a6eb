/*
 * Builds one horizontal, rounded tag chip in code that shows a tag title, a small dot and a count,
 * and fills it from a BookCommentBean.TagItem. The constructor creates and adds the three child
 * views once. bindData then only changes their text, so the same view can be bound again with
 * other data.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bean.BookCommentBean;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ResourceUtil;

import app.drawable.NumberFormatUtil;
import app.drawable.TextStyleUtil;

/**
 * 书评标签列表Item
 */
public class BookCommentTag1View extends LinearLayout {
    /**
     * Used as scratch space: initView reassigns it for the root and then for each child, so after
     * construction it holds the count view's params, not this view's.
     */
    public LinearLayout.LayoutParams layoutParams;
    public TextView titleView;
    public ImageView dotView;
    public TextView countView;
    public Context context;
    
    public BookCommentTag1View(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // The root starts as wrap_content both ways. A parent may replace these params, as
        // BookCommentTagView does when it adds margins.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_12));
        // Horizontal padding is dp_10 and vertical padding dp_5, inside the rounded background set
        // just above.
        setPadding(ResourceUtil.getDimen(R.dimen.dp_10), ResourceUtil.getDimen(R.dimen.dp_5), ResourceUtil.getDimen(R.dimen.dp_10), ResourceUtil.getDimen(R.dimen.dp_5));
        
        titleView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal3));
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_60));
        
        dotView = new BKNImageView(context);
        // The dot is a fixed dp_4 square. Its left margin (dp_3) and right margin (dp_4) space it
        // from the title and the count.
        layoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_4), ResourceUtil.getDimen(R.dimen.dp_4));
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dp_3);
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        dotView.setLayoutParams(layoutParams);
        dotView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_dot_2));
        
        countView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countView.setLayoutParams(layoutParams);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_BKN10));
        countView.setTextColor(ResourceUtil.getColor(R.color.Text_60));
        // Only the count gets the number font; the title keeps the default typeface.
        TextStyleUtil.applyNumberFont(countView);
        
        // The order of the addView calls sets the left-to-right order: title, then dot, then
        // count.
        addView(titleView);
        addView(dotView);
        addView(countView);
    }
    
    /**
     * data must not be null. The count is shown through NumberFormatUtil rather than as a raw
     * number.
     */
    public void bindData(BookCommentBean.TagItem data) {
        titleView.setText(data.name);
        countView.setText(NumberFormatUtil.formatCount(data.count));
    }
}
