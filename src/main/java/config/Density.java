package config;

import android.content.res.Resources;

/**
 * Screen density used by the engine's fixed spacings.
 */
public class Density {
    /** pixels of one density unit (1dp), at least 1 */
    public static int unit = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
}
