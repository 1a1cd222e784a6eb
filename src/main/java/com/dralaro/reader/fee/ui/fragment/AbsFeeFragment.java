/*
 * Generic fragment base whose presenter must be a FeePresenter.
 */
package com.dralaro.reader.fee.ui.fragment;

import com.dralaro.reader.base.fragment.BaseFragment;

import app.fee.FeePresenter;

public abstract class AbsFeeFragment<P extends FeePresenter> extends BaseFragment<P> {

}
