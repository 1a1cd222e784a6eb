/*
 * Forwards the fragment's pause and resume events to an optional listener set through setListener,
 * after the base presenter has handled them. Create and destroy only call the base class.
 */
package app.category.presenter;

import android.os.Bundle;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.world.ui.fragment.SingleFragment;

public class SinglePresenter extends FragmentPresenter<SingleFragment> {

    /**
     * This stays null until setListener is called; while null, pause and resume are not forwarded
     * anywhere.
     */
    public ChannelPresenter.LifecycleListener mLifecycleListener;

    public void setListener(ChannelPresenter.LifecycleListener listener) {
        mLifecycleListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifecycleListener != null) {
            mLifecycleListener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifecycleListener != null) {
            mLifecycleListener.onResume();
        }
    }

}
