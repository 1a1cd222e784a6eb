package app.profile;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.user.ui.fragment.MineFragment;

/**
 * The Mine tab's presenter: the page itself reads the account from UserHelper.
 */
public class MinePresenter extends FragmentPresenter<MineFragment> {
}
