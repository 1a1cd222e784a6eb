package notify;

/** Answer of a push/update switch request. */
public interface NotifyCallback {
    void onSuccess();

    void onFailure();
}
