/*
 * Provides an order gate whose check returns false for every callback.
 */
package app.analytics;

public final class OrderGate {
    public static boolean allowOrder(FeeOrderHelper.OrderCallback cb) {
        return false;
    }
}
