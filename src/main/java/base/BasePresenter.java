package base;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

import skin.PageSkinInfo;

/**
 * Presenter of a page that can carry a skin: one PageSkinInfo per section key, the default one for
 * every key the page has none for.
 */
public class BasePresenter<V extends IView> extends FragmentPresenter<V> {

    public Map<String, PageSkinInfo> skinInfos = new HashMap<>();

    public PageSkinInfo defaultSkinInfo;

    public PageSkinInfo getSkinInfo(String key) {
        PageSkinInfo info = skinInfos.get(key);
        return info != null ? info : getDefaultSkinInfo();
    }

    public PageSkinInfo getDefaultSkinInfo() {
        if (defaultSkinInfo == null) {
            defaultSkinInfo = new PageSkinInfo();
        }
        return defaultSkinInfo;
    }
}
