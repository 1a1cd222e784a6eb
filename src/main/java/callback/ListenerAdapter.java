/*
 * Implements every ActionListener method as a no-op, so subclasses override only the callbacks
 * they need.
 */
package callback;

public class ListenerAdapter implements ActionListener {
    @Override
    public void onComplete(Response response) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onResult(Object object) {

    }

    @Override
    public void onCancel() {

    }
}
