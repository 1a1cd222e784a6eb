/*
 * Shows a like icon whose image follows the liked flag, with optional fixed sizing and night
 * dimming.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;

/**
 * The like icon: outlined, or filled once liked.
 */
public class LikeView extends AppCompatImageView {
    /**
     * setLiked keeps this in step with the image, and isLiked reads it back.
     */
    public boolean liked;
    /**
     * 0 leaves sizing to ImageView; a positive value fixes the size in onMeasure.
     */
    public int iconSize;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_like);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    public boolean isLiked() {
        return liked;
    }

    /** The icon is size square with padding on every side. */
    public void setIconSize(int size, int padding) {
        iconSize = size;
        setPadding(padding, padding, padding, padding);
        // Needed so that onMeasure runs again with the new size.
        requestLayout();
    }

    /**
     * Sets alpha 0.6 on the whole view.
     */
    public void setNightMode() {
        setAlpha(0.6f);
    }

    public void applyNightTheme() {
        setNightMode();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored here: size 20 with padding 4 measures 28 by 28, whatever the
        // parent allows.
        if (iconSize > 0) {
            setMeasuredDimension(iconSize + getPaddingLeft() + getPaddingRight(), iconSize + getPaddingTop() + getPaddingBottom());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
