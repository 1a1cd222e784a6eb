/*
 * Small numeric helpers for drawing and scrolling: the ratio and distance between two points,
 * byte-size text, fast rounding, a sine easing curve for snap duration, and the baseline y that
 * centers text vertically in a view. Each method is pure apart from reading the view and paint it
 * is given.
 */
package com.dralaro.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class MathUtil {
    /**
     * X和Y值度数
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    public static float calculateGradient(Point startPoint, Point endPoint) {
        // Returns dx/dy, not dy/dx. Example: (0,0) and (2,4) give -2/-4 = 0.5. Equal y values give
        // an infinite result, or NaN when the points are equal.
        return (float) (startPoint.x - endPoint.x) / (float) (startPoint.y - endPoint.y);
    }

    /**
     * A到B的距离
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    public static int calculateA2B(Point startPoint, Point endPoint) {
        int dX = startPoint.x - endPoint.x;
        int dY = startPoint.y - endPoint.y;
        // The result is the straight-line distance, truncated to an int. Example: (0,0) and (3,4)
        // give sqrt(25) = 5. The squares are added in int arithmetic, so the squared differences
        // must sum to less than 2^31.
        return (int) Math.sqrt(dX * dX + dY * dY);
    }

    /**
     * 视像单位转换成常用单位
     *
     * @param sizeL
     * @return
     */
    public static String conversionLongToM(long sizeL) {
        String m = "";
        // 1024^3 = 2^30 still fits in an int before it is widened to long.
        long GM = 1024 * 1024 * 1024;
        long M = 1024 * 1024;
        long K = 1024;
        if (sizeL >= GM) {
            m = String.format("%.2f G", (float) sizeL / GM);
        } else if (sizeL >= M) {
            float size = (float) sizeL / M;
            // Values over 100 in a unit are printed without decimals. Example: 157286400 bytes is
            // 150 MB and gives "150 MB", while 5 MB gives "5.00 M". String.format follows the
            // default locale, so the decimal mark may be a comma.
            if (size > 100) {
                m = String.format("%.0f MB", (float) sizeL / M);
            } else {
                m = String.format("%.2f M", (float) sizeL / M);
            }
        } else if (sizeL >= K) {
            float size = (float) sizeL / K;
            if (size > 100) {
                m = String.format("%.0f KB", (float) sizeL / K);
            } else {
                m = String.format("%.2f K", (float) sizeL / K);
            }
        } else {
            m = String.format("%d B", sizeL);
        }
        return m;
    }

    /**
     * 四舍五入
     *
     * @param value
     * @return
     */
    public static int round(float value) {
        // Fixed point with 24 fraction bits: 0x800000 is 0.5 in that scale, and the arithmetic
        // shift floors the sum. Example: 2.5 gives 3, and -2.5 gives -41943040 + 8388608 =
        // -33554432, which shifts to -2, so halves round up.
        long lx = (long) (value * (1 << 24));
        return (int) ((lx + 0x800000) >> 24);
    }

    /**
     * 得到用于和一个静止滚动动作(如flinging中止于一个非连续的位置)，并且在定义的间隔内。
     * 为皮页精确要求的时间(间隔少)拓宽间隔。
     * 总滚动时间应该在曲线的基础上变化，当输入为1.0时达到峰值。
     */
    public static float distanceInfluenceForSnapDuration(float f) {
        // An input from 0 to 1 becomes -0.5 to 0.5 and is scaled by about 0.471. The sine is 0 at
        // 0.5 and about ±0.233 at the ends.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * 计算并返回画笔绘制基线Y点所在view的中间位置
     *
     * @param view
     * @param paint
     * @return
     */
    public static int getVerticalBaseLineY(View view, Paint paint) {
        int y = 0;
        Paint.FontMetricsInt fmInts = paint.getFontMetricsInt();
        // top is negative and bottom is positive relative to the baseline. Example: height 100,
        // top -30, bottom 10 gives (100 - 40) / 2 + 30 = 60, which puts the text box between 30
        // and 70 and centers it.
        y = (view.getMeasuredHeight() - fmInts.bottom + fmInts.top) / 2 - fmInts.top;
        return y;
    }

}
