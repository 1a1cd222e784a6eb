/*
 * Applies a shared number typeface, fake bold, pixel text sizes and coloured spans to TextViews.
 * The typeface is loaded once, when the class is first used, so Util.getApp() must already return
 * the application by then.
 */
package app.drawable;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.dralaro.utils.Util;

/** The app's number font (assets font/BKNType-Regular.ttf), bold text and sized / highlighted text. */
public class TextStyleUtil {

    public static final String NUMBER_FONT = "font/BKNType-Regular.ttf";

    /** The number font; the default typeface where the asset is missing. */
    public static final Typeface typeface = loadTypeface();

    private static Typeface loadTypeface() {
        try {
            // createFromAsset throws a RuntimeException when the asset cannot be read, which leads
            // to the default typeface.
            return Typeface.createFromAsset(Util.getApp().getAssets(), NUMBER_FONT);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public static void applyNumberStyle(TextView view) {
        view.setTypeface(typeface);
    }

    public static void applyNumberFont(TextView view) {
        applyNumberStyle(view);
    }

    public static void setNumberTypeface(TextView view) {
        applyNumberStyle(view);
    }

    public static void applyStyle(TextView view) {
        applyNumberStyle(view);
    }

    public static void applyDefaultStyle(TextView view) {
        applyNumberStyle(view);
    }

    /** Number font, bold when asked. */
    public static void applyFont(TextView view, boolean bold) {
        // setBold is called with false too, so this clears fake bold left over from an earlier
        // call.
        applyNumberStyle(view);
        setBold(view, bold);
    }

    public static void setBold(TextView view, boolean bold) {
        // Fake bold thickens the strokes of whatever typeface is set, so it works with the number
        // font. invalidate is needed to redraw, since changing the paint alone does not.
        view.getPaint().setFakeBoldText(bold);
        view.invalidate();
    }

    public static void setFakeBold(TextView view) {
        setBold(view, true);
    }

    /** Text with its size in pixels. */
    public static void setText(TextView view, CharSequence text, float sizePx) {
        // COMPLEX_UNIT_PX takes sizePx as raw pixels, not scaled sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        view.setText(text);
    }

    public static void setTextWithSize(TextView view, CharSequence text, float sizePx) {
        setText(view, text, sizePx);
    }

    public static void setStyledText(TextView view, CharSequence text, float sizePx) {
        setText(view, text, sizePx);
    }

    /** text with the first occurrence of part in color. */
    public static SpannableString highlight(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        // A null part leaves the text plain. An empty part is found at 0 and gives a zero-length
        // span with no visible effect.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
