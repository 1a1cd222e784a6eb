package base;

import com.dralaro.framework.mvp.IView;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import android.widget.TextView;

import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.widget.view.LikeView;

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
}
