/*
 * An ImageView with its own NightStyle, so theme calls tint it at night and clear the tint by day.
 * It can also clip its content to a rounded rectangle.
 */
package com.dralaro.reader.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** A ImageView that follows the reading theme's night mode. */
public class ThemeImageView extends ImageView implements NightStyle.Themed {
    private final NightStyle nightStyle = new NightStyle(this);

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNightTint(int color) {
        nightStyle.setNightTint(color);
    }

    /**
     * Same effect as setNightTint.
     */
    public void setNightImageTint(int color) {
        nightStyle.setNightTint(color);
    }

    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    public void setCornerRadius(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is sized from the view's width and height each time it is asked for,
                // so the rounded corners follow resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape shadows and would not cut the image's
        // corners.
        setClipToOutline(true);
    }

    @Override
    public NightStyle nightStyle() {
        return nightStyle;
    }
}
