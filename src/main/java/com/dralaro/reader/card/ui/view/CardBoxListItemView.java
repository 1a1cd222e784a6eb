/*
 * One row of two equal-width single-line texts in the same muted color; CardBoxListView uses one
 * row for each left and right pair.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

public class CardBoxListItemView extends LinearLayout {
    public BKNTextView leftText;
    public BKNTextView rightText;

    public CardBoxListItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int itemTextColor = ResourceUtil.getColor(R.color.Reading_Text_40);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = Dimens.SPACE_NORMAL;
        // CardBoxListView adds rows without params of its own, so this full-width layout and its
        // top margin set the spacing between rows.
        setLayoutParams(rlp);

        leftText = new BKNTextView(context);
        leftText.setTextColor(itemTextColor);
        leftText.setSingleLine();
        // Long text is cut in the middle, keeping its start and end.
        leftText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LIST);
        // Zero width with weight 1 on both texts splits the row into two equal parts after the
        // right text's margin.
        LayoutParams leftLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(leftText, leftLp);

        rightText = new BKNTextView(context);
        rightText.setTextColor(itemTextColor);
        rightText.setSingleLine();
        rightText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LIST);
        LayoutParams rightLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightLp.leftMargin = Dimens.SPACE_MEDIUM;
        addView(rightText, rightLp);
    }

    /**
     * A null or empty value skips setText, so that side keeps the text it already shows.
     */
    public void setData(String leftDesc, String rightDesc) {
        if (!TextUtils.isEmpty(leftDesc)) {
            leftText.setText(leftDesc);
        }
        if (!TextUtils.isEmpty(rightDesc)) {
            rightText.setText(rightDesc);
        }
    }

    /**
     * Each constructor runs initView, so instances inflated from layout get the same children.
     */
    public CardBoxListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardBoxListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
