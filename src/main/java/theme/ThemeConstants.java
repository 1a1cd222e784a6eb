package theme;

import res.Dimens;

/** The shared sizes and colours (res.Dimens) as the themed views name them. */
public class ThemeConstants extends Dimens {
}
