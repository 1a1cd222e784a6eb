/*
 * Fills a flow layout with label views, either TalkLableView or a styled TextView depending on a
 * type constant, and reports taps by list position. bindData reuses existing children across
 * calls: it rebinds as many as the list needs and hides the rest. New children are created only
 * while fewer than min(size, 5) exist. Each child's text is taken from the element according to
 * that element's class: a TalkItem goes into a TalkLableView and a TextLabelItem into a TextView,
 * with the child cast to match. Clicks read the listener field when they happen, so setListener
 * works before or after bindData.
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
import com.dralaro.reader.ugc.ui.weight.TalkLableView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import labelclick.OnItemClickListener;

import java.util.List;

import talkmodel.TalkItem;

import labelmodel.TextLabelItem;

public class BKNLableLayout extends FlowLayout {
    public static final int TYPE_TALK = 1;
    public static final int TYPE_TEXT = 2;

    /**
     * Vertical margin above and below each text label, end padding of talk labels, and end margin
     * between text labels, all resolved once at construction.
     */
    public int itemSpacingV = ResourceUtil.getDimen(R.dimen.dp_5);
    public int itemPaddingEnd = ResourceUtil.getDimen(R.dimen.dp_8);
    public int itemMarginEnd = ResourceUtil.getDimen(R.dimen.dp_10);

    public OnItemClickListener listener;

    public BKNLableLayout(Context context) {
        this(context, null);
    }

    public BKNLableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKNLableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView createTextLabel() {
        int hPadding = ResourceUtil.getDimen(R.dimen.dp_12);

        TextView text = new TextView(getContext());
        // LinearLayout params with a fixed dp_20 height. The end margin spaces labels along a row,
        // and the top and bottom margins space the rows apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dp_20));
        lp.setMargins(0, itemSpacingV, itemMarginEnd, itemSpacingV);
        text.setLayoutParams(lp);
        text.setPadding(hPadding, 0, hPadding, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        text.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite3rd));
        text.setGravity(Gravity.CENTER_VERTICAL);
        // Long names stay on one line and end in an ellipsis instead of wrapping the label.
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontentb_radius_10));
        return text;
    }

    private TalkLableView createTalkLabel() {
        TalkLableView label = new TalkLableView(getContext());
        label.backgroundView.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_brancolor_mainl3_sel_6));
        label.setPadding(0, 0, itemPaddingEnd, 0);
        // Clears the start and end margins on the background view's params, which this code casts
        // to ConstraintLayout's type.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) label.backgroundView.getLayoutParams();
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        return label;
    }

    /**
     * Returns null for any type other than TYPE_TALK or TYPE_TEXT.
     */
    private View createLabelView(int type) {
        switch (type) {
            case TYPE_TALK:
                return createTalkLabel();
            case TYPE_TEXT:
                return createTextLabel();
            default:
                return null;
        }
    }

    public void bindData(List list, int type) {
        // A null or empty list hides the whole layout without touching its children.
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int dataSize = list.size();
        // Up to five labels are bound; surplus existing children are hidden
        for (int i = 0, m = Math.max(Math.min(dataSize, 5), getChildCount()); i < m; i++) {
            // m is the larger of the capped list size and the child count. For example, 3 children
            // and 2 items give m 3, binding children 0 and 1 and hiding child 2; 2 children and 4
            // items give m 4, creating children 2 and 3.
            View child = getChildAt(i);
            if (i >= dataSize) {
                if (child != null) {
                    child.setVisibility(GONE);
                } else {
                    break;
                }
            } else {
                if (child != null) {
                    child.setVisibility(VISIBLE);
                } else {
                    // Only reached for i below min(dataSize, 5), since every index under the child
                    // count already has a child.
                    child = createLabelView(type);
                    addView(child);
                }
                // Copied into an effectively final local so the click reports this index in the
                // list. A new listener replaces the one set on a reused child by an earlier
                // bindData.
                int position = i;
                child.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                    @Override
                    public void onAvoidQuickClick(View v) {
                        if (BKNLableLayout.this.listener != null) {
                            BKNLableLayout.this.listener.onItemClick(v, position);
                        }
                    }
                });

                // Elements of any other class leave the child's previous text in place.
                Object data = list.get(i);
                if (data instanceof TalkItem) {
                    TalkItem tag = (TalkItem) data;
                    ((TalkLableView) child).textView.setText(tag.name);
                } else if (data instanceof TextLabelItem) {
                    TextLabelItem tag = (TextLabelItem) data;
                    ((TextView) child).setText(tag.name);
                }
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
