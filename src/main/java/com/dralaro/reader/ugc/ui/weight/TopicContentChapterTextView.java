/*
 * Prefixes chapter or paragraph comment text with the icon for an attitude label and dims that
 * icon at night. setNightMode stores the night flag. setContent reads the flag only when it builds
 * the icon span, so the flag must be set before setContent is called.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.dralaro.reader.theme.ThemeTextView;

import app.drawable.DrawableUtil;
import attitude.AttitudeHelper;
import span.CenteredImageSpan;

/**
 * 章评/段评内容：带态度标签时，内容前显示该标签的图标（夜间半透明）。
 */
public class TopicContentChapterTextView extends ThemeTextView {
    /**
     * Read only by setContent. Changing it does not redraw an icon that is already shown.
     */
    public boolean night;

    public TopicContentChapterTextView(Context context) {
        super(context);
    }

    public TopicContentChapterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content, int attitudeLabel) {
        // A result of 0 means the label has no icon, and the plain text is shown with no prefix.
        int icon = AttitudeHelper.getIcon(attitudeLabel);
        if (icon == 0) {
            setText(content);
            return;
        }
        // mutate() gives this drawable its own state, so the bounds and alpha set below do not
        // change other users of the same resource.
        Drawable drawable = DrawableUtil.getDrawable(icon).mutate();
        // The icon is a square as wide as the text size in pixels. For example, a text size of
        // 42.0f gives bounds of 0,0 to 42,42.
        int size = (int) getTextSize();
        drawable.setBounds(0, 0, size, size);
        // 127 is about half of the full 255, so the icon is half transparent at night.
        drawable.setAlpha(night ? 127 : 255);
        // The first space is replaced by the image. The second space separates the icon from the
        // content.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ");
        builder.setSpan(new CenteredImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Null content leaves only the icon and the spacer.
        if (content != null) {
            builder.append(content);
        }
        setText(builder);
    }

    @Override
    public boolean setNightMode(boolean night) {
        this.night = night;
        return super.setNightMode(night);
    }
}
