package config;

/** Switches of this launch of the app. */
public class AppSwitches {

    /** Set by the splash on the very first run after install. */
    public static boolean firstLaunch;

    /** New-install jobs (preference books onto the shelf) run: on when this launch is the first one. */
    public static boolean enabled;

    public static void init() {
        enabled = firstLaunch;
    }

    /** In a first-install session the app is already set up, so a second splash closes itself. */
    public static boolean isEnabled() {
        return enabled;
    }

    /** The first session skips the clipboard look-up on coming to the foreground. */
    public static boolean isFlagged() {
        return firstLaunch;
    }
}
