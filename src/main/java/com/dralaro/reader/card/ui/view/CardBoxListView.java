/*
 * Shows a flat JSON array of strings as rows of two texts, one CardBoxListItemView per pair.
 * bindJson parses the array and pairs its entries in order. It hides the whole view when no pair
 * results.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardBoxListView extends LinearLayout {

    public CardBoxListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }


    /**
     * An empty string returns at once. A string that fails to parse returns after logging, before
     * any child is removed. In both cases the current rows stay.
     */
    public void bindJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String leftText = "";
        String rightText = "";
        boolean hasUnpaired = false;
        List<Pair<String, String>> contentList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            // All children are cleared once the string parses, so each call builds its rows again
            // from the parsed array.
            this.removeAllViews();
            if (jsonArray.length() > 0) {
                // 偶数下标为左侧文本，奇数下标为右侧文本，两两成对
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i % 2 == 0) {
                        leftText = jsonArray.optString(i);
                        rightText = "";
                        // Marks that the latest left text has no partner yet. The next odd entry
                        // clears the mark when it closes the pair.
                        hasUnpaired = true;
                    } else {
                        rightText = jsonArray.optString(i);
                        contentList.add(new Pair(leftText, rightText));
                        hasUnpaired = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 末尾未成对的左侧文本单独成行
        if (hasUnpaired) {
            contentList.add(new Pair(leftText, ""));
        }

        // An array that parses but is empty, such as [], adds no pair and hides the view.
        if (contentList.size() > 0) {
            setVisibility(VISIBLE);
            int dataSize = contentList.size();
            // Loops over the larger of the pair count and the child count, so children beyond the
            // data are hidden rather than removed.
            int childViewCount = Math.max(dataSize, getChildCount());
            for (int i = 0; i < childViewCount; i++) {
                if (i >= dataSize) {
                    if (getChildAt(i) == null) {
                        break;
                    }
                    getChildAt(i).setVisibility(GONE);
                } else {
                    Pair<String, String> data = contentList.get(i);
                    CardBoxListItemView itemView;
                    // A child that is a CardBoxListItemView is shown and rebound; otherwise a new
                    // row is appended.
                    if (getChildAt(i) != null && getChildAt(i) instanceof CardBoxListItemView) {
                        itemView = (CardBoxListItemView) getChildAt(i);
                        itemView.setVisibility(VISIBLE);
                    } else {
                        itemView = new CardBoxListItemView(getContext());
                        addView(itemView);
                    }
                    // An empty right text, as for an unpaired last entry, leaves the row's right
                    // side unchanged.
                    itemView.setData(data.first, data.second);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    public CardBoxListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardBoxListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
