package com.dralaro.reader.base.fragment;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

/**
 * 应用的 Fragment 基类
 */
public class BaseFragment<P extends FragmentPresenter> extends AbsBaseFragment<P> {
    /**
     * 当前显示（最近一次 onResume）的页面
     */
    public static BaseFragment currentFragment;

    @Override
    public void onResume() {
        super.onResume();
        currentFragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentFragment == this) {
            currentFragment = null;
        }
    }

    /**
     * 关闭页面，不播放退出动画
     */
    public void finishWithoutAnimation() {
        if (getFragmentManagerWrapper() != null) {
            getFragmentManagerWrapper().finishFragment(this, false);
        }
    }
}
