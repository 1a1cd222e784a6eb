package base;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.user.UserHelper;
import skin.PageSkinInfo;
import topic.ArrayUtil;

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

    /** The author line of a topic or reply: its author's display name. */
    public String parseAuthorInfo(JSONObject json) {
        return json == null ? null : UserHelper.buildDisplayName(json.optString("userName"), json.optString("nick"));
    }

    /** The topic line: its title, or its content when it has none. */
    public String parseTopicInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        String title = json.optString("title");
        return TextUtils.isEmpty(title) ? ArrayUtil.formatContent(json.optString("content")) : title;
    }
}
