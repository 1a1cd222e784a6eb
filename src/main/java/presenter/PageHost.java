package presenter;

import com.dralaro.reader.world.ui.fragment.BookDetailFragment;

import base.BasePresenter;

/**
 * The book detail presenter as its holders see it: they reach the page through getView() and read
 * whether the user is a VIP.
 */
public abstract class PageHost extends BasePresenter<BookDetailFragment> {

    public boolean isVip; // 用户是否VIP
}
