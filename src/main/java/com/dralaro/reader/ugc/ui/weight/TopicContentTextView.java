/*
 * Sets post content, optionally led by a channel tag span, and limits it to a given number of
 * lines. When collapsible is set, overflow ends in an ellipsis. setCollapsible must be called
 * before setContent, because setContent reads the flag only at that moment.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dralaro.reader.theme.ThemeTextView;

import span.TextGradientSpan;

/**
 * 帖子内容：可在开头带频道标签（TextGradientSpan），限定行数；可折叠时超出部分以省略号结尾。
 */
public class TopicContentTextView extends ThemeTextView {
    public boolean collapsible;

    public TopicContentTextView(Context context) {
        super(context);
    }

    public TopicContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setContent(CharSequence content, TextGradientSpan channelSpan, int maxLines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span covers a single placeholder space at index 0, so the tag always comes before
        // the content.
        if (channelSpan != null) {
            builder.append(" ");
            builder.setSpan(channelSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            builder.append(content);
        }
        // The line limit is applied on every call, whatever the collapsible flag is.
        setMaxLines(maxLines);
        if (collapsible) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        setText(builder);
    }
}
