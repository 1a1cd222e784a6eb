/*
 * Text view that colours every non-overlapping occurrence of each search key in the brand colour,
 * using one foreground span per match.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 搜索结果文字：关键字（逐字）以品牌色高亮。
 */
public class SearchTextView extends AppCompatTextView {

    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightText(String text, List<String> keys) {
        // Empty text or a null key list is shown as plain text without spans.
        if (TextUtils.isEmpty(text) || keys == null) {
            setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        int color = ResourceUtil.getColor(R.color.BranColor_Main_Main);
        for (String key : keys) {
            // Empty keys are skipped. With an empty key, indexOf("", i) returns i, so the search
            // loop would never advance.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // The next search starts after the whole match, so matches do not overlap: key "aa" in
            // "aaa" colours only index 0 to 2.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(span);
    }
}
