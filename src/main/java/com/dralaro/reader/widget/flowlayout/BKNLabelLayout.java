/*
 * Fills a flow layout with tappable labels made from a list of models: topic labels, plain text
 * chips or rank chips. setLabels reuses existing children by index, creates missing ones with the
 * factory methods, fills each one from a TalkLabelItem or a LinkItem, hides leftover children and
 * sends clicks with their index to the LabelClickListener. Margins and labelBgColor are read only
 * when a label is created, so they affect only labels built after they are set. The click listener
 * is read at click time, so it can be set at any point.
 */
package com.dralaro.reader.widget.flowlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ui.weight.TalkLabelView;
import com.dralaro.reader.widget.view.CommonRankButton;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.LinkItem;

import java.util.List;

import listener.LabelClickListener;

import res.Dimens;

import talk.TalkLabelItem;

public class BKNLabelLayout extends FlowLayout {
    /**
     * 话题样式标签
     */
    public static final int TYPE_TALK = 1;
    /**
     * 文字样式标签
     */
    public static final int TYPE_TEXT = 2;
    /**
     * 排行榜样式标签
     */
    public static final int TYPE_RANK = 3;

    /**
     * Read only inside the factory methods, so changing these afterwards leaves existing labels as
     * they are.
     */
    public int verticalMargin = ResourceUtil.getDimen(R.dimen.dp_5);
    public int talkPadding = ResourceUtil.getDimen(R.dimen.dp_8);
    public int horizontalMargin = ResourceUtil.getDimen(R.dimen.dp_6);

    /**
     * 0 means unset: rank-style chips then use Bg_FloatContentCardLight, so the int value 0 itself
     * cannot be chosen as a custom colour.
     */
    public int labelBgColor;
    public LabelClickListener clickListener;

    public BKNLabelLayout(Context context) {
        this(context, null);
    }

