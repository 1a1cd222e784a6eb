package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;

/**
 * The like heart: filled when liked.
 */
public class LikeView extends AppCompatImageView {
    public boolean liked;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * The heart is size px square, inset by padding px on each side.
     */
    public void setIconSize(int size, int padding) {
        setPadding(padding, padding, padding, padding);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setNightMode() {
        setAlpha(0.6f);
    }
}
