package com.dralaro.framework.mvp;

/**
 * MVP 的 Presenter 层，持有 View
 */
public class IPresenter<V extends IView> {
    public V mView;

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