    public BKNLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKNLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a single-line chip of fixed height dp_26 that ellipsizes at the end. LinearLayout
     * params extend MarginLayoutParams, so FlowLayout's margin casts still work on it.
     */
    private TextView createTextLabel(int type) {
        int padding = ResourceUtil.getDimen(R.dimen.dp_12);
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ResourceUtil.getDimen(R.dimen.dp_26));
        params.setMargins(0, verticalMargin, horizontalMargin, verticalMargin);
        textView.setLayoutParams(params);
        textView.setPadding(padding, 0, padding, 0);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        // TYPE_RANK gets an outlined pill on the configurable background; every other type gets
        // the rounded drawable background and light text.
        if (type == BKNLabelLayout.TYPE_RANK) {
            textView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_60));
            int strokeWidth = ResourceUtil.getDimen(R.dimen.divider_line);
            int strokeColor = ResourceUtil.getColor(R.color.DividedLine);
            float radius = ResourceUtil.getDimen(R.dimen.dp_400);
            int bgColor = labelBgColor == 0 ? ResourceUtil.getColor(R.color.Bg_FloatContentCardLight) : labelBgColor;
            textView.setBackground(ImageUtil.getShapeRoundBg(strokeWidth, strokeColor, radius, bgColor));
        } else {
            textView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontentb_radius_10));
            textView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        }

        return textView;
    }

    private View createLabel(int type) {
        View label = null;
        if (type == TYPE_TALK) {
            label = createTalkLabel();
        } else if (type == TYPE_TEXT || type == TYPE_RANK) {
            label = createTextLabel(type);
        }
        return label;
    }

    /**
     * The container's start and end margins are zeroed and only the end is padded, so the gap
     * after a topic label comes from talkPadding. No params are set on the view itself, so
     * FlowLayout's default margin params apply when it is added.
     */
    private TalkLabelView createTalkLabel() {
        TalkLabelView talkLabelView = new TalkLabelView(getContext());
        talkLabelView.labelContainer.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_brancolor_mainl3_sel_6));
        talkLabelView.setPadding(0, 0, talkPadding, 0);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) talkLabelView.labelContainer.getLayoutParams();
        params.setMarginStart(0);
        params.setMarginEnd(0);
        return talkLabelView;
    }

    /**
     * setLabels uses this instead of createLabel when a LinkItem has a non-zero number. The
     * outline style and pill background are applied only for TYPE_RANK.
     */
    public CommonRankButton createRankLabel(int type) {
        CommonRankButton rankButton = new CommonRankButton(getContext());
        rankButton.setPadding(Dimens.DEFAULT_SPACE, 0, ResourceUtil.getDimen(R.dimen.dp_17), 0);
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ResourceUtil.getDimen(R.dimen.dp_26));
        params.setMargins(0, verticalMargin, horizontalMargin, verticalMargin);
        rankButton.setLayoutParams(params);
        if (type == BKNLabelLayout.TYPE_RANK) {
            rankButton.setOutlineStyle();
            int strokeWidth = ResourceUtil.getDimen(R.dimen.divider_line);
            int strokeColor = ResourceUtil.getColor(R.color.DividedLine);
            float radius = ResourceUtil.getDimen(R.dimen.dp_400);
            int bgColor = labelBgColor == 0 ? ResourceUtil.getColor(R.color.Bg_FloatContentCardLight) : labelBgColor;
            rankButton.setBackground(ImageUtil.getShapeRoundBg(strokeWidth, strokeColor, radius, bgColor));
        }
        return rankButton;
    }

    /**
     * A null or empty list hides the whole layout and returns, leaving the existing children
     * untouched.
     */
    public void setLabels(List list, int type) {
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // 话题标签最多显示5个, 其他显示6个
        int maxSize = type == BKNLabelLayout.TYPE_TALK ? 5 : 6;
        int labelsSize = list.size();
        int tempSize = Math.min(labelsSize, maxSize);
        // Loops over the larger of the capped size and the current child count, so children left
        // from an earlier, longer list get hidden. Example: 3 items with 6 existing children gives
        // tempSize 3 and childCount 6; indices 0–2 are filled and 3–5 are set GONE.
        int childCount = Math.max(tempSize, getChildCount());
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (i >= labelsSize) {
                // There is no child at this index and none after it, so nothing remains to hide.
                if (childAt == null) {
                    break;
                }
                childAt.setVisibility(GONE);
                continue;
            }
            Object labelModel = list.get(i);
            View labelView = childAt;
            // A reused child keeps the kind of view it was created as; the instanceof checks below
            // decide how it is filled.
            if (labelView != null) {
                labelView.setVisibility(VISIBLE);
            } else {
                if (labelModel instanceof LinkItem && ((LinkItem) labelModel).number != 0) {
                    labelView = createRankLabel(type);
                } else {
                    labelView = createLabel(type);
                }
                addView(labelView);
            }

            // How a label is filled depends on both the model class and the view class. A LinkItem
            // is set as text on a TextView, or as its name and number on a CommonRankButton.
            if (labelModel instanceof TalkLabelItem) {
                ((TalkLabelView) labelView).labelText.setText(((TalkLabelItem) labelModel).name);
            } else if (labelModel instanceof LinkItem) {
                if (labelView instanceof TextView) {
                    ((TextView) labelView).setText(((LinkItem) labelModel).name);
                } else if (labelView instanceof CommonRankButton) {
                    CommonRankButton rankButton = (CommonRankButton) labelView;
                    LinkItem rankItem = (LinkItem) labelModel;
                    rankButton.setRank(rankItem.name, rankItem.number);
                }
            }

            // Each index is captured for its own listener. The listener is replaced on every bind,
            // so a reused view reports its current position.
            final int position = i;
            labelView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLabelClick(v, position);
                    }
                }
            });
        }
    }

    public void setLabelBgColor(int color) {
        labelBgColor = color;
    }

    public void setClickListener(LabelClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
