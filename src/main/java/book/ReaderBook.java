/*
 * Presenter holding the book id for reading pages; closeMenu finishes the attached view, which it
 * casts to AbsBaseFragment.
 */
package book;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

/**
 * 阅读相关页面的书: 书 id, 关闭目录菜单
 */
public class ReaderBook<V extends IView> extends FragmentPresenter<V> {
    public int bookId;

    public void closeMenu() {
        ((com.dralaro.framework.ui.fragment.base.AbsBaseFragment) getView()).finish();
    }
}
