/*
 * Builds the header card of a book list in code. A vertical content layout with a top-rounded card
 * background holds one bold, single-line title, and a padded root with the card background colour
 * wraps it. The title starts with the author recommendation string, and a holder may replace or
 * hide it after construction.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

public class LongTailBookTopItemView extends LinearLayout {

    public Context context;
    public LinearLayout contentLayout;
    /**
     * The same field is reused for each of the three views built in initView, so after
     * construction it holds the root's params.
     */
    public LinearLayout.LayoutParams layoutParams;
    public TextView titleView;


    public LongTailBookTopItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // 内容ll
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(layoutParams);
        // The sides get 16dp and the top 18dp, with no bottom padding, so only the title's own 8dp
        // bottom padding separates it from the card's lower edge.
        contentLayout.setPadding(ResourceUtil.getDimen(R.dimen.dp_16), ResourceUtil.getDimen(R.dimen.dp_18), ResourceUtil.getDimen(R.dimen.dp_16), 0);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_top_radius_18));

        // 标题
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(context);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_TITLE);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Ellipsize END together with setSingleLine cuts a long title to one line ending in an
        // ellipsis instead of wrapping it.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(ResourceUtil.getString(R.string.author_recommend));
        titleView.setSingleLine();
        // Fake bold makes the paint draw the title heavier without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(0, ResourceUtil.getDimen(R.dimen.dp_4), 0, ResourceUtil.getDimen(R.dimen.dp_8));
        contentLayout.addView(titleView);

        // 根布局
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
        // 8dp of root padding on the left, top and right lets the root colour show around the
        // card, with none at the bottom.
        this.setPadding(ResourceUtil.getDimen(R.dimen.dp_8), ResourceUtil.getDimen(R.dimen.dp_8), ResourceUtil.getDimen(R.dimen.dp_8), 0);
        this.addView(contentLayout);
    }
}
