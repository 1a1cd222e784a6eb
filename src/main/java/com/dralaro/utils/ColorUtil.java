package com.dralaro.utils;

import android.graphics.Color;

public class ColorUtil {

    /** color with its alpha set to alpha (0..1). */
    public static int getAlphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
