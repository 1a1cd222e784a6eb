/*
 * Base presenter for views that are fragments. It counts its view as attached only while the
 * fragment is not finishing and still has an activity. It offers empty lifecycle hooks named after
 * the fragment callbacks for subclasses to override. As a Handler.Callback it returns false, so
 * messages fall through to the handler's own handleMessage.
 */
package com.dralaro.framework.ui.presenter.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dralaro.framework.mvp.IPresenter;
import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.utils.LogUtil;

public class FragmentPresenter<V extends IView> extends IPresenter<V> implements Handler.Callback {

    /**
     * Static and reset to this class's simple name by every constructor, so every subclass logs
     * under the same tag, FragmentPresenter.
     */
    public static String TAG = "";

    public FragmentPresenter() {
        TAG = FragmentPresenter.class.getSimpleName();
    }

    @Override
    public boolean isViewAttached() {
        if (mView == null) {
            return false;
        }

        boolean isAlive = false;
        // The cast assumes the view is an AbsBaseFragment; any other IView type throws
        // ClassCastException here.
        AbsBaseFragment fragment = (AbsBaseFragment) mView;
        if (fragment != null && !fragment.isFinishing() && fragment.getActivity() != null) {
            isAlive = true;
        }

        return isAlive;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onAttach(Activity activity) {

    }

    public void onDetach() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


    public void onStart() {

    }


    public void onResume() {

    }

    public void onPause() {

    }


    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    /**
     * Logs at error level under the shared TAG, whatever the severity of the message.
     */
    public void log(String message) {
        LogUtil.e(TAG, message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
