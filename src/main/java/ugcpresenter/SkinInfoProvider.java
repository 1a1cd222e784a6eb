package ugcpresenter;

import com.dralaro.framework.mvp.IView;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;

import base.BasePresenter;

/**
 * Presenter of a page opened over the reading page: it carries the reading skin (or the night
 * flag) its rows are coloured with.
 */
public class SkinInfoProvider<V extends IView> extends BasePresenter<V> {
    public SimpleReadSkinInfo skinInfo;
    public boolean nightMode;

    public boolean isNightMode() {
        return nightMode;
    }
}
