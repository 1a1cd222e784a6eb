/*
 * Keeps a checked flag and two drawables, and setChecked shows the one that matches the flag.
 * setDrawables stores a new pair and reapplies the current state, so new images take effect at
 * once. The constructor loads the default vector pair this way, starting unchecked.
 */
package com.dralaro.reader.widget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;

/**
 * A check box drawn with two images (unchecked, checked); callers set the state.
 */
public class CheckView extends AppCompatImageView {
    public boolean checked;
    public Drawable uncheckedDrawable;
    public Drawable checkedDrawable;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDrawables(ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select_nor),
                ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
    }

    public void setDrawables(Drawable unchecked, Drawable checked) {
        uncheckedDrawable = unchecked;
        checkedDrawable = checked;
        setChecked(this.checked);
    }

    /** Skin images of the two states; null gives back the default ones. */
    public void setIcons(Bitmap checkedIcon, Bitmap uncheckedIcon) {
        // If either bitmap is null, both defaults come back, not just the missing one.
        if (checkedIcon == null || uncheckedIcon == null) {
            setDrawables(ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select_nor),
                    ImageUtil.getVectorDrawable(R.drawable.ic_editstate_select));
        } else {
            // The arguments come checked first but setDrawables takes unchecked first, hence the
            // swapped order. BitmapDrawable uses the view's resources so the bitmaps scale by
            // screen density.
            setDrawables(new BitmapDrawable(getResources(), uncheckedIcon), new BitmapDrawable(getResources(), checkedIcon));
        }
    }

    /**
     * Same as setDrawables.
     */
    public void setCheckDrawables(Drawable unchecked, Drawable checked) {
        setDrawables(unchecked, checked);
    }
}
