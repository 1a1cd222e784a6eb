package app.router;

/**
 * ToastUtil's application and main-thread members under the name RouteLauncher calls them by.
 */
public class AppRuntime extends ToastUtil {

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }
}
