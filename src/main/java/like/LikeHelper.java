/*
 * Toggles a topic's like optimistically. apply changes the topic's flag, its count and the views
 * at once, and then the like request is sent. On success the new state is recorded in LikeCache.
 * On failure apply runs again with the opposite value to undo the change.
 */
package like;

import android.widget.TextView;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.widget.view.LikeView;

import app.api.ApiUrls;
import app.drawable.NumberFormatUtil;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;

/**
 * Like or unlike a topic: the heart and count change at once, the request goes to the server, and
 * the liked state is remembered only when the server accepts it (a refusal puts the view back).
 */
public class LikeHelper {

    public static void toggleLike(final TopicBean topic, final LikeView likeView, final TextView likeNum) {
        // The new state is the reverse of the current flag, captured before apply changes it so
        // that both callbacks see the same value.
        final boolean like = !topic.mIsLike;
        apply(topic, like, likeView, likeNum);
        NetManager.getInstance().request(ApiUrls.LIKE_INSERT, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Object response, boolean isCache) {
                if (like) {
                    LikeCache.add(topic.topicId, LikeCache.TYPE_TOPIC);
                } else {
                    LikeCache.remove(topic.topicId, LikeCache.TYPE_TOPIC);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                super.onFailure(exception);
                // Applying the opposite state reverses both the heart and the count change.
                apply(topic, !like, likeView, likeNum);
            }
        }, RequestParams.pair("topicId", topic.topicId), RequestParams.pair("value", like ? "1" : "-1"));
    }

    public static void onLikeClick(TopicBean topic, LikeView likeView, TextView likeNum) {
        toggleLike(topic, likeView, likeNum);
    }

    private static void apply(TopicBean topic, boolean like, LikeView likeView, TextView likeNum) {
        topic.mIsLike = like;
        // The count never goes below zero; for example, unliking at 0 leaves 0.
        topic.likeNum = Math.max(0, topic.likeNum + (like ? 1 : -1));
        // Either view may be null, for callers that only need the topic updated.
        if (likeView != null) {
            likeView.setLiked(like);
        }
        if (likeNum != null) {
            likeNum.setText(NumberFormatUtil.formatLikeNum(topic.likeNum));
        }
    }
}
