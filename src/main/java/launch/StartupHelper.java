package launch;

import app.startup.AppInitializer;

/**
 * Home is up: the start work that waits for the agreement runs, if it has not yet.
 */
public class StartupHelper {
    public static void init() {
        AppInitializer.initWhenReady();
    }
}
