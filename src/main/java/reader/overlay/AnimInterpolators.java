package reader.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;

/** The reading menus' animation curve and the backgrounds of their bars. */
public class AnimInterpolators {
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);
    public static final Interpolator MENU_SLIDE = DEFAULT_INTERPOLATOR;
    public static final Interpolator interpolator = DEFAULT_INTERPOLATOR;

    public static Interpolator getDefault() {
        return DEFAULT_INTERPOLATOR;
    }

    public static int dp(float dp) {
        return Dimens.dp(dp);
    }

    public static int dipToPx(float dp) {
        return Dimens.dp(dp);
    }

    public static Drawable getTitleBarBackground(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getMenuBackground(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getTitleBarNightBackground() {
        return new ColorDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard_night));
    }

    public static Drawable getMenuNightBackground() {
        return new ColorDrawable(ResourceUtil.getColor(R.color.Bg_ContentCard_night));
    }
}
