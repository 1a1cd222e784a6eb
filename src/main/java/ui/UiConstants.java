package ui;

import res.Dimens;

/** The shared sizes and colours (res.Dimens) as the search views name them. */
public class UiConstants extends Dimens {
    /** The search item builds its views in code: no layout file. */
    public static int searchItemLayoutId = 0;
}
