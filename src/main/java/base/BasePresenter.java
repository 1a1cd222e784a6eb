package base;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import android.widget.TextView;

import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.widget.view.LikeView;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import app.theme.ThemeParams;
import image.ImageLoadCallback;
import image.ImageLoader;
import android.text.TextUtils;
import org.json.JSONObject;
import app.user.UserHelper;
import topic.ArrayUtil;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.drawable.NumberFormatUtil;
import app.net.JsonCallback;
import app.net.NetManager;
import com.dralaro.libs.net.NetException;
import http.RequestParams;
import like.LikeCache;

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
     * Reply lists: likes or unlikes a reply at once and sends it; a refused request puts the
     * view back.
     */
    public void likeReply(final ReplyBean reply, final LikeView likeView, final TextView likeCount) {
        final boolean like = !reply.mIsLike;
        applyReplyLike(reply, like, likeView, likeCount);
        NetManager.getInstance().request(ApiUrls.LIKE_INSERT, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Object response, boolean isCache) {
                if (like) {
                    LikeCache.add(reply.replyId, LikeCache.TYPE_REPLY);
                } else {
                    LikeCache.remove(reply.replyId, LikeCache.TYPE_REPLY);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                applyReplyLike(reply, !like, likeView, likeCount);
            }
        }, RequestParams.pair("replyId", reply.replyId), RequestParams.pair("value", like ? "1" : "-1"));
    }

    private static void applyReplyLike(ReplyBean reply, boolean like, LikeView likeView, TextView likeCount) {
        reply.mIsLike = like;
        reply.likeNum = Math.max(0, reply.likeNum + (like ? 1 : -1));
        likeView.setLiked(like);
        likeCount.setText(NumberFormatUtil.formatCount(reply.likeNum));
    }

    /**
     * Reply lists: whether the row at index is the list's last one. Pages without a reply list
     * have no such row.
     */
    public boolean isLastItem(int index) {
        return false;
    }

    /**
     * Reply lists: the rest of a reply's thread ("see all replies of this floor"). Pages without
     * a reply list have none.
     */
    public void loadMore(SecondReplyBean bean) {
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
