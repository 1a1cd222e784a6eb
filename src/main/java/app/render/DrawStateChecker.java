package app.render;

/**
 * Utility class for checking drawing states.
 */
public final class DrawStateChecker {

    /**
     * Check if a PageDrawer is enabled.
     * @param drawer The PageDrawer to check
     * @return always true
     */
    public static boolean isEnabled(PageDrawer drawer) {
        return true;
    }
}
