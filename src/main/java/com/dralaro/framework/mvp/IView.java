package com.dralaro.framework.mvp;

/**
 * MVP 的 View 层标记，由 AbsBaseFragment 实现
 */
public interface IView {
}
