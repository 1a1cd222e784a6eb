/*
 * Fits several strings into one line of a given pixel width. measureSpacedWidths gives each string
 * a width budget, truncateToWidths cuts the strings to those budgets, and measureTextWidth
 * measures a single string with a fresh Paint.
 */
package app.text;

import android.graphics.Paint;

import org.jetbrains.annotations.NotNull;

public class TextLayoutUtil {

    /**
     * 测量每个string的宽度，超出平均宽度的字符串，自适应减小其宽度，在总计不变的情况下铺满一行
     */
    public static float[] measureSpacedWidths(@NotNull String[] strings, float maxWidth, Paint paint) {
        if (strings.length == 0) {
            return new float[0];
        }
        float[] widths = new float[strings.length];
        float avg = maxWidth/strings.length;
        float needMinus = 0f,canCompensate = 0f;
        for (int i = 0; i < strings.length; i++) {
            float width = paint.measureText(strings[i]);
            if (width <= avg) {
                canCompensate += (avg - width);
            }else {
                needMinus += (width - avg);
            }
            widths[i] = width;
        }
        for (int i = 0; i < strings.length; i++) {
            if (widths[i] <= avg) {
                continue;
            }
            // Overflow is scaled by the slack the narrow strings leave. maxWidth 300 with widths
            // 50, 100 and 200 gives avg 100, slack 50 and overflow 100, so 200 shrinks to 150 and
            // the total is 300. With no overflow this line never runs, and with zero slack wide
            // strings are pinned to avg.
            widths[i] = avg + ((widths[i] - avg) * canCompensate/needMinus);
        }
        return widths;
    }

    public static String[] truncateToWidths(@NotNull String[] strings, float maxWidth, Paint paint) {
        if (strings.length == 0) {
            return new String[0];
        }
        float[] widths = measureSpacedWidths(strings, maxWidth, paint);
        for (int i = 0; i < strings.length; i++) {
            int end = paint.breakText(strings[i], true, widths[i], null);
            if (end < strings[i].length()) {
                // The array passed in is changed in place and is also returned.
                strings[i] = strings[i].substring(0, end);
            }else {
                strings[i] = strings[i];
            }
        }
        return strings;
    }

    //测量文字宽度
    public static int measureTextWidth (String str, int textSize, boolean fakeBoldText) {
        int res;

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        //设置粗体
        paint.setFakeBoldText(fakeBoldText);

        res=(int)paint.measureText(str);
        return res;

    }
}
