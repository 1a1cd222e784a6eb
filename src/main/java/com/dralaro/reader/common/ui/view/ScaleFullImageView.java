/*
 * Image view that sets FIT_CENTER in its constructor, so the whole drawable is scaled to fit and
 * centered.
 */
package com.dralaro.reader.common.ui.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 大图页里的图片：整张居中显示
 */
public class ScaleFullImageView extends AppCompatImageView {
    public ScaleFullImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
