/*
 * Callback contract receiving completion, progress, an arbitrary result object, or cancellation.
 */
package callback;

public interface ActionListener {
    void onComplete(Response response);

    void onProgress(int progress);

    void onResult(Object object);

    void onCancel();
}
