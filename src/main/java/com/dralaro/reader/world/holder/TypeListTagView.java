/*
 * Lays out up to three category tags from a CategoryItem as a row of equal-width rounded pills,
 * each of which opens its link when tapped. initViews creates the three ItemLayout cells once, and
 * bindData fills them: always the first, and the second and third only when their names are
 * non-empty. applyStyle sets the row's background and padding separately from binding. ItemLayout
 * is the reusable pill, a bordered rounded background with a centered single-line label.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CategoryItem;

import app.router.RouteLauncher;

import res.Dimens;

import widget.TextViewFactory;

public class TypeListTagView extends LinearLayout {

    public ItemLayout leftItem;
    public ItemLayout middleItem;
    public ItemLayout rightItem;

    public TypeListTagView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int height = ResourceUtil.getDimen(R.dimen.dp_40);
        int borderWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        int borderColor = ResourceUtil.getColor(R.color.DividedLine);
        int bg = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight);
        // Half the height makes the ends fully round, e.g. a 40dp height gives a 20dp radius.
        int radius = height / 2;
        // 左、中两项共用带右间距的布局参数
        LayoutParams params;
        {
            int leftMargin = Dimens.TAG_TEXT_MARGIN;
            int textSize = Dimens.TAG_TEXT_SIZE;
            int color = Dimens.TEXT_COLOR;
            leftItem = new ItemLayout(context, color, textSize, leftMargin, radius, borderWidth, borderColor, bg);
            // Width 0 with weight 1 on all three cells splits the row evenly once the margins are
            // taken out.
            params = new LayoutParams(0, height, 1);
            params.rightMargin = Dimens.SMALL_SPACING;
            addView(leftItem, params);
        }

        {
            middleItem = new ItemLayout(context, Dimens.TEXT_COLOR, Dimens.TAG_TEXT_SIZE, Dimens.TAG_TEXT_MARGIN, radius, borderWidth, borderColor, bg);
            // middleItem reuses the same params object as leftItem, so both carry the
            // SMALL_SPACING right margin, and changing that object later changes both.
            addView(middleItem, params);
        }

        {
            rightItem = new ItemLayout(context, Dimens.TEXT_COLOR, Dimens.TAG_TEXT_SIZE, Dimens.TAG_TEXT_MARGIN, radius, borderWidth, borderColor, bg);
            // rightItem gets its own params with no right margin, so the row ends flush with its
            // padding.
            LayoutParams rightParams = new LayoutParams(0, height, 1);
            addView(rightItem, rightParams);
        }
    }

    public void bindData(CategoryItem item) {
        // The first tag is always bound, even when firstName is empty.
        leftItem.bind(item.firstName, item.firstUrl);
        if(TextUtils.isEmpty(item.secondName)){
            // INVISIBLE rather than GONE keeps the empty cell's weighted slot, so the pills that
            // remain still take a third of the width each.
            middleItem.setVisibility(INVISIBLE);
        }else{
            middleItem.setVisibility(VISIBLE);
            middleItem.bind(item.secondName, item.secondUrl);
        }

        if(TextUtils.isEmpty(item.thirdName)){
            rightItem.setVisibility(INVISIBLE);
        }else{
            rightItem.setVisibility(VISIBLE);
            rightItem.bind(item.thirdName, item.thirdUrl);
        }
    }

    /**
     * TypeListTagHolder.onViewAttached calls this; it puts PAGE_PADDING on the sides and SPACING
     * above and below.
     */
    public void applyStyle(){
        int color = ResourceUtil.getColor(R.color.Bg_ContentCard);
        int ph = Dimens.PAGE_PADDING;
        int pv = Dimens.SPACING;
        setBackgroundColor(color);
        setPadding(ph, pv, ph, pv);
    }

    public static class ItemLayout extends FrameLayout {

        public final TextView textView;

        public ItemLayout(@NonNull Context context, int color, int textSize, int margin, int radius, int width, int borderColor, int bg) {
            super(context);
            // The rounded background is built from the constructor's border width, border color,
            // radius and fill color.
            setBackground(ImageUtil.getShapeRoundBg(width, borderColor, radius, bg));

            textView = TextViewFactory.create(context);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Equal side margins keep the centered text clear of the rounded ends, and the text
            // ellipsizes once it would reach them.
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(textView, params);
        }

        public void bind(String content, String target) {
            textView.setText(content);
            // An empty or null target removes any listener left from a previous bind, so a
            // recycled pill never opens an earlier link.
            if (TextUtils.isEmpty(target)) {
                setOnClickListener(null);
                return;
            }
            setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openUrl(target);
                }
            });
        }
    }
}
