package base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

import app.theme.ThemeParams;
import image.ImageLoadCallback;
import image.ImageLoader;
import skin.PageSkinInfo;

/**
 * Presenter of a page that can carry a skin: one PageSkinInfo per section key, the default one for
 * every key the page has none for.
 */
public class BasePresenter<V extends IView> extends FragmentPresenter<V> {

    public Map<String, PageSkinInfo> skinInfos = new HashMap<>();

    public PageSkinInfo defaultSkinInfo;

    public Map<String, ThemeParams> skinStyles = new HashMap<>();

    public ThemeParams defaultSkinStyle;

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

    /**
     * The skinned look of one section, null when the page's skin has none for it.
     */
    public ThemeParams getSkinStyle(String key) {
        return skinStyles.get(key);
    }

    public ThemeParams getDefaultSkinStyle() {
        if (defaultSkinStyle == null) {
            defaultSkinStyle = new ThemeParams();
        }
        return defaultSkinStyle;
    }

    /** Kind of page, as the skin server knows it. */
    public int getPageType() {
        return 0;
    }

    public String getPageId() {
        return null;
    }

    /** Section keys whose skins the page shows. */
    public String[] getExposureKeys() {
        return new String[0];
    }

    /**
     * Shows the page's content, then sets the picture at url as the page background; the page is
     * repainted (onThemeChanged) once the picture is in, or without it when it can't be had.
     */
    public void showInsertBackground(String url, String style) {
        showContent();
        ImageLoader.loadBitmap(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String u, Bitmap bitmap) {
                getDefaultSkinInfo().backgroundBitmap = bitmap;
                if (isViewAttached()) {
                    onThemeChanged();
                }
            }

            @Override
            public void onFailed(String u, Drawable errorDrawable) {
                if (isViewAttached()) {
                    onThemeChanged();
                }
            }
        });
    }

    public void showContent() {
    }

    /** The page's skin has changed: the page repaints. */
    public void onThemeChanged() {
    }
}
